/*
 * Binds a list of VPNProfile rows for a RecyclerView, showing each country name and a round
 * checkbox. No selection is stored in the adapter: each bind compares the row position with the
 * static ForgroundServiceMain.CurrentServer. Tapping a checkbox only forwards the profile and
 * position to the SLMAINAdapterClicked listener. The check mark therefore moves only when that
 * field changes and the rows are bound again.
 */
package com.prinezo.android.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinezo.android.Custom.CircleCheckBox;
import com.prinezo.android.Interface.SLMAINAdapterClicked;
import com.prinezo.android.Models.VPNProfile;
import com.prinezo.android.R;
import com.prinezo.android.Service.ForgroundServiceMain;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;

/**
 * Shows one row per VPNProfile. Only the row whose position equals
 * ForgroundServiceMain.CurrentServer is checked.
 */
public class ServersListMainAdapter extends RecyclerView.Adapter<ServersListMainAdapter.SingleItemRowHolder> {

    private final String TAG = "ServersListMainAdapter";
    private Context mContext;
    private ArrayList<VPNProfile> profiles;
    private SLMAINAdapterClicked clickListener;


    public ServersListMainAdapter(Context context, ArrayList<VPNProfile> dataList, SLMAINAdapterClicked clickListener) {
        this.profiles = dataList;
        this.mContext = context;
        this.clickListener = clickListener;
    }

    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater mInflater = LayoutInflater.from(viewGroup.getContext());

        // Inflating with a null parent drops the root layout's XML layout params, so full-width,
        // wrap-height params are set by hand.
        View v = mInflater.inflate(R.layout.sl_main_adapter_view, null);
        SingleItemRowHolder mh = new SingleItemRowHolder(v);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
        mh.itemView.setLayoutParams(lp);

        return mh;
    }

    @Override
    public void onBindViewHolder(final SingleItemRowHolder holder, final int position) {

        try {
            // An out-of-range position or other failure while binding is sent to Crashlytics and
            // leaves the row showing whatever it was last bound to.
            final VPNProfile profile  =   profiles.get(position);

            holder.slmav_textview_country.setText(profile.COUNTRY_NAME);

            // Both branches set the state because a recycled holder still carries the check from
            // its previous row.
            if(ForgroundServiceMain.CurrentServer == position){
                holder.slmav_circelcheckbox_terms.setChecked(true);
            }else{
                holder.slmav_circelcheckbox_terms.setChecked(false);
            }

            // on click event

            holder.slmav_circelcheckbox_terms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e(TAG, "IN: "+  position  + " || "+ForgroundServiceMain.CurrentServer + " ||=====");
                    // The profile and position are the ones captured at bind time. The listener is
                    // replaced on every bind, so a recycled row reports its current item.
                    clickListener.onItemClick(profile,position);
                }
            });





        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, giving zero rows.
        return (null != profiles ? profiles.size() : 0);
    }

    public class SingleItemRowHolder extends RecyclerView.ViewHolder {

        protected TextView slmav_textview_country;
        protected CircleCheckBox slmav_circelcheckbox_terms;
        protected ImageView slmav_imageview_country_icon;

        public SingleItemRowHolder(View view) {
            super(view);
            this.slmav_textview_country = view.findViewById(R.id.slmav_textview_country);
            this.slmav_circelcheckbox_terms = view.findViewById(R.id.slmav_circelcheckbox_terms);
            this.slmav_imageview_country_icon = view.findViewById(R.id.slmav_imageview_country_icon);
        }

    }

}
