// Stand-in for the Vungle SDK's ThreadUtil (plain stand-in): runs a task on the main thread,
// directly when already on it, else posted to the main looper.
package com.vungle.warren.utility;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtil {
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
