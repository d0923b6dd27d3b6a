package com.prinezo.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import androidx.core.app.JobIntentService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Android host's part under Robolectric, for the start and the tests: builds and runs each
 * activity and service of this app that the app starts, lets the main looper and the background
 * work run, and hands the JobIntentService's enqueued work to the service. Intents for other apps
 * (settings, the store) are kept in {@link #outside}.
 */
public class Host {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private final List<Runnable> background = new ArrayList<>();
    public final List<Intent> outside = new ArrayList<>();

    public Host() {
        HostJobScheduler.work.clear();
        // AsyncTask's work waits for the host, so that what the app starts runs in the order of a device
        ShadowPausedAsyncTask.overrideExecutor(background::add);
    }

    /**
     * Starts the app from its launcher intent and runs it until it waits for the user.
     */
    public Activity launch() {
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    public Activity start(Intent intent) {
        app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return settle();
    }

    /**
     * Runs what the app has started, the background work and the main looper until none is left,
     * and returns the activity in front.
     */
    public Activity settle() {
        boolean busy = true;
        while (busy) {
            busy = false;
            Intent next;
            while ((next = shadowApp.getNextStartedActivity()) != null) {
                runActivity(next);
                busy = true;
            }
            while ((next = shadowApp.getNextStartedService()) != null) {
                runService(next);
                busy = true;
            }
            while (!HostJobScheduler.work.isEmpty()) {
                runWork(HostJobScheduler.work.remove(0));
                busy = true;
            }
            while (!background.isEmpty()) {
                inBackground(background.remove(0));
                busy = true;
            }
            shadowOf(Looper.getMainLooper()).idle();
            busy |= shadowApp.peekNextStartedActivity() != null || shadowApp.peekNextStartedService() != null
                    || !HostJobScheduler.work.isEmpty() || !background.isEmpty();
        }
        dropFinished();
        return front();
    }

    public Activity front() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
    }

    /**
     * Stops every service, as the end of the app's process would.
     */
    public void stopServices() {
        for (ServiceController<? extends Service> service : services.values()) {
            service.destroy();
        }
        services.clear();
    }

    private void runActivity(Intent intent) {
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
            outside.add(intent);
            return;
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (ActivityController<? extends Activity> old : activities) {
                old.get().finish();
            }
        }
        ActivityController<? extends Activity> previous = activities.isEmpty() ? null : activities.get(activities.size() - 1);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass(intent), intent).setup();
        activities.add(controller);
        if (previous != null && !previous.get().isDestroyed()) {
            // a floating window (a dialog theme) leaves the activity below it visible
            previous.pause();
            if (!controller.get().getWindow().isFloating()) {
                previous.stop();
            }
        }
        dropFinished();
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private void runService(Intent intent) {
        try {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            ServiceController<? extends Service> controller = services.get(type);
            if (controller == null) {
                controller = Robolectric.buildService(type, intent).create();
                services.put(type, controller);
            }
            controller.withIntent(intent).startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs one enqueued work item as JobIntentService would: on a background thread.
     */
    private void runWork(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends JobIntentService> type = (Class<? extends JobIntentService>) Class.forName(intent.getComponent().getClassName());
            ServiceController<? extends JobIntentService> controller = Robolectric.buildService(type).create();
            Method work = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
            work.setAccessible(true);
            inBackground(() -> {
                try {
                    work.invoke(controller.get(), intent);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            });
            controller.destroy();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void inBackground(Runnable work) {
        Thread thread = new Thread(work);
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private void dropFinished() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = activities.get(i);
            if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
            if (controller.get().isDestroyed()) {
                activities.remove(i);
            }
        }
    }
}
