/*
 * Tracks whether an AdMob rewarded video is ready to show, and passes the reward on to native
 * code. The loaded flag is set when a load succeeds and cleared when playback starts or a load
 * fails, and RewardedAdsManager reads it to decide availability. Only onRewarded reaches native
 * code; the other callbacks just log.
 */
package com.obsavik.util.ads;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.obsavik.util.HLLog;
import com.obsavik.util.NativeMain;

//---------------------------------------------------
class AdmobRewardedListener implements RewardedVideoAdListener
{
    public boolean              videoAdsLoaded = false;

 	public void onRewardedVideoAdLoaded() 
    {
        HLLog.Log("AdmobRewardedListener onRewardedVideoAdLoaded");
        videoAdsLoaded = true;
    }

    public void onRewardedVideoAdOpened()
    {
        HLLog.Log("AdmobRewardedListener onRewardedVideoAdOpened");
    }

    public void onRewardedVideoStarted()
    {
        // Cleared as soon as playback begins, so IsAdAvailable reports false until FetchAds gets a
        // fresh load through.
        videoAdsLoaded = false;
        HLLog.Log("AdmobRewardedListener onRewardedVideoStarted");
    }

    public void onRewardedVideoAdClosed()
    {
        HLLog.Log("AdmobRewardedListener onRewardedVideoAdClosed");
    }

    public void onRewarded(RewardItem reward)
    {
        HLLog.Log("AdmobRewardedListener onRewarded");
        // Called once per earned reward; the RewardItem's type and amount are not passed on.
        NativeMain.OnWatchFinishedRewardedAds();
    }

    public void onRewardedVideoAdLeftApplication()
    {
        HLLog.Log("AdmobRewardedListener onRewardedVideoAdLeftApplication");
    }

    public void onRewardedVideoAdFailedToLoad(int errorCode) 
    {
        videoAdsLoaded = false;
        HLLog.Log("AdmobRewardedListener onRewardedVideoAdFailedToLoad:"+errorCode);
    }
}
