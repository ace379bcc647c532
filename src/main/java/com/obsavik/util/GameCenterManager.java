/*
 * Wraps a Google Play Games GameHelper in static state to sign the player in, submit scores, open
 * the achievements and leaderboards screens and unlock achievements the native game reports as
 * cleared. Initialize builds the helper only when Play services report success, and the activity
 * lifecycle calls (onActivityStart, onActivityStop, onActivityResult) then drive connecting. The
 * listener sets s_bLoginSuccess and stores a "signed in before" flag in shared preferences, so the
 * next start tries a silent reconnect. When signed out, DisplayGPGSUI sets pending flags and
 * starts sign-in, and the listener opens the requested screen once sign-in succeeds. Several catch
 * blocks set s_GameHelper to null, which turns later calls into no-ops until Initialize runs
 * again.
 */
package com.obsavik.util;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.google.example.games.basegameutils.GameHelper;
import com.obsavik.hps.MainActivity;

import java.util.Iterator;

public class GameCenterManager
{
	/**
	 * Private preferences file that holds the two sign-in flags below.
	 */
	private final static String PREFERENCE_FILE = "com.obsavik.util";
	private final static String SIGNED_IN_FIELD = "gcsignin";
	/**
	 * Stored as false once the one automatic first sign-in has been attempted; when the key is
	 * absent, isFirstTimeSignin reads it as true.
	 */
	private final static String FIRST_SIGN_IN = "fsn"; //first time signin
	private final static String HHLEADERBOARD = "CgkI7rSiupEWEAIQDg";
	
	private final static int RC_REQUEST = ActivityCode.RC_REQUEST;
	
	/**
	 * Null until Initialize succeeds, and set back to null by Release or by several exception
	 * handlers; every public method checks it before use.
	 */
	private static GameHelper	s_GameHelper = null;
	
	/**
	 * Pending-request flags set by DisplayGPGSUI while signed out and consumed once by
	 * onSignInSucceeded.
	 */
	private static boolean s_FirstTimeSignInAchievement = false;
	private static boolean s_FirstTimeSignInLeaderboard = false;
	/**
	 * Set only by the listener on success; cleared on failure or Release. onActivityStart and
	 * onActivityStop forward to the helper only while it is true.
	 */
	private static boolean s_bLoginSuccess = false;
	/**
	 * Asks onSignInSucceeded to run LoadAchievements after a sign-in that the achievements screen
	 * started.
	 */
	private static boolean s_bAutoLoadAchievements = false;

	//------------------------------------------------------------------------------------------------------------
	private static void SaveBoolean(String szKey, boolean bValue)
	{
		MainActivity cMain = MainActivity.GetStaticActivity();
		// With no activity the write is skipped without any error, so the flag keeps its old
		// value.
		if (cMain == null) return;
		
		SharedPreferences cSharedPreference = cMain.getSharedPreferences(PREFERENCE_FILE, Activity.MODE_PRIVATE);
		SharedPreferences.Editor cEditor = cSharedPreference.edit();
		cEditor.putBoolean(szKey, bValue);
		// commit writes synchronously, so the flag is already on disk when the next
		// onActivityStart reads it.
		cEditor.commit();
	}

	//-----------------------------------------------------------------------------
	private static boolean GetBoolean(String szKey, boolean bDefault)
	{
		boolean bResult = false;
		MainActivity cMain = MainActivity.GetStaticActivity();
		if (cMain != null) 
		{
			SharedPreferences cSharedPreference = cMain.getSharedPreferences(PREFERENCE_FILE, Activity.MODE_PRIVATE);
			bResult = cSharedPreference.getBoolean(szKey, bDefault);
		}
		return bResult;
	}

	//-----------------------------------------------------------------------------
	private static void ClearSignedInBefore()
	{
		SaveBoolean(SIGNED_IN_FIELD,false);
	}
	
	//-----------------------------------------------------------------------------
	private static void SaveSignedInBefore()
	{
		SaveBoolean(SIGNED_IN_FIELD,true);
	}
	
	//-----------------------------------------------------------------------------
    private static boolean hasSignedInBefore()
    {
    	return GetBoolean(SIGNED_IN_FIELD,false);
    }
    
  //-----------------------------------------------------------------------------
    private static void SaveFirstTimeSignInDone()
    {
    	// Writing false marks the first-time prompt as used; a fresh preferences file reads true
    	// through the default in isFirstTimeSignin.
    	SaveBoolean(FIRST_SIGN_IN,false);
    }
    
