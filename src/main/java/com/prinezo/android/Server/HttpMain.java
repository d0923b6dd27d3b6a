/*
 * Synchronous HTTP helper. HttpGet either appends parm as a query string and sends a GET, or POSTs
 * parm as a JSON body, then returns the response text or null. The private get and post do the
 * blocking OkHttp calls, so the caller's thread waits until the exchange ends.
 */
package com.prinezo.android.Server;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpMain {
    private final String TAG = "HttpMain";

    /**
     * Each timeout is 10000 seconds, roughly 2.8 hours, so a stalled connection can hold the
     * calling thread that long.
     */
    OkHttpClient client = new OkHttpClient.Builder().readTimeout(10000, TimeUnit.SECONDS)
            .writeTimeout(10000, TimeUnit.SECONDS)
            .connectTimeout(10000, TimeUnit.SECONDS)
            .build();

    /**
     * Returns the body only on HTTP 200; any other status, or a caught exception, yields null
     * after logging, so callers cannot tell failures apart.
     */
    String get(String url) throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .build();

        try (Response response = client.newCall(request).execute()) {
            Log.e(TAG, "err:1 " + response.code());
            if (response.isSuccessful()) {
                Log.e(TAG, "sucss");
                if (response.code() == 200) {
                    return response.body().string();
                }
            } else {
                Log.e(TAG, "err: " + response.code());
            }
            return null;
        } catch (Exception e) {
            Log.e(TAG, "ee: " + e.getMessage());
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same contract as get, posting map unchanged with media type application/json.
     */
    String post(String url, String map) throws IOException {
        MediaType JSON = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(JSON, map);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        try (Response response = client.newCall(request).execute()) {
            Log.e(TAG, "err:1 " + response.code());
            if (response.isSuccessful()) {
                Log.e(TAG, "sucss");
                if (response.code() == 200) {
                    return response.body().string();
                }
            } else {
                Log.e(TAG, "err: " + response.code());
            }
            return null;
        } catch (Exception e) {
            Log.e(TAG, "ee: " + e.getMessage());
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return null;
    }

    public HttpMain() {

    }

    /**
     * Handles both verbs. With url U, parm "a=1" and is_get true it requests U?a=1; with is_get
     * false it POSTs "a=1" as the body. parm is appended without encoding, so for GET it must
     * already be a valid query string. A null from get or post is logged and passed on as null.
     */
    public String HttpGet(String url, String parm, boolean is_get) throws IOException {
        String res_string = null;
        try {
            if (is_get) {
                url = url + "?" + parm;
                Log.e("XXXF0", "" + url);
                res_string = get(url);
            } else {
                Log.e("XXXF1", "" + url);
                res_string = post(url, parm);
            }

            if (res_string != null) {
                return res_string;
            } else {
                Log.e(TAG, "res: 1");
                Log.e(TAG, "RESPONSE IS NULL 2");
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return null;
    }
}
