/*
 * Packs a URL, a parameter string, an op code and the GET and encryption flags into an Intent,
 * then queues it on HttpBackgroundServiceV3, which runs the request in the background. Exceptions
 * while enqueuing go to Crashlytics and are dropped, and the caller never sees the reply.
 */
package com.prinezo.android.Server;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class HttpBackgroundClassV3 {
    private static final int RSS_JOB_ID = 1000;
    private final String TAG = "HttpBC";

    public static void sendHttpBackgroundRequest(Context context, String url, String parm, int op, boolean isGet, boolean isEncrypted) {
        try {
            Intent intent = new Intent(context, HttpBackgroundServiceV3.class);
            // These extra keys must match the names onHandleWork reads back, or the service sees
            // defaults or nulls.
            intent.putExtra("parm", parm);
            intent.putExtra("link", url);
            intent.putExtra("op", op);
            intent.putExtra("is_get", isGet);
            intent.putExtra("is_encrypted", isEncrypted);
            HttpBackgroundServiceV3.enqueueWork(context, intent);
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }

    }

}