    //--------------------------------------------------------------------
    private static boolean isFirstTimeSignin()
    {
    	return GetBoolean(FIRST_SIGN_IN, true);
    }
    //--------------------------------------------------------------------
    private static boolean IsGooglePlayServicesAvailable(Activity cMain)
    {
    	boolean bResult = false;
    	try
    	{
    		GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
    		int result = googleAPI.isGooglePlayServicesAvailable(cMain);
    		// Any other status, for example one asking for a Play services update, counts as
    		// unavailable, so Initialize leaves s_GameHelper null.
    		if( result == ConnectionResult.SUCCESS )
    		{ bResult = true; } 
    		else
    		{ bResult = false; }
    	}
    	catch(Exception e)
    	{
    		HLLog.Log("err:"+e.getMessage());	
    	}
    	
    	return bResult;
    }
	//-----------------------------------------------------------------------------
	public static void Initialize(Activity cMain)
	{
		if( IsGooglePlayServicesAvailable(cMain) )
		{
			try
			{
				s_GameHelper = new GameHelper(cMain, 9);
				// The listener's callbacks are the only place s_bLoginSuccess becomes true.
				s_GameHelper.setup(new GameCenterXBridgeListener());
				s_bLoginSuccess = false;
				s_bAutoLoadAchievements = false;
			}
			catch(Exception e)
			{
				HLLog.Log("Err: " + e.getMessage());
				s_GameHelper = null;
			}
		}
	}
	
	//-----------------------------------------------------------------------------
	public static void Release()
	{
		if(s_GameHelper != null)
		{
			// The helper is stopped before the reference is dropped, so it is not left running.
			s_GameHelper.onStop();
			s_GameHelper = null;
			s_bLoginSuccess = false;
		}
	}

	//-----------------------------------------------------------------------------
	public static void onActivityStart(Activity cMain)
	{
		if(s_GameHelper != null)
		{
			// Drops any auto-load request left from an earlier screen request; only a fresh
			// DisplayGPGSUI call sets it again.
			s_bAutoLoadAchievements = false;
			
			// Branch order: a live login just restarts the helper; otherwise a past sign-in
			// triggers a silent reconnect; otherwise, on API 14 and up, a one-time user-initiated
			// sign-in.
			if(s_bLoginSuccess)
			{
				HLLog.Log("already login");
				try
				{
					s_GameHelper.onStart(cMain);
				}
				catch(Exception e)
				{
					HLLog.Log("Err: " + e.getMessage());
					s_GameHelper = null;
				}
			}
			else if(hasSignedInBefore())
			{
				HLLog.Log("trying to auto sign in");
				try
				{
					// The flag is cleared before reconnecting and set again only by
					// onSignInSucceeded, so a reconnect that never completes is not retried on
					// every start.
					ClearSignedInBefore();
					s_GameHelper.reconnectClient();
				}
				catch(Exception e)
				{
				
				}
			}
			else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			{
				if(isFirstTimeSignin() && cMain != null)
				{
					HLLog.Log("First time sign in GPS");
					// Marked done before the attempt, so the prompt appears at most once even if
					// the player cancels or the call throws.
					SaveFirstTimeSignInDone();
					try
					{
						s_GameHelper.beginUserInitiatedSignIn();
					}
					catch(Exception e)
					{
					
					}
				}
			}
		}
	}
	
	//-----------------------------------------------------------------------------
	public static void onActivityStop()
	{
		if(s_GameHelper != null)
		{
			// Stops only after a successful login, matching onActivityStart, which calls onStart
			// only in that case.
			if(s_bLoginSuccess)
			{
				try
				{
					s_GameHelper.onStop();
				}
				catch(Exception e)
				{
					HLLog.Log("Err: " + e.getMessage());
					s_GameHelper = null;
				}	
			}
		}
	}
	
