/*
 * Exercises MainActivity against the local backend. It covers fetching and caching the server
 * list, picking a server by its check box, one-time device registration, restoring the power
 * buttons from the VPN status, the battery-exemption request followed by a rating dialog, and the
 * bottom banner. The row helpers read views of the recycler's children by index. viewWithText
 * finds a dialog button by its exact text. Static state such as ForgroundServiceMain.CurrentServer
 * and the OpenVPNService status carries across the screens opened within a test.
 */
package com.prinezo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.ads.MaxAdView;
import com.prinezo.android.Activites.MainActivity;
import com.prinezo.android.Custom.CircleCheckBox;
import com.prinezo.android.Service.ForgroundServiceMain;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.util.ArrayList;

import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.OpenVPNThread;

public class MainScreenTest extends AppTest {

    private static TextView country(RecyclerView list, int row) {
        return list.getChildAt(row).findViewById(R.id.slmav_textview_country);
    }

    private static CircleCheckBox checkBox(RecyclerView list, int row) {
        return list.getChildAt(row).findViewById(R.id.slmav_circelcheckbox_terms);
    }

    /**
     * Reflection reads the box's private checked field, so the test checks the stored state and
     * not what is drawn.
     */
    private static boolean checked(RecyclerView list, int row) throws Exception {
        Field checked = CircleCheckBox.class.getDeclaredField("checked");
        checked.setAccessible(true);
        return checked.getBoolean(checkBox(list, row));
    }

    @Test
    public void fetchesCachesAndShowsTheServers() throws Exception {
        MainActivity main = acceptTerms();
        RecyclerView list = main.findViewById(R.id.ma_recyclerview_main);
        // Both entries the backend returned are listed, and only the first starts checked.
        assertEquals(2, list.getChildCount());
        assertEquals("Germany", country(list, 0).getText().toString());
        assertEquals("United States", country(list, 1).getText().toString());
        assertTrue(checked(list, 0));
        assertFalse(checked(list, 1));
        assertEquals(2, prefs.getVpnProfilesList().size());
        assertTrue(shown(main, R.id.am_linearlayout_main_view));

        // a later launch shows the cached first entry, without asking the backend
        backend.stop();
        main.finish();
        list = openMain().findViewById(R.id.ma_recyclerview_main);
        assertEquals(1, list.getChildCount());
        assertEquals("Germany", country(list, 0).getText().toString());
    }

    @Test
    public void aReplyWithoutResultOneSavesNothing() {
        // With an empty device id, the reply the screen gets lacks result 1 (per the test's name),
        // so nothing is cached and the loading view stays.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        MainActivity main = acceptTerms();
        assertNull(prefs.getVpnProfilesList());
        assertTrue(shown(main, R.id.am_linearlayout_main_loading));
    }

    @Test
    public void tappingARowsCheckBoxPicksItsServer() throws Exception {
        MainActivity main = acceptTerms();
        RecyclerView list = main.findViewById(R.id.ma_recyclerview_main);
        // Picking row 1 sets the static CurrentServer to 1 and unchecks row 0, so one row is
        // checked at a time.
        checkBox(list, 1).performClick();
        host.settle();
        assertEquals(1, ForgroundServiceMain.CurrentServer);
        assertFalse(checked(list, 0));
        assertTrue(checked(list, 1));

        // a recreated screen lists the one cached server, and power connects to it
        main.finish();
        main = openMain();
        assertTrue(checked(main.findViewById(R.id.ma_recyclerview_main), 0));
        main.findViewById(R.id.lottie_power_on_animation).performClick();
        // The consent result the power click waits for is fed in directly, with request code 1 and
        // RESULT_OK.
        main.onActivityResult(1, Activity.RESULT_OK, null);
        host.settle();
        assertEquals("CONNECTED", OpenVPNService.getStatus());
    }

    @Test
    public void registersTheDeviceOnce() throws Exception {
        acceptTerms();
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        StringBuilder uid = new StringBuilder();
        // The uid is the MD5 of "prinezo" plus ANDROID_ID, each byte written as unpadded hex of
        // its unsigned value: byte 0x0A gives "a" and byte -1 gives "ff", so the uid can be
        // shorter than 32 characters.
        for (byte b : md5.digest(("prinezo" + ANDROID_ID).getBytes())) {
            uid.append(Integer.toHexString(b & 255));
        }
        assertEquals(uid.toString(), prefs.getUID());
        // The backend keeps the decrypted device facts under that uid, and they carry ANDROID_ID
        // as deviceUUid.
        assertEquals(ANDROID_ID, backend.registrations().get(uid.toString()).getString("deviceUUid"));
        assertTrue(prefs.getIsRegV1());

        // The record is cleared and main reopened, to show that the stored IsRegV1 flag blocks a
        // second registration.
        backend.registrations().clear();
        openMain();
        assertTrue(backend.registrations().isEmpty());
    }

