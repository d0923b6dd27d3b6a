/*
 * Drives the app's launch screens under Robolectric and checks where each one leads. The splash
 * routes by the stored terms flag, and the terms button stores acceptance before opening main. The
 * overlay-permission screen polls the overlay setting and hands over to main in a fresh task once
 * the permission is granted or the user skips. Back on main moves the task back, and stop finishes
 * it. The tests share prefs, app, host (the activity in front and the intents aimed outside the
 * app) and passSeconds to advance time. Prefs are set before an activity is built, because the
 * built activity has already chosen its route.
 */
package com.prinezo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.ViewGroup;

import com.prinezo.android.Activites.AlertActivity;
import com.prinezo.android.Activites.DialogMainActivity;
import com.prinezo.android.Activites.DrawOverPermissionActivity;
import com.prinezo.android.Activites.MainActivity;
import com.prinezo.android.Activites.SplashActivity;
import com.prinezo.android.Activites.TermsActivity;

import com.prinezo.android.Models.VPNProfile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Collections;

public class LaunchTest extends AppTest {

    @Test
    public void splashRoutesByTheTermsFlag() {
        // No acceptance is stored yet, so the splash starts TermsActivity and finishes itself.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(TermsActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The flag is set before a second splash is built, since the first one has already routed.
        prefs.setIsUserAcceptTerms(true);
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void termsButtonStoresAcceptanceAndOpensMainFirstTime() {
        // Acceptance is not yet stored, so the launch is expected to land on the terms screen.
        Activity terms = host.launch();
        assertTrue(terms instanceof TermsActivity);
        terms.findViewById(R.id.button_next_main_activity).performClick();
        assertTrue(prefs.getIsUserAcceptTerms());
        // Settling lets the started intent run, and the activity then in front is checked.
        Activity main = host.settle();
        assertTrue(main instanceof MainActivity);
        // The key is spelled is_fist_time, and the default false makes a missing extra fail the
        // check.
        assertTrue(main.getIntent().getBooleanExtra("is_fist_time", false));
    }

    @Test
    public void overlayPermissionScreenPollsSettingsUntilGranted() {
        prefs.setIsUserAcceptTerms(true);
        // Terms are accepted but the overlay permission is not granted, so asking for MainActivity
        // ends on the permission screen.
        Activity permission = host.start(new Intent(app, MainActivity.class));
        assertTrue(permission instanceof DrawOverPermissionActivity);

        permission.findViewById(R.id.adop_button_go_to_settings).performClick();
        host.settle();
        // host.outside collects intents aimed outside the app, and the last one is the settings
        // request for this package.
        Intent settings = host.outside.get(host.outside.size() - 1);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getData().toString());
        // A second passes with the setting still off, and the screen stays: the poll runs without
        // routing.
        passSeconds(1);
        assertTrue(host.front() instanceof DrawOverPermissionActivity);

        ShadowSettings.setCanDrawOverlays(true);
        passSeconds(1);
        assertTrue(host.front() instanceof MainActivity);
        // Only the two task flags are masked in, so other flags on the intent do not affect the
        // check, but both must be present.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                host.front().getIntent().getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        // The permission screen is destroyed after the hand-over, not merely finishing.
        assertTrue(permission.isDestroyed());
    }

    @Test
    public void overlayPermissionScreenSkipOpensMainInAFreshTask() {
        prefs.setIsUserAcceptTerms(true);
        Activity permission = host.start(new Intent(app, MainActivity.class));
        permission.findViewById(R.id.adop_button_go_to_settings).performClick();
        // Skip is pressed after the settings button, so polling has already started when the
        // screen closes.
        permission.findViewById(R.id.adop_textview_skip).performClick();
        Intent main = shadowOf(app).peekNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Here the flags must equal exactly these two task flags, with no others.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
        host.settle();
        assertTrue(permission.isDestroyed());

        // the closed screen polls no more: a later grant opens nothing
        Activity front = host.front();
        ShadowSettings.setCanDrawOverlays(true);
        // Two seconds is more than the one that was enough above, so a poll that was still running
        // would have opened main again.
        passSeconds(2);
        assertSame(front, host.front());
    }

    @Test
    public void backSendsTheTaskBackAndStopFinishes() {
        prefs.setIsUserAcceptTerms(true);
        // A one-entry cached server list is stored before main is built, so the screen has a
        // profile to show.
        prefs.setVpnProfilesList(new ArrayList<>(Collections.singletonList(new VPNProfile("Germany", 1, "de-1", "remote localhost"))));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("is_fist_time", true)).setup();
        // Back moves the task to the background and leaves main alive.
        main.get().onBackPressed();
        assertTrue(shadowOf(main.get()).isTaskMovedToBack());
        assertFalse(main.get().isFinishing());
        // Main only starts finishing once it is stopped.
        main.pause().stop();
        assertTrue(main.get().isFinishing());
    }

    @Test
    public void plainScreensShowTheirLayouts() {
        // These screens have no routing, so they are only checked for having inflated a layout
        // into the content frame.
        for (Class<? extends Activity> screen : new Class[]{AlertActivity.class, DialogMainActivity.class}) {
            ViewGroup content = Robolectric.buildActivity(screen).setup().get().findViewById(android.R.id.content);
            assertNotNull(content.getChildAt(0));
        }
    }
}
