/*
 * Foreground service that keeps an ongoing notification whose small custom RemoteViews layout
 * shows connection state. onCreate publishes the instance and registers a local receiver for
 * "connectionState" broadcasts. onStartCommand posts the notification through startForeground,
 * choosing the channel path by API level. Each broadcast with a "state" extra recolors and
 * relabels the small view on the UI thread, then re-posts the notification with the same id 1,
 * replacing it. onDestroy unregisters the receiver.
 */
package com.prinezo.android.Service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prinezo.android.Activites.MainActivity;
import com.prinezo.android.R;
import com.vungle.warren.utility.ThreadUtil;

public class ForgroundServiceMain extends Service {
    private final String TAG = "ForgroundServiceMain";
    /**
     * Created lazily and then reused, so edits the receiver makes to the small view carry into
     * every later notification built from it.
     */
    private RemoteViews mContentViewBig, mContentViewSmall;
    /**
     * Channel id used by every notification this service builds; on API 26 and later, the channel
     * is created before the first post.
     */
    private final static String NOTIFICATION_CHANNEL_ID = "com.thecodeprogram." + "themusic";
    private final static String channelName = "TheMusic Background Service";
    private final static String ACTION_STOP_SERVICE = NOTIFICATION_CHANNEL_ID + ".ACTION.STOP_SERVICE";


    int broadcast_count = 0;

    /**
     * The selected row of the server list; MainActivity starts the VPN with it.
     */
    public static int CurrentServer = 0;
    /**
     * This service while it lives, null otherwise.
     */
    public static ForgroundServiceMain vpnService = null;

