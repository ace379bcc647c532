// Stand-in for AdColony's entry points (ads are not rebuilt here). A request for a configured,
// non-empty zone fills, one for any other zone does not; the listener hears it on the main thread.
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class AdColony {
    private static final Set<String> zones = new HashSet<String>();
    private static AdColonyRewardListener rewardListener = null;

    public static boolean configure(Activity activity, String appId, String... zoneIds) {
        zones.clear();
        zones.addAll(Arrays.asList(zoneIds));
        return true;
    }

    public static boolean setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
        return true;
    }

    public static boolean requestInterstitial(final String zoneId, final AdColonyInterstitialListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(zoneId) && zones.contains(zoneId)) {
                    listener.onRequestFilled(new AdColonyInterstitial(listener));
                } else {
                    listener.onRequestNotFilled(new AdColonyZone());
                }
            }
        });
        return true;
    }

    static void reward(AdColonyReward reward) {
        if (rewardListener != null) {
            rewardListener.onReward(reward);
        }
    }
}
