// Stand-in for the AppLovin MAX SDK (plain stand-in): a full-screen ad. A load always succeeds
// and reports onAdLoaded later on the main looper, as a network load would; the ad is ready from
// then until it is shown or destroyed. Showing reports onAdDisplayed.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd {
    private MaxAdListener listener;
    private boolean ready = false;
    private boolean destroyed = false;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setExtraParameter(String key, String value) {
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                ready = true;
                listener.onAdLoaded(new MaxAd());
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        ready = false;
        listener.onAdDisplayed(new MaxAd());
    }

    public void showAd(ViewGroup containerView, Lifecycle lifecycle) {
        showAd();
    }

    public void destroy() {
        destroyed = true;
        ready = false;
    }
}
