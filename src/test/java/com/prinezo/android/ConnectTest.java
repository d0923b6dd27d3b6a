/*
 * Drives the connect flow end to end through Host. It presses the power views on MainActivity,
 * stands in for the VPN consent screen by calling onActivityResult directly, and lets time pass
 * with passSeconds. Results are read back from views, toasts, dialogs, OpenVPNService's status and
 * the posted notification. The ad tests build AdsActivity, or CountingAds, which counts
 * onAdDisplayed calls, and feed it MaxError values made by error(). They check the loading view,
 * the retry timing and that nothing more is shown once the screen is gone.
 */
package com.prinezo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prinezo.android.Activites.AdsActivity;
import com.prinezo.android.Activites.MainActivity;
import com.prinezo.android.Service.ForgroundServiceMain;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import de.blinkt.openvpn.core.OpenVPNService;

public class ConnectTest extends AppTest {

    private String statusText(Activity main) {
        return ((TextView) main.findViewById(R.id.textview_connection_status)).getText().toString();
    }

    private int statusColor(Activity main) {
        return ((TextView) main.findViewById(R.id.textview_connection_status)).getCurrentTextColor();
    }

    /**
     * Repeats the steps after which connectsAfterConsentAndShowsTheConnection sees CONNECTED:
     * power on, consent granted with request code 1, then one second.
     */
    private MainActivity connected() {
        MainActivity main = acceptTerms();
        main.findViewById(R.id.lottie_power_on_animation).performClick();
        main.onActivityResult(1, Activity.RESULT_OK, null);
        passSeconds(1);
        return main;
    }

    @Test
    public void powerOnWithoutNetworkToasts() {
        MainActivity main = acceptTerms();
        // With no active network, netCheck reports false before any connection attempt.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main.findViewById(R.id.lottie_power_on_animation).performClick();
        host.settle();
        assertEquals("There is no internet connection", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(main, R.id.lottie_power_on_animation));
        // Checks only that the status is not CONNECTED, so any other status passes.
        assertFalse(OpenVPNService.getStatus().equals("CONNECTED"));
    }

    @Test
    public void connectsAfterConsentAndShowsTheConnection() {
        MainActivity main = acceptTerms();
        // A non-null prepare result means consent is still needed. Host keeps the intent in
        // outside because it has no component, and its action "consent" identifies it.
        ShadowVpnService.setPrepareResult(new Intent("consent"));
        main.findViewById(R.id.lottie_power_on_animation).performClick();
        assertTrue(shown(main, R.id.lottie_power_on_loading));
        host.settle();
        assertEquals("consent", host.outside.get(host.outside.size() - 1).getAction());

        // A cancelled consent must not connect; the later RESULT_OK with the same request code
        // does.
        main.onActivityResult(1, Activity.RESULT_CANCELED, null);
        assertFalse(OpenVPNService.getStatus().equals("CONNECTED"));
        main.onActivityResult(1, Activity.RESULT_OK, null);
        host.settle();
        assertEquals("CONNECTED", OpenVPNService.getStatus());
        // Just after connecting the text is still white; green and the CONNECTED text appear only
        // after time has passed.
        assertEquals(Color.WHITE, statusColor(main));

        passSeconds(2);
        assertEquals("CONNECTED", statusText(main));
        assertEquals(main.getColor(R.color.green), statusColor(main));
        // Two passed seconds show as 00:00:02; the download counter still reads 0.
        assertEquals("00:00:02", ((TextView) main.findViewById(R.id.am_textview_duration)).getText().toString());
        assertEquals("0", ((TextView) main.findViewById(R.id.am_textview_download_main)).getText().toString());
        assertTrue(shown(main, R.id.lottie_power_off_animation));
        assertTrue(shown(main, R.id.am_linearlayout_connection_byte_main));
    }

    @Test
    public void powerOffAsksBeforeDisconnecting() {
        MainActivity main = connected();
        main.findViewById(R.id.lottie_power_off_animation).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.connection_close_confirm),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The negative button keeps the connection and the power-off view.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.settle();
        assertTrue(shown(main, R.id.lottie_power_off_animation));
        assertEquals("CONNECTED", OpenVPNService.getStatus());

