/*
 * Shows the terms screen. When the user taps next, it records acceptance in SPrefs and opens
 * MainActivity with the is_fist_time extra set to true. The stored flag is what SplashActivity
 * reads to decide whether to show this screen.
 */
package com.prinezo.android.Activites;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.prinezo.android.Custom.SPrefs;
import com.prinezo.android.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.safedk.android.utils.Logger;

public class TermsActivity extends AppCompatActivity {

    private SPrefs sprefs;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);

        sprefs = new SPrefs(this);

        Button next_button = findViewById(R.id.button_next_main_activity);

        next_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // A failure to save is sent to Crashlytics and printed, but the finally block
                    // still opens MainActivity, so the tap always leads on.
                    sprefs.setIsUserAcceptTerms(true);
                }catch (Exception ds){
                    FirebaseCrashlytics.getInstance().recordException(ds);
                    ds.printStackTrace();
                }finally {
                    Intent intent = new Intent(TermsActivity.this, MainActivity.class);
                    intent.putExtra("is_fist_time",true);
                    safedk_startActivity(TermsActivity.this, intent);
                }
            }
        });



    }

    public static void safedk_startActivity(TermsActivity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/prinezo/android/Activites/TermsActivity;->startActivity(Landroid/content/Intent;)V");
        // A null intent returns after the log line, so nothing is started.
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
