/*
 * Sends the result of each AdMob interstitial load to native code as a boolean: true when the ad
 * loaded, false when it failed.
 */
package com.obsavik.util.ads;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.obsavik.util.HLLog;
import com.obsavik.util.NativeMain;

//---------------------------------------------------
class CAdmobListener extends AdListener
{
    private InterstitialAd m_cInterstitial = null;

    //-----------------------------
    public void SetInterstitial(InterstitialAd cAd)
    {
        m_cInterstitial = cAd;
    }

    //-----------------------------
    @Override
    public void onAdLoaded()
    {
        HLLog.Log("Admob Loaded");
        NativeMain.OnInterstitialLoadReply(true);
    }
    
    //-----------------------------
    @Override
    public void onAdFailedToLoad(int errorCode)
    { 
        HLLog.Log("Failed to load admob:"+errorCode);
        // The error code is only logged; native code learns nothing beyond the failure itself.
        NativeMain.OnInterstitialLoadReply(false);
    }
}