	//-----------------------------------------------------------------------------
	public static boolean onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		boolean bResult = false;
		if(s_GameHelper == null)
		{
			bResult = false;
		}
		else
		{
			// True means a helper existed and the result was handed to it, even if handing it over
			// threw.
			bResult = true;
			
			try
			{
				s_GameHelper.onActivityResult(requestCode, resultCode, data);
			}
			catch(Exception e)
			{
				HLLog.Log("Err: " + e.getMessage());
				s_GameHelper = null;
			}

		}
		return bResult;
	}
	
	//-----------------------------------------------------------------------------
	static class GameCenterXBridgeListener implements GameHelper.GameHelperListener
	{
		@Override
		public void onSignInSucceeded() 
		{
			MainActivity cMain = MainActivity.GetStaticActivity();
			// Without an activity the success is ignored: s_bLoginSuccess stays false and no flag
			// is saved.
			if (cMain != null)
			{
				HLLog.Log("signed in success");
				
				s_bLoginSuccess = true;
				//save the sign in 
				SaveSignedInBefore();

				 // Load the achievements and unlock the locally cleared ones
				if(s_bAutoLoadAchievements)
				{
					s_bAutoLoadAchievements = false;
					LoadAchievements();
				}
				
				// The achievements request wins; both flags are cleared so only one screen opens.
				// If both were set, achievements are shown.
				if(s_FirstTimeSignInAchievement)
				{
					s_FirstTimeSignInAchievement = false;
					s_FirstTimeSignInLeaderboard = false;
					DisplayGPGSUI(true);		
				}
				else if(s_FirstTimeSignInLeaderboard)
				{
					s_FirstTimeSignInLeaderboard = false;
					DisplayGPGSUI(false);
				}
			}
		}

		@Override
		public void onSignInFailed() {
			HLLog.Log("sign in failed");
			// With the flag cleared, the next onActivityStart skips the silent reconnect.
			ClearSignedInBefore();
			s_bLoginSuccess = false;
		}
	}
	
    //-----------------------------------------------------------------------------
    public static void LoadAchievements() 
    {
    	HLLog.Log("LoadAchievements");

        if(s_GameHelper != null)
        {
        	try
        	{
        		// Passing false lets the load use cached data instead of forcing a server reload;
        		// the result arrives later in onResult.
        		Games.Achievements.load(s_GameHelper.getApiClient(), false).setResultCallback(new ResultCallback<Achievements.LoadAchievementsResult>()
        		{
        			@Override
        			public void onResult(Achievements.LoadAchievementsResult cAchievements)
        			{
        				MainActivity cMain = MainActivity.GetStaticActivity();
        				if (cMain != null)
        				{
        					try
        					{
        						AchievementBuffer aBuffer = cAchievements.getAchievements();
        						Iterator<Achievement> aIterator = aBuffer.iterator();
        						while(aIterator.hasNext())
        						{
        							Achievement ach = aIterator.next();
        							int nState = ach.getState();
        							// Only revealed achievements are checked; already unlocked and
        							// hidden ones are skipped.
        							if(Achievement.STATE_REVEALED == nState)
        							{
        								String szID = ach.getAchievementId();
        								// Asks the native game whether the player has cleared this
        								// achievement locally.
        								boolean cleared = IsAchievementCleared(szID);

        								if (cleared)
        								{
        									HLLog.Log("unlocking:"+szID);
        									UnlockAchievement(szID);
        								}
        							}
        						}
        						aBuffer.release();
        					}
        					catch(Exception e)
        					{
        						HLLog.Log("err:"+e.getMessage());	
        					}
        				}
        			}
        		});
        	}
        	catch(Exception e)
        	{
        		HLLog.Log("err:"+e.getMessage());	
        	}
        }
    }

    //-----------------------------------------------------------------------------
    public static void UnlockAchievement(final String achievementId)
    {
    	if(s_GameHelper != null)
    	{
    		try
    		{
    			// When the client is not connected, the unlock is dropped and not queued.
    			if (s_GameHelper.isSignedIn()) 
    			{
    				Games.Achievements.unlock(s_GameHelper.getApiClient(), achievementId);
    			}
    		}
    		catch(Exception e)
    		{
    			HLLog.Log("Err: " + e.getMessage());
    			s_GameHelper = null;
    		}	
    	}
    }
    
    //-----------------------------------------------------------------------------
    public static void UpdateScore(int newScore)
    {
    	if(s_GameHelper != null && s_GameHelper.isSignedIn())
    	{
    		try
    		{
    			// Scores always go to the single leaderboard in HHLEADERBOARD; a failed submit is
    			// ignored.
    			Games.Leaderboards.submitScore(s_GameHelper.getApiClient(), HHLEADERBOARD, newScore);
    		}
    		catch(Exception e)
    		{
    			
    		}
    	}
    }
    
    //-----------------------------------------------------------------------------
    public static void DisplayGPGSUI(final boolean bAchievements)
    {
    	if(s_GameHelper != null)
    	{
    		MainActivity cMain = MainActivity.GetStaticActivity();
    		if (cMain != null)
    		{
    			// The work is posted to the UI thread, and the activity is fetched again inside
    			// because it may be gone by the time the Runnable runs.
    			cMain.runOnUiThread(new Runnable()
    			{
    				@Override
    				public void run()
    				{
    					try
    					{
    						MainActivity cMain = MainActivity.GetStaticActivity();
    						if (cMain != null)
    						{
    							// Signed out: the requested screen is remembered and sign-in
    							// starts. For bAchievements true, both the achievement and
    							// auto-load flags are set, so after success achievements are
    							// synced first and then the screen opens.
    							if (!s_GameHelper.isSignedIn())
    							{
    								if(bAchievements)
    								{
    									s_FirstTimeSignInAchievement = true;
    									s_bAutoLoadAchievements = true;
    								}
    								else
    								{
    									s_FirstTimeSignInLeaderboard = true;
    								}
    								s_GameHelper.beginUserInitiatedSignIn();
    							}
    							else
    							{
									if(bAchievements)
									{
										// The load finishes asynchronously, so the screen can open
										// before these unlocks complete.
										LoadAchievements();
										cMain.startActivityForResult(Games.Achievements.getAchievementsIntent(s_GameHelper.getApiClient()), RC_REQUEST);
									}
									else
									{
										cMain.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(s_GameHelper.getApiClient()), RC_REQUEST);
									}
    							}
    						}
    					}
    					catch(Exception e)
    					{
    						HLLog.Log("Err: " + e.getMessage());
    						s_GameHelper = null;
    					}
    				}
    			});
    		}
    	}
    }
    //-----------------------------------------------------------------------------
    public static native boolean IsAchievementCleared(String achievementId);
}
