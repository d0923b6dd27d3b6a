/*
 * Asks the user to let this app draw over other apps, then moves on to MainActivity. The settings
 * button opens the system overlay-permission screen for this package and starts a poll that
 * re-checks the permission each second. Once the permission is granted, MainActivity opens in a
 * fresh task. The skip label opens MainActivity the same way without waiting. The handler and
 * runnable fields are shared by the click listener, the runnable itself and onDestroy, which
 * cancels any pending poll.
 */
package com.prinezo.android.Activites;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.prinezo.android.R;
import com.safedk.android.utils.Logger;

public class DrawOverPermissionActivity extends AppCompatActivity {

    private final String TAG = "DOPA";

    private TextView adop_textview_skip;
    private Button adop_button_go_to_settings;
    private Window window;
    /**
     * Request code sent with the settings intent; startActivityForResult only delivers a result
     * for codes of zero or more.
     */
    private int REQUEST_OVERLAY_PERMISSION = 2559;


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued poll so it cannot fire after the activity is gone and start
        // MainActivity from a destroyed context.
        handler.removeCallbacks(checkOverlaySetting);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draw_over_permission);
        install();
    }

    private void install() {
        window = getWindow();
        // Clearing the translucent flag and adding the system-bar-backgrounds flag are both needed
        // for setStatusBarColor below to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));

        adop_button_go_to_settings = findViewById(R.id.adop_button_go_to_settings);
        adop_button_go_to_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The package URI opens the overlay setting for this app directly instead of the
                // list of all apps.
                Intent i = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse( "package:" + getPackageName()));
                safedk_startActivityForResult(DrawOverPermissionActivity.this, i, REQUEST_OVERLAY_PERMISSION);
                // poll until the user grants the overlay permission, one poll at a time
                handler.removeCallbacks(checkOverlaySetting);
                handler.postDelayed(checkOverlaySetting,1000);
            }
        });

        adop_textview_skip = findViewById(R.id.adop_textview_skip);
        adop_textview_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DrawOverPermissionActivity.this, MainActivity.class);
                // NEW_TASK with CLEAR_TASK wipes the existing back stack, so Back from
                // MainActivity does not return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                safedk_startActivity(DrawOverPermissionActivity.this, intent);
            }
        });
    }

    /**
     * Created while the activity is constructed, so it exists before onCreate wires up the button
     * and is bound to the main thread's looper; every poll runs on that thread.
     */
    Handler handler = new Handler();
    /**
     * Checks the permission every 1000 ms while the settings screen is open. It stops re-posting
     * once the permission is granted, then opens MainActivity in a fresh task, or when this
     * activity is destroyed.
     */
    Runnable checkOverlaySetting = new Runnable() {
        @Override
        public void run() {
            // Settings.canDrawOverlays exists from API 23 on; below that the poll just ends
            // without opening MainActivity.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return;
            } else if (Settings.canDrawOverlays(DrawOverPermissionActivity.this)) {
                Intent intent = new Intent(DrawOverPermissionActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                safedk_startActivity(DrawOverPermissionActivity.this, intent);
            } else {
                // Re-posts itself, so after a click the checks run about 1, 2, 3 seconds later and
                // so on, until the grant is seen or onDestroy removes it.
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Logs the call, then starts the intent from the activity. A null intent is ignored instead of
     * being passed on.
     */
    public static void safedk_startActivity(DrawOverPermissionActivity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/prinezo/android/Activites/DrawOverPermissionActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    /**
     * Same as the startActivity helper, with a request code. A null intent is ignored.
     */
    public static void safedk_startActivityForResult(DrawOverPermissionActivity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/prinezo/android/Activites/DrawOverPermissionActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