    /**
     * Handles local "connectionState" intents. The first part only logs each extra. The view work
     * is posted to the UI thread and does nothing until the small view exists, which happens only
     * after onStartCommand has posted the notification once.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Log.e("TAGG", "test");
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                Log.e("TAGG", "is not null bundle");
                for (String key : bundle.keySet()) {
                    Log.e("TAGG", "" + key);
                    Log.e("TAGG2", "" + bundle.get("state"));
                    Log.e("TAG", key + " : " + (bundle.get(key) != null ? bundle.get(key) : "NULL"));
                }
            } else {
                Log.e("TAGG", "is null bundle");
            }
            broadcast_count++;

            ThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mContentViewSmall != null) {
                        boolean refresh_notification = false;
                        Bundle bundle = intent.getExtras();
                        // A missing bundle or a missing state extra leaves both the view and the
                        // notification untouched.
                        if (bundle == null || bundle.get("state") == null) {
                            refresh_notification = false;
                        } else {
                            refresh_notification = true;
                            // "CONNECTED" or the literal text "null" gives green #009045 with
                            // CONNECTED, and "DISCONNECTED" gives red with NOT CONNECTED. Any
                            // other value gives blue with that value's string as the label; for
                            // example, a state of "CONNECTING" shows a blue "CONNECTING".
                            if (bundle.get("state").equals("CONNECTED") || bundle.get("state").equals("null")) {
                                mContentViewSmall.setInt(R.id.layout_root, "setBackgroundColor", Color.parseColor("#009045"));
                                mContentViewSmall.setTextViewText(R.id.textview_main_status, "CONNECTED");

                            } else {
                                if (bundle.get("state").equals("DISCONNECTED")) {
                                    mContentViewSmall.setInt(R.id.layout_root, "setBackgroundColor", Color.RED);
                                    mContentViewSmall.setTextViewText(R.id.textview_main_status, "NOT CONNECTED");
                                } else {
                                    mContentViewSmall.setInt(R.id.layout_root, "setBackgroundColor", Color.BLUE);
                                    mContentViewSmall.setTextViewText(R.id.textview_main_status, "" + bundle.get("state"));
                                }
                            }
                        }
                        // Changes to RemoteViews reach the system only when the notification is
                        // posted again, hence the re-post.
                        if (refresh_notification) {
                            updateNotification();
                        }

                    }
                }
            });

        }
    };


    @Override
    public void onCreate() {
        super.onCreate();
        vpnService = this;
        try {
            // A registration failure is only logged, leaving the service running without status
            // updates.
            LocalBroadcastManager.getInstance(this)
                    .registerReceiver(broadcastReceiver, new IntentFilter("connectionState"));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("BVB", e.getMessage());
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        vpnService = null;
        // Unregistering pairs with onCreate, so LocalBroadcastManager stops holding a reference to
        // the destroyed service.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);

    }


    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service, so binding returns no interface.
        return null;
    }

    private RemoteViews getSmallContentView() {
        if (mContentViewSmall == null) {
            mContentViewSmall = new RemoteViews(getPackageName(), R.layout.widget_small);
        }
        updateRemoteViews(mContentViewSmall);
        return mContentViewSmall;
    }

    private RemoteViews getBigContentView() {
        if (mContentViewBig == null) {
            mContentViewBig = new RemoteViews(getPackageName(), R.layout.widget_big);
        }
        updateRemoteViews(mContentViewBig);
        return mContentViewBig;
    }

    private void updateRemoteViews(final RemoteViews remoteView) {

    }

    /**
     * NotificationChannel exists only from API 26 (O), so older devices take the channel-less
     * path.
     */
    private void sendNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startNotification_afterAPI26();
        } else {
            startNotification_underAPI26();
        }
    }

    private void startNotification_underAPI26() {

        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        Notification notification = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setCustomContentView(getSmallContentView())
                .setSmallIcon(R.mipmap.ic_launcher_logo)
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .build();
        Log.e("TAG", "================== IN 0 ================");
        // Id 1 promotes the service to the foreground, and updateNotification reuses the same id
        // so it replaces this notification instead of adding one.
        startForeground(1, notification);
    }

    private void startNotification_afterAPI26() {

        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_FROM_BACKGROUND);
        PendingIntent pendingIntent;
        // From API 31 (S) a PendingIntent must declare mutability, so FLAG_IMMUTABLE is used
        // there; earlier versions update any existing PendingIntent with request code 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // IMPORTANCE_LOW makes the channel silent. Creating a channel whose id already exists only
        // updates that channel, so repeating this on every start adds no second channel.
        NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_LOW);
        notificationChannel.setLightColor(Color.BLUE);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(notificationChannel);

        Notification notification = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setCategory("android.mediaSession")
                .setCustomContentView(getSmallContentView())
                .setSmallIcon(R.mipmap.ic_launcher_logo)
                .setContentIntent(pendingIntent)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .build();
        Log.e("TAG", "================== IN 1 ================");
        startForeground(1, notification);
    }

    private static final String ACTION_PLAY_NEXT = "com.thecodeprogram.themusic.ACTION.PLAY_NEXT";
    private static final String ACTION_PLAY_LAST = "com.thecodeprogram.themusic.ACTION.PLAY_LAST";
    private static final String ACTION_PLAY_PAUSE = "com.thecodeprogram.themusic.ACTION.PLAY_PAUSE";

    /**
     * Runs on every start request, and each one rebuilds and re-posts the foreground notification.
     * START_STICKY asks the system to recreate the service after it is killed, which can deliver a
     * null intent; the null check allows for that.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null && intent.getAction() != null) {
            String whichAction = intent.getAction();
            if (whichAction != null) {
                Log.d("get_action", whichAction);
                switch (whichAction) {
                    case ACTION_STOP_SERVICE: {
                        Log.d("close_program", "close_program");
                        break;
                    }
                }
            }
        }
        Log.e("TAG", "============================= in 11 ==========================");
        sendNotification();
        return START_STICKY;
    }


    /**
     * Uses the same builder settings as startNotification_afterAPI26 but creates no channel, so on
     * API 26 and later it relies on onStartCommand having created it first. The content intent
     * carries no flags.
     */
    private Notification getNotification() {

        Intent intent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        return new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setCategory("android.mediaSession")
                .setCustomContentView(getSmallContentView())
                .setSmallIcon(R.mipmap.ic_launcher_logo)
                .setContentIntent(pendingIntent)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .build();
    }


    /**
     * Posting with id 1 swaps in the current small view; this is called only from the receiver,
     * after the view exists.
     */
    private void updateNotification() {
        Notification notification = getNotification();
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(1, notification);
    }
}
