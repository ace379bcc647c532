/*
 * Manages rewarded video ads from two networks, picked by an integer id: 0 for AdMob and 1 for
 * AdColony. Initialize configures both SDKs and registers reward listeners that call NativeMain
 * when a view earns its reward. FetchAds then requests an ad from each network, IsAdAvailable
 * reports readiness and DisplayAd shows the chosen ad. Readiness lives in two places: the filled
 * AdColony ad in s_cLoadedInterstitial, and the AdMob flag in AdmobRewardedListener. The onPause,
 * onResume and onDestroy methods forward the activity lifecycle to the AdMob ad; every AdMob path
 * is skipped while s_cAdmobAd is null.
 */
package com.obsavik.util.ads;

import android.app.Activity;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.obsavik.hps.MainActivity;
import com.obsavik.util.HLLog;
import com.obsavik.util.NativeMain;

//---------------------------------------------------
public class RewardedAdsManager
{
    /**
     * App id for AdColony.configure; ZONE_ID is also the zone that every interstitial request in
     * FetchAds uses.
     */
    private final static String         APP_ID = "YOUR_ADCOLONY_APP_ID";
    private final static String         ZONE_ID = "YOUR_ADCOLONY_ZONE_ID";
    private static AdColonyInterstitialListener  s_cInterstitialListener = null;
    /**
     * A filled AdColony ad that is ready to show. onRequestFilled sets it; a request that is not
     * filled, a close, a failed show or onDestroy clears it. Non-null means available.
     */
    private static AdColonyInterstitial s_cLoadedInterstitial = null;
    private static AdmobRewardedListener s_cAdmobListener = null;
    private static RewardedVideoAd      s_cAdmobAd = null;

    /**
     * These ids are the only ones the switches in IsAdAvailable and DisplayAd handle. Any other
     * id, REWARDED_ALL included, gives false and shows nothing.
     */
    private static final int            REWARDED_ADMOB = 0;
    private static final int            REWARDED_ADCOLONY = 1;
    private static final int            REWARDED_ALL = 3;
    
    //--------------------------------
    public static void Initialize(Activity app)
    {
        try
        {
            s_cLoadedInterstitial = null;

            AdColony.configure(app, APP_ID, ZONE_ID);

            AdColonyRewardListener listener = new AdColonyRewardListener() 
            {
                @Override
                public void onReward(AdColonyReward reward)
                {
                    // Only a successful reward reaches native code; an unsuccessful one is ignored
                    // without a log.
                    if ( reward.success() )
                    {
                        NativeMain.OnWatchFinishedRewardedAds();
                    }
                }
            };

            AdColony.setRewardListener(listener);

            s_cAdmobListener = new AdmobRewardedListener();
            MobileAds.initialize(app, "YOUR_ADMOB_APP_ID");
            s_cAdmobAd = MobileAds.getRewardedVideoAdInstance(app);
            
            // The listener is attached only when the SDK returns an instance; otherwise s_cAdmobAd
            // stays null and every AdMob path below is skipped.
            if ( s_cAdmobAd != null )
            {
                s_cAdmobAd.setRewardedVideoAdListener(s_cAdmobListener);
            }
        } 
        catch(Exception e)
        {
            // A throw at any step skips the steps after it. For example, a throw from
            // AdColony.configure leaves AdMob uninitialized as well.
            HLLog.Log("RewardedAdsManager::Initialize:"+e.getLocalizedMessage());
        }
    }

    //-----------------------
    public static void onDestroy(MainActivity cMain)
    {
        s_cLoadedInterstitial = null;

        if ( s_cAdmobAd != null )
        {
            // The listener is detached before destroy, and the field is nulled so later fetch,
            // display and lifecycle calls skip AdMob.
            s_cAdmobAd.setRewardedVideoAdListener(null);
            s_cAdmobAd.destroy(cMain);
            s_cAdmobAd = null;
        }
    }

    public static void onPause(MainActivity cMain)
    {
        if ( s_cAdmobAd != null )
        {
            s_cAdmobAd.pause(cMain);
        }
    }

    public static void onResume(MainActivity cMain) 
    {
        if ( s_cAdmobAd != null )
        {
            s_cAdmobAd.resume(cMain);
        }
    }

