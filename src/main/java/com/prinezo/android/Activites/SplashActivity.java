package com.prinezo.android.Activites;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.prinezo.android.Custom.SPrefs;
import com.prinezo.android.R;
import com.safedk.android.utils.Logger;

/**
 * Entry screen that routes to TermsActivity while terms are not accepted, and to MainActivity
 * otherwise.
 */
public class SplashActivity extends AppCompatActivity {

    private static final String LOG_TAG = SplashActivity.class.getSimpleName();

    // Countdown time in seconds
    private static final long COUNTER_TIME = 5;

    // Seconds remaining until navigating user to the app
    private long secondsRemaining;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);


        SPrefs sprefs = new SPrefs(this);



        // Either way the next screen opens and this activity finishes, so Back from it does not
        // land on the splash.
        if(!sprefs.getIsUserAcceptTerms()){

            Intent intent = new Intent(this, TermsActivity.class);
            safedk_startActivity(this, intent);
        }else{
            Intent intent = new Intent(this, MainActivity.class);
            safedk_startActivity(this, intent);
        }
        this.finish();

    }


    public void startMainActivity(){

        Intent intent = new Intent(this, MainActivity.class);
        safedk_startActivity(this, intent);
    }

    /**
     * Logs the call, then starts the intent from the activity. A null intent is skipped.
     */
    public static void safedk_startActivity(SplashActivity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/prinezo/android/Activites/SplashActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
