/*
 * Loads and shows a single AdMob interstitial on the UI thread of the current MainActivity.
 * CacheInterstitial replaces any earlier ad with a new one for the given unit id, attaches a
 * CAdmobListener that reports the load result to native code, and starts the load.
 * ShowInterstitial later shows whichever ad is held. Both methods post their work with
 * runOnUiThread and fetch the activity again inside the runnable, because it may be gone by the
 * time the runnable runs. Exceptions are logged and not rethrown, so callers get no error back.
 */
package com.obsavik.util.ads;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.obsavik.hps.MainActivity;
import com.obsavik.util.HLLog;

//---------------------------------------------------
public class InterstitialManager
{
    /**
     * The most recent interstitial; every CacheInterstitial replaces it, and nothing here clears
     * it.
     */
    private static InterstitialAd   m_cAdmobInterstitial = null;
    private static CAdmobListener   m_admobListener = null;

    //----------------------------
    public static void CacheInterstitial(final String szAdID)
    {
            MainActivity cMain = MainActivity.GetStaticActivity();
            // With no activity nothing is loaded and no load reply reaches native code.
            if ( cMain != null )
            {
                cMain.runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        try
                        {

                            MainActivity cMain = MainActivity.GetStaticActivity();
                            if ( cMain != null )
                            {
                                m_cAdmobInterstitial = new InterstitialAd(cMain);
                                m_cAdmobInterstitial.setAdUnitId(szAdID);
                                
                                // The listener is attached before loadAd so the load result cannot
                                // arrive before anyone is listening for it.
                                m_admobListener = new CAdmobListener();
                                m_admobListener.SetInterstitial(m_cAdmobInterstitial);
                                m_cAdmobInterstitial.setAdListener(m_admobListener);
                                        
                                m_cAdmobInterstitial.loadAd(new AdRequest.Builder().build());
                            }
                        } catch( Exception e ) 
                        {
                            HLLog.Log("Error occurred:"+e.getMessage() );
                        }
                    }    
                });
        }
    }

    //--------------------------------
    public static void ShowInterstitial()
    {
        // Checked before posting so nothing is queued when no ad was ever cached; the check is
        // repeated inside the runnable.
        if ( m_cAdmobInterstitial != null )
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
                            MainActivity cMain = MainActivity.GetStaticActivity();
                            if ( cMain != null )
                            {
                                if ( m_cAdmobInterstitial != null )
                                {
                                    m_cAdmobInterstitial.show();
                                }
                            }
                        } catch( Exception e ) 
                        {
                            HLLog.Log("Error occurred:"+e.getMessage() );
                        }
                    }   
                });            
            }
        }
    }
}