    public static void FetchAds()
    {
        HLLog.Log("RewardedAdsMgr.FetchAds");

        try
        {
            if ( s_cAdmobAd != null )
            {
                HLLog.Log("Loading Admob rewarded");
                MainActivity cMain = MainActivity.GetStaticActivity();
                if ( cMain != null )
                {
                     // The load runs on the UI thread. Because of the isLoaded check, repeated
                     // FetchAds calls do not reload an ad that is already waiting.
                     cMain.runOnUiThread(new Runnable()
                     {
                        public void run()
                        {
                            MainActivity cMain = MainActivity.GetStaticActivity();
                            if ( cMain != null )
                            {
                                try
                                {
                                    if(  s_cAdmobAd != null && !s_cAdmobAd.isLoaded() ) 
                                    {
                                        HLLog.Log("Loading Admob rewarded");
                                        s_cAdmobAd.loadAd("YOUR_ADMOB_REWARDED_AD_UNIT_ID", new AdRequest.Builder().build());
                                    }
                                } catch ( Exception e )
                                {
                                    HLLog.Log("Er:"+e.getMessage() );
                                }
                            }
                        }
                    });
                }
            }

            // AdColony is asked for an ad only when none is held. The listener is created on the
            // first request and reused after that.
            if ( s_cLoadedInterstitial == null )
            {
                if ( s_cInterstitialListener == null )
                {
                    s_cInterstitialListener = new AdColonyInterstitialListener() 
                    {
                        @Override
                        public void onRequestFilled(AdColonyInterstitial ad)
                        {
                            // Ad passed back in request filled callback, ad can now be shown
                            HLLog.Log("onRequestFilled");
                            // Once stored, IsAdAvailable(REWARDED_ADCOLONY) returns true until the
                            // ad is shown and closed or fails to show.
                            s_cLoadedInterstitial = ad;
                        }

                        @Override
                        public void onRequestNotFilled(AdColonyZone zone)
                        {
                            // Ad request was not filled
                            HLLog.Log("onRequestNotFilled");
                            s_cLoadedInterstitial = null;
                        }

                        @Override
                        public void onOpened(AdColonyInterstitial ad)
                        {
                            HLLog.Log("onOpened");
                        }

                        public void onClosed(AdColonyInterstitial ad)
                        {
                            HLLog.Log("onClosed");

                            // After a close the next ad has to come from another FetchAds call.
                            s_cLoadedInterstitial = null;
                        }
                    };
                }

                AdColony.requestInterstitial(ZONE_ID, s_cInterstitialListener);
            }

        } catch( Exception e ) 
        {
            HLLog.Log("FetchAds:E=>"+e.getMessage() );
        }
    }

    //---------------------------------
    public static boolean IsAdAvailable(int nID)
    {
        boolean bIsOK = false;

        switch(nID)
        {
            case REWARDED_ADCOLONY:
                try
                {
                    bIsOK = (s_cLoadedInterstitial != null);
                } catch ( Exception e )
                {
                    HLLog.Log("IsAdAvailable E:"+e.getMessage() );
                }
                break;
            case REWARDED_ADMOB:
                try
                {
                    // Reads the listener's flag, which is set on load and cleared on start or
                    // failure, rather than querying the ad object.
                    bIsOK = (s_cAdmobListener != null && s_cAdmobListener.videoAdsLoaded);
                } catch ( Exception e )
                {
                    HLLog.Log("IsAdAvailable E:"+e.getMessage() );
                }
                break;
        }

        return bIsOK;
    }

    //--------------------------------
    public static void DisplayAd(int nID)
    {
        switch(nID)
        {
            case REWARDED_ADCOLONY:
                try
                {
                    if ( s_cLoadedInterstitial != null )
                    {
                        // When show() returns false the ad is dropped, so availability turns false
                        // and the next FetchAds requests a new one.
                        if ( !s_cLoadedInterstitial.show() )
                        {
                            s_cLoadedInterstitial = null;
                        }
                    }
                } 
                catch ( Exception e )
                {
                }
                break;
            case REWARDED_ADMOB:
                try
                {
                    // Passes when the listener is missing or the flag is set. The runnable then
                    // checks isLoaded again, so show() runs only when the SDK itself reports a
                    // loaded ad.
                    if ( s_cAdmobListener == null || s_cAdmobListener.videoAdsLoaded )
                    {
                        MainActivity cMain = MainActivity.GetStaticActivity();
                        if ( cMain != null )
                        {
                            cMain.runOnUiThread(new Runnable()
                            {
                                public void run()
                                {
                                    try
                                    {
                                        if ( RewardedAdsManager.s_cAdmobAd != null )
                                        {
                                            if ( RewardedAdsManager.s_cAdmobAd.isLoaded() ) 
                                            {
                                                RewardedAdsManager.s_cAdmobAd.show();
                                            }
                                        }
                                    } 
                                    catch ( Exception e )
                                    {
                                        HLLog.Log("DisplayAd:E=>"+e.getMessage() );
                                    }
                                }
                            });
                        }
                    }
                } 
                catch ( Exception e )
                {
                }
                break;
        }
             
    }
}
