// Stand-in for AdMob's interstitial ad (ads are not rebuilt here). A load fills, with the
// listener called on the main thread, unless the ad unit is empty; show starts the ad's screen.
package com.google.android.gms.ads;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class InterstitialAd {
    public static final String ACTION_SHOW = "com.google.android.gms.ads.SHOW_INTERSTITIAL";

    private final Context context;
    private String adUnitId;
    private AdListener listener;
    private boolean loaded = false;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = !TextUtils.isEmpty(adUnitId);
                if (loaded) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public void show() {
        if (loaded) {
            loaded = false;
            context.startActivity(new Intent(ACTION_SHOW).putExtra("adUnitId", adUnitId));
            listener.onAdOpened();
        }
    }
}
