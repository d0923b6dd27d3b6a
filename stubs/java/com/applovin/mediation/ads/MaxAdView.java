// Stand-in for the AppLovin MAX SDK (plain stand-in): a banner view that stays empty. A load
// always succeeds and reports onAdLoaded later on the main looper, as a network load would,
// unless the view is destroyed first.
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends FrameLayout {
    private MaxAdViewAdListener listener;
    private boolean destroyed = false;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setExtraParameter(String key, String value) {
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    listener.onAdLoaded(new MaxAd());
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
