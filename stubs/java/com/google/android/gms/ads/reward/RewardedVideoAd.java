// Stand-in for AdMob's rewarded video ad (ads are not rebuilt here). A load fills, with the
// listener called on the main thread, unless the ad unit is empty; while paused, the load's answer
// waits for resume. show plays the ad through its callbacks: opened, started, rewarded, closed.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded = false;
    private boolean paused = false;
    private Runnable pendingAnswer = null;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(final String adUnitId, AdRequest request) {
        pendingAnswer = new Runnable() {
            @Override
            public void run() {
                if (paused) {
                    return;
                }
                pendingAnswer = null;
                loaded = !TextUtils.isEmpty(adUnitId);
                if (listener == null) {
                    return;
                }
                if (loaded) {
                    listener.onRewardedVideoAdLoaded();
                } else {
                    listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        };
        handler.post(pendingAnswer);
    }

    public void show() {
        if (loaded && listener != null) {
            loaded = false;
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoStarted();
            listener.onRewarded(new RewardItem() {
            });
            listener.onRewardedVideoAdClosed();
        }
    }

    public void pause(Context context) {
        paused = true;
    }

    public void resume(Context context) {
        paused = false;
        if (pendingAnswer != null) {
            handler.removeCallbacks(pendingAnswer);
            handler.post(pendingAnswer);
        }
    }

    public void destroy(Context context) {
        handler.removeCallbacksAndMessages(null);
        listener = null;
        loaded = false;
    }
}