    @Test
    public void returnsToALiveServiceByTheVpnStatus() {
        MainActivity main = acceptTerms();
        // no status yet: the main view
        main = openMain();
        assertTrue(shown(main, R.id.am_linearlayout_main_view));

        main.findViewById(R.id.lottie_power_on_animation).performClick();
        main.onActivityResult(1, Activity.RESULT_OK, null);
        host.settle();
        main = openMain();
        // The service is already connected, so the reopened screen shows power-off at once, before
        // any broadcast arrives.
        assertEquals(View.VISIBLE, main.findViewById(R.id.lottie_power_off_animation).getVisibility());
        // the main view waits for the next broadcast
        passSeconds(1);
        assertTrue(shown(main, R.id.lottie_power_off_animation));
        // Tapping power-off opens a dialog rather than disconnecting straight away.
        main.findViewById(R.id.lottie_power_off_animation).performClick();
        assertNotNull(ShadowDialog.getLatestDialog());

        // Stopping the thread ends the live status, so a new screen falls back to power-on and the
        // main view.
        OpenVPNThread.stop();
        main = openMain();
        assertTrue(shown(main, R.id.lottie_power_on_animation));
        assertTrue(shown(main, R.id.am_linearlayout_main_view));
    }

    @Test
    public void asksForTheBatteryExemptionElseOffersTheRating() {
        acceptTerms();
        // The first launch without the exemption sends the system request for this package and
        // shows no rating dialog.
        Intent battery = host.outside.get(host.outside.size() - 1);
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, battery.getAction());
        assertEquals("package:" + app.getPackageName(), battery.getData().toString());
        assertNull(ShadowDialog.getLatestDialog());

        // Once the exemption is granted, the next launch offers the rating dialog instead.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        openMain();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        assertNotNull(viewWithText(rate, app.getString(R.string.rate_title)));
        assertNotNull(viewWithText(rate, app.getString(R.string.rate_content)));
        // Cancel closes the dialog but leaves the finished flag false, so a later launch offers it
        // again.
        viewWithText(rate, app.getString(R.string.cancel)).performClick();
        assertFalse(rate.isShowing());
        assertFalse(prefs.getIsUserMarketRateFinished());

        openMain();
        rate = ShadowDialog.getLatestDialog();
        // Rate records the finished flag and opens the store's market details link.
        viewWithText(rate, app.getString(R.string.rate)).performClick();
        assertTrue(prefs.getIsUserMarketRateFinished());
        host.settle();
        assertEquals("market://details?id=" + app.getPackageName(), host.outside.get(host.outside.size() - 1).getData().toString());
    }

    @Test
    public void rateFallsBackToTheWebPageWithoutAStore() {
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        MainActivity main = acceptTerms();
        // With checkActivities on, Robolectric refuses intents that no activity resolves, so the
        // market link fails and the screen falls back to the web page, which alone is registered.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app.getPackageName()));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        viewWithText(ShadowDialog.getLatestDialog(), app.getString(R.string.rate)).performClick();
        assertEquals(web.getData(), shadowOf(main).getNextStartedActivity().getData());
    }

    @Test
    public void addsAndLoadsTheBanner() {
        ViewGroup root = acceptTerms().findViewById(R.id.am_linearlayout_main);
        // The banner is added as the last child of the main layout.
        View banner = root.getChildAt(root.getChildCount() - 1);
        assertTrue(banner instanceof MaxAdView);
        // The height is 50 dp in pixels, rounded: at density 2.0 that is 100.
        assertEquals(Math.round(50 * app.getResources().getDisplayMetrics().density), banner.getLayoutParams().height);
    }

    private static View viewWithText(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches any text containing the query, ignoring case, so the loop
        // keeps only an exact match.
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (((TextView) view).getText().toString().equals(text)) {
                return view;
            }
        }
        return null;
    }
}