        main.findViewById(R.id.lottie_power_off_animation).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
        assertEquals("DISCONNECTED", OpenVPNService.getStatus());
        assertEquals("NOT CONNECTED", statusText(main));
        assertEquals(main.getColor(R.color.red), statusColor(main));
        assertTrue(shown(main, R.id.lottie_power_on_animation));
        // The status stays NOT CONNECTED after time passes, so no later tick puts a connected
        // state back.
        passSeconds(2);
        assertEquals("NOT CONNECTED", statusText(main));
    }

    @Test
    public void firstStateBroadcastOpensTheAdScreen() {
        MainActivity main = acceptTerms();
        main.findViewById(R.id.lottie_power_on_animation).performClick();
        main.onActivityResult(1, Activity.RESULT_OK, null);
        // settle returns the activity in front: the ad screen sits over a main screen that is
        // still alive.
        Activity ads = host.settle();
        assertTrue(ads instanceof AdsActivity);
        assertFalse(main.isFinishing());
        // the interstitial loaded and was displayed: the duration shows in place of the loading view
        assertEquals(View.GONE, ads.findViewById(R.id.ad_lottie_loading).getVisibility());
        passSeconds(1);
        assertEquals("00:00:01", ((TextView) ads.findViewById(R.id.ad_textview_duration)).getText().toString());
    }

    @Test
    public void notificationFollowsTheConnectionState() {
        acceptTerms();
        ForgroundServiceMain service = ForgroundServiceMain.vpnService;
        Notification first = shadowOf(service).getLastForegroundNotification();
        assertTrue((first.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // Each row gives the state extra sent, the status text expected and the background colour
        // expected.
        String[][] cases = {{"CONNECTED", "CONNECTED", "#009045"}, {"DISCONNECTED", "NOT CONNECTED", "#FF0000"},
                {"WAIT", "WAIT", "#0000FF"}};
        for (String[] c : cases) {
            LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("connectionState").putExtra("state", c[0]));
            host.settle();
            // contentView is a RemoteViews; apply inflates it into real views so their text and
            // background can be read.
            View shown = shadowOf(manager).getNotification(1).contentView.apply(app, new FrameLayout(app));
            assertEquals(c[1], ((TextView) shown.findViewById(R.id.textview_main_status)).getText().toString());
            assertEquals(Color.parseColor(c[2]), ((ColorDrawable) shown.findViewById(R.id.layout_root).getBackground()).getColor());
        }
        Notification last = shadowOf(manager).getNotification(1);
        // A broadcast with only a duration, or with no extras at all, must leave the very same
        // notification object posted.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("connectionState").putExtra("duration", "00:00:01"));
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("connectionState"));
        host.settle();
        assertSame(last, shadowOf(manager).getNotification(1));

        // a stopped service posts nothing more
        host.stopServices();
        last = shadowOf(manager).getNotification(1);
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("connectionState").putExtra("state", "CONNECTED"));
        host.settle();
        assertSame(last, shadowOf(manager).getNotification(1));
    }

    @Test
    public void adScreenLoadsUntilDisplayedAndRecreatesTheAdWhenAnotherIsShowing() {
        // Built with create only, so the ad load runs when settle drains the background work.
        ActivityController<AdsActivity> controller = Robolectric.buildActivity(AdsActivity.class).create();
        AdsActivity ads = controller.get();
        assertEquals(View.VISIBLE, ads.findViewById(R.id.ad_lottie_loading).getVisibility());
        host.settle();
        assertEquals(View.GONE, ads.findViewById(R.id.ad_lottie_loading).getVisibility());

        // This message text sets flag_already_showing, and onAdHidden clears it again.
        ads.onAdDisplayFailed(null, error("Attempting to show ad when another fullscreen ad is already showing"));
        assertTrue(AdsActivity.flag_already_showing);
        ads.onAdHidden(null);
        assertFalse(AdsActivity.flag_already_showing);
        assertEquals(View.GONE, ads.findViewById(R.id.content_main).getVisibility());
        // the screen as the main screen opens it, without extras, opens again when its display fails
        ads.onAdDisplayFailed(null, error("Failed to show interstitial: attempting to show ad when parent activity is finishing"));
        // Read from the activity's own shadow, since this start came from the activity rather than
        // through Host.
        assertEquals(AdsActivity.class.getName(), shadowOf(ads).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adScreenRetriesAFailedLoadOnlyUntilAnAdShows() {
        CountingAds ads = Robolectric.buildActivity(CountingAds.class).create().get();
        host.settle();
        // The first load leads to exactly one display.
        assertEquals(1, ads.displays);

        // the reload after ten seconds loads, and its ad is the only one shown
        ads.onAdLoadFailed("id", error("timeout"));
        // Fifty seconds covers the reload, and the count of 2 shows that no further ad is
        // displayed after it.
        passSeconds(50);
        assertEquals(2, ads.displays);

        // offline, the shown ad is polled for three seconds before a new one is made, each time
        for (int displays = 3; displays <= 4; displays++) {
            ads.onAdLoadFailed("id", error("Unable to resolve host"));
            passSeconds(3);
            assertEquals(displays - 1, ads.displays);
            passSeconds(1);
            assertEquals(displays, ads.displays);
        }
    }

    @Test
    public void aClosedAdScreenShowsNoMoreAds() {
        ActivityController<CountingAds> controller = Robolectric.buildActivity(CountingAds.class).create();
        host.settle();
        controller.get().onAdLoadFailed("id", error("timeout"));
        controller.get().onAdLoadFailed("id", error("Unable to resolve host"));
        // Once the screen is destroyed, forty seconds pass with neither failure leading to another
        // display.
        controller.pause().stop().destroy();
        passSeconds(40);
        assertEquals(1, controller.get().displays);
    }

    /**
     * Counts each onAdDisplayed before passing it on, so the tests can check how many ads were
     * shown.
     */
    public static class CountingAds extends AdsActivity {
        int displays;

        @Override
        public void onAdDisplayed(MaxAd ad) {
            displays++;
            super.onAdDisplayed(ad);
        }
    }

    /**
     * The code is fixed at -1, so the cases differ only in their message text.
     */
    private static MaxError error(String message) {
        return new MaxError() {
            @Override
            public String getMessage() {
                return message;
            }

            @Override
            public int getCode() {
                return -1;
            }
        };
    }
}
