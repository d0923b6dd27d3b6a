// Stand-in for the OpenVPN library's service (plain stand-in): no tunnel runs. It holds the last
// announced state and announces, as local "connectionState" broadcasts, CONNECTING then
// CONNECTED, then once a second the connection duration with zero traffic, until stopped.
package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Locale;

public class OpenVPNService {
    private static String status = "";
    private static Context appContext;
    private static Handler handler;
    private static long connectedAt;

    private static final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long seconds = (SystemClock.elapsedRealtime() - connectedAt) / 1000;
            Intent intent = new Intent("connectionState");
            intent.putExtra("duration", String.format(Locale.US, "%02d:%02d:%02d",
                    seconds / 3600, (seconds / 60) % 60, seconds % 60));
            intent.putExtra("lastPacketReceive", "0");
            intent.putExtra("byteIn", "0");
            intent.putExtra("byteOut", "0");
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
            handler.postDelayed(this, 1000);
        }
    };

    public static String getStatus() {
        return status;
    }

    /**
     * Called by OpenVpnApi.startVpn once the config is accepted.
     */
    public static void start(Context context) {
        if (handler != null) {
            handler.removeCallbacks(tick);
        }
        appContext = context.getApplicationContext();
        handler = new Handler(Looper.getMainLooper());
        announce("CONNECTING");
        announce("CONNECTED");
        connectedAt = SystemClock.elapsedRealtime();
        handler.postDelayed(tick, 1000);
    }

    /**
     * Called by OpenVPNThread.stop. Nothing is announced if no start happened.
     */
    static void stop() {
        if (appContext == null) {
            return;
        }
        handler.removeCallbacks(tick);
        announce("DISCONNECTED");
    }

    private static void announce(String state) {
        status = state;
        Intent intent = new Intent("connectionState");
        intent.putExtra("state", state);
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
    }
}
