// Stand-in for AdMob's reward.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
