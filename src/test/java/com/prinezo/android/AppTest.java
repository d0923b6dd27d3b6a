package com.prinezo.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;

import com.prinezo.android.Activites.MainActivity;
import com.prinezo.android.Custom.SPrefs;
import com.prinezo.android.Service.ForgroundServiceMain;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

import backend.BackendServer;
import de.blinkt.openvpn.core.OpenVPNThread;

/**
 * Runs the backend stand-in on this machine, points the app at it, and gives each test a host.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String ANDROID_ID = "a1b2c3d4";
    protected BackendServer backend;
    protected Host host;
    protected Application app;
    protected SPrefs prefs;

    @Before
    public void startApp() throws Exception {
        backend = BackendServer.start(0);
        // Set before any activity starts, because getDomain reads the property on each call.
        System.setProperty("prinezo.domain", backend.url());
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        // With this network, CheckInternetConnection.netCheck returns true; a test that passes
        // null here makes it false.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        prefs = new SPrefs(app);
        host = new Host();
        // Puts this static back to 0 at the start of each test, whatever an earlier test left in
        // it.
        ForgroundServiceMain.CurrentServer = 0;
    }

    @After
    public void stopApp() {
        OpenVPNThread.stop();
        host.stopServices();
        // The backend stops last, after the app's VPN thread and services.
        backend.stop();
    }

    /**
     * The main screen as the terms button opens it on a fresh install.
     */
    protected MainActivity acceptTerms() {
        // launch settles on the first screen; the click only queues MainActivity, so settle is
        // what builds it and brings it to the front.
        host.launch().findViewById(R.id.button_next_main_activity).performClick();
        return (MainActivity) host.settle();
    }

    /**
     * The main screen as a later launch opens it, overlays allowed.
     */
    protected MainActivity openMain() {
        ShadowSettings.setCanDrawOverlays(true);
        return (MainActivity) host.start(new Intent(app, MainActivity.class));
    }

    protected void passSeconds(int seconds) {
        // Moves the looper's clock forward, running the delayed posts that fall due; settle then
        // runs whatever those posts started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        host.settle();
    }

    protected static boolean shown(Activity activity, int id) {
        // True only when the view and all its ancestors are visible and attached; an id missing
        // from the layout throws NullPointerException.
        return activity.findViewById(id).isShown();
    }
}
