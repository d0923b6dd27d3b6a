/*
 * Background worker that makes one HTTP call for each queued Intent. onHandleWork reads the link,
 * the parameter string, the op code and the flags, and can encrypt the parameter with CryptLib. It
 * then sends the request through get or post on the shared OkHttpClient. For encrypted calls, the
 * reply's "result" field is decrypted and parsed as JSON; when op is 1 and that JSON's result is
 * 1, SPrefs.setIsRegV1(true) is stored. Failures in the request path are reported to Crashlytics
 * and dropped, so nothing is returned to the sender.
 */
package com.prinezo.android.Server;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.prinezo.android.Custom.CryptLib;
import com.prinezo.android.Custom.SPrefs;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.IOException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import javax.crypto.NoSuchPaddingException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class HttpBackgroundServiceV3 extends JobIntentService {

    final int DEFAULT_TIMEOUT = 40 * 1000;
    /**
     * One client per service instance, with 60-second read, write and connect timeouts, shared by
     * get and post.
     */
    OkHttpClient client = new OkHttpClient.Builder().readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .connectTimeout(60, TimeUnit.SECONDS)
            .build();
    private static final int JOB_ID = 1;
    private SPrefs sprefs;
    private final String TAG = "HGPBSV3";

    /**
     * Blocking GET that returns the body text only for status 200 and null otherwise. Other 2xx
     * codes and non-2xx codes leave different Crashlytics breadcrumbs, and a thrown network or
     * parse error is recorded and also gives null, so null alone does not tell the cause.
     */
    String get(String url) throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .build();

        try (Response response = client.newCall(request).execute()) {

            Log.e(TAG, "err:1 " + response.code() + " | " + url);
            Log.e("TAGUU1", "" + response.body());
            if (response.isSuccessful()) {
                Log.e(TAG, "sucss");
                if (response.code() == 200) {
                    // The body must be read inside the try-with-resources block, because the
                    // Response is closed when the block exits.
                    return response.body().string();
                } else {
                    FirebaseCrashlytics.getInstance().log("hgm1");
                }
            } else {
                Log.e(TAG, "err: " + response.code());
                FirebaseCrashlytics.getInstance().log("hgm2");
            }
            return null;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same contract as get, but sends map unchanged as an application/json body, so callers must
     * pass finished JSON text.
     */
    String post(String url, String map) throws IOException {
        MediaType JSON = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(JSON, map);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        try (Response response = client.newCall(request).execute()) {

            Log.e(TAG, "err:1 " + response.code() + " | " + url);
            Log.e("TAGUU2", "" + response.body());
            if (response.isSuccessful()) {
                Log.e(TAG, "sucss");
                if (response.code() == 200) {
                    return response.body().string();
                } else {
                    FirebaseCrashlytics.getInstance().log("hpm12");
                }
            } else {
                FirebaseCrashlytics.getInstance().log("hpm13");
                Log.e(TAG, "err: " + response.code());
            }
            return null;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return null;
    }

    public HttpBackgroundServiceV3() {
    }

    /**
     * Every request uses JOB_ID 1, and JobIntentService hands the queued intents to onHandleWork
     * one at a time on a background thread.
     */
    public static void enqueueWork(Context context, Intent intent) {
        JobIntentService.enqueueWork(context, HttpBackgroundServiceV3.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {

        sprefs = new SPrefs(this);
        String getLink = intent.getExtras().getString("link");
        Log.e(TAG, getLink);
        try {
            CryptLib cryptLib = new CryptLib();
            int op = intent.getExtras().getInt("op");
            String parm = intent.getExtras().getString("parm");
            Log.e(TAG, parm);
            // is_get falls back to true and is_encrypted to false when the extra is absent.
            Boolean is_get = intent.getBooleanExtra("is_get", true);
            boolean is_enc = intent.getBooleanExtra("is_encrypted", false);
            String tmp = "";
            // Encrypted mode replaces parm with CryptLib ciphertext, while plain mode keeps the
            // original in tmp for the GET query.
            if (is_enc) {
                parm = cryptLib.encryptPlainTextWithRandomIV(parm, "your key");
            } else {
                tmp = parm;
            }
            String res = null;
            if (is_get) {
                // Example: for link L with plain parm "a=1", the request goes to L?a=1; for an
                // encrypted call it goes to L?query= followed by the URL-encoded ciphertext.
                res = get(getLink + "?" + (is_enc ? ("query=" + URLEncoder.encode(parm, "utf-8")) : tmp));
            } else {
                // An encrypted POST wraps the ciphertext as a JSON object with a "query" key,
                // while a plain POST sends parm as given.
                if (is_enc) {
                    JSONObject jOBJ = new JSONObject();
                    jOBJ.put("query", parm);
                    parm = jOBJ.toString();
                }
                res = post(getLink, parm);
            }

            if (res != null) {
                Log.e("TAGUU3", "" + res);
                if (is_enc) {
                    Log.e(TAG, "op: " + op);
                    // The reply must be JSON with a string "result" holding ciphertext, and the
                    // decrypted text must itself be JSON with an int "result"; otherwise the
                    // exception is caught below.
                    String dec_res = cryptLib.decryptCipherTextWithRandomIV(new JSONObject(res).getString("result"), "your key");
                    JSONObject jResponOBJ = new JSONObject(dec_res);
                    // This is the only branch that changes stored state; unencrypted replies are
                    // only logged.
                    if (op == 1 && jResponOBJ.getInt("result") == 1) {
                        sprefs.setIsRegV1(true);
                    }
                }

            }

        } catch (NoSuchAlgorithmException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    private void fcmSubscripe(String topic) {
        FirebaseMessaging.getInstance().subscribeToTopic(topic);
    }
}
