/*
 * Gives the native side access to device and app facts and to a few system actions. It fetches the
 * advertising ID once on a background thread, opens URLs and store or social pages through view
 * intents, reports the OS version, device model, app version, a locale code and the WebView user
 * agent, and exits the app or copies text to the clipboard on the UI thread. Each call looks up
 * the activity through MainActivity.GetStaticActivity.
 */
package com.obsavik.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebView;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.obsavik.hps.MainActivity;

import java.util.Locale;

public class SystemManager
{
	/**
	 * Stays null until the background lookup started by OnCreate succeeds, which is what
	 * GetAdvertisingID returns meanwhile.
	 */
	private static volatile String m_szAdvertisingID = null;

    public static void OnCreate()
    {
    	if (null == m_szAdvertisingID)
    	{
    		try
    		{
    			(new Thread(new Runnable()
    	        {
    				@Override
    	            public void run()
    	            {
    					try
    					{
    	    	            MainActivity cMain = MainActivity.GetStaticActivity();
    	    	            // If this throws, the field stays null, and a later OnCreate will try
    	    	            // again.
    	    	            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(cMain);
    	    	            // Written from the worker thread; the field is volatile so other
    	    	            // threads see the value.
    	    	            m_szAdvertisingID = adInfo.getId();
    	    				HLLog.Log("AdvertisingID:" + m_szAdvertisingID);
    					}
    					catch (Exception e)
    					{
    						HLLog.Log("Error:" + e.getLocalizedMessage());
    					}
    	            }
    	    	})).start();
    		}
    		catch (Exception e)
    		{
    			HLLog.Log("Error:" + e.getLocalizedMessage());
    		}
    	}
    }  
    
    public static void GotoURL(String szUrl)
    {
		try
		{
			Intent cIntent = new Intent(Intent.ACTION_VIEW);
			cIntent.setData(Uri.parse(szUrl));
			MainActivity cMain = MainActivity.GetStaticActivity();
			if (null != cMain)
			{
				// Does nothing when no activity is alive, and a missing handler for the URL is
				// caught and logged below.
				cMain.startActivity(cIntent);	
			}
		}
		catch (Exception e)
		{
			HLLog.Error("Error:" + e);
		}
    }
    
    public static void GotoStore()
    {
    	GotoURL("market://details?id=com.obsavik.hps");
    }
    
    public static void GotoFBPage()
    {
    	MainActivity cMain = MainActivity.GetStaticActivity();
    	
    	try 
    	{
			// Throws when the package is not installed, which routes to the web page in the catch.
			// A null activity or a failed launch falls back the same way.
			cMain.getPackageManager().getPackageInfo("com.facebook.katana", 0);
			cMain.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/100000000000001")));
		} 
    	catch (Exception e)
		{
          GotoURL("https://m.facebook.com/100000000000001");
		}
    }

    public static String GetAdvertisingID()
    {
    	return m_szAdvertisingID;
    }
    
    public static String GetOSVersion()
    {
    	return Build.VERSION.RELEASE;
    }
    
    public static String GetDeviceModel()
    {
    	return Build.MODEL;
    }
    
    public static String GetAppVersionCode()
    {
    	String szVersion = "";
		try 
		{
	        Activity mainAct = MainActivity.GetStaticActivity();		    
			PackageManager manager = mainAct.getPackageManager();
		    PackageInfo info = manager.getPackageInfo(mainAct.getPackageName(), 0);
		    // Version name followed by the numeric code, for example "1.2 (34)". An empty string
		    // is returned on failure.
		    szVersion = info.versionName + " (" + info.versionCode + ")";
		} 
		catch (Exception e)
		{
		    HLLog.Error("[GetAppVersionCode] exception:" + e);
		}
		return szVersion;
    }
    
    public static String GetLocale()
    {
		Locale defaultLocale = Locale.getDefault();

		// Any language not matched below falls back to "en", for example "fr" gives "en".
		String szLocale = "en";
		String szCodeString = defaultLocale.getLanguage();
		if (szCodeString.startsWith("de"))
		{
			szLocale = "de";
		}
		else if (szCodeString.startsWith("ko"))
		{
			szLocale = "ko";
		}
		else if (szCodeString.startsWith("ru"))
		{
			szLocale = "ru";
		}
		else if (szCodeString.startsWith("es"))
		{
			szLocale = "es";
		}
		else if (szCodeString.startsWith("pt"))
		{
			szLocale = "pt";
		}
		else if (szCodeString.startsWith("ja"))
		{
			szLocale = "ja";
		}
		else if (szCodeString.startsWith("in"))
		{
			szLocale = "id";
		}
		else if (szCodeString.startsWith("th"))
		{
			szLocale = "th";
		}
		else if (szCodeString.startsWith("zh"))
		{
			String szCodeStringSub = defaultLocale.getCountry();
			// Only the countries listed here select traditional script, for example zh_TW gives
			// "zh-Hant". Any other country, such as zh_CN or none at all, gives "zh-Hans".
			if (szCodeStringSub.equals("HANT"))
			{
				szLocale = "zh-Hant"; //Chinese traditional 
			}
			else if (szCodeStringSub.equals("HK"))
			{
				szLocale = "zh-Hant"; //Chinese traditional 
			}
			else if (szCodeStringSub.equals("TW"))
			{
				szLocale = "zh-Hant"; //Chinese traditional 
			}
			else
			{
				szLocale = "zh-Hans"; //Chinese simplified
			}
		}

		return szLocale; 
    }
    
    public static String GetUserAgentString()
    {
    	MainActivity cMain = MainActivity.GetStaticActivity();
    	if (null == cMain)
    	{
    		return "";
    	}
    	String szRet = "";
    	try
    	{
	    	try 
	    	{
	    		// A throwaway WebView is created only to read its default user agent. An empty
	    		// string is returned if that fails.
	    		szRet = new WebView(cMain).getSettings().getUserAgentString();
	    	} 
	    	catch (Exception e)
	    	{
	    		HLLog.Log("GetUserAgentString => Error:" + e.getMessage());
	    	}
    	}
    	catch (Throwable e)
    	{
    	}
    	return szRet;
    }
    
    public static void ExitApplication()
    {
    	MainActivity cMain = MainActivity.GetStaticActivity();
    	if (null != cMain)
    	{
	    	// The shutdown flag is set before finish is queued, so it is already in place when the
	    	// activity begins closing.
	    	MainActivity.SetShutdown();
	    	cMain.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// The activity is fetched again because it may be gone by the time the UI
					// thread runs this.
					MainActivity cMain = MainActivity.GetStaticActivity();
					if (null != cMain)
					{
				    	cMain.finish();
					}
			    	
				}
			});
    	}
    }
    
    public static void SendToClipBoard(final String szContent)
    {
    	MainActivity cMain = MainActivity.GetStaticActivity();
    	cMain.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				final ClipboardManager clipboard = (ClipboardManager) MainActivity.GetStaticActivity().getSystemService(Context.CLIPBOARD_SERVICE);
	        	// Plain-text clip with the label "HPS ID", posted on the UI thread together with
	        	// the clipboard call.
	        	final ClipData clip = ClipData.newPlainText("HPS ID", szContent);
	        	clipboard.setPrimaryClip(clip);
			}
		});
    }
}
