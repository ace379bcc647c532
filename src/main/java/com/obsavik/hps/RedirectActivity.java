/*
 * Turns a VIEW intent's URI into host, action and query strings and passes them as extras to
 * MainActivity, then always finishes, so it never stays on the back stack.
 */
package com.obsavik.hps;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.obsavik.util.HLLog;

public class RedirectActivity extends Activity {

	static {
		System.loadLibrary("HappyPetStory");
	}

	public static final String KEY_HOST = "redirect_host";
	public static final String KEY_ACTION = "redirect_action";
	public static final String KEY_QUERY = "redirect_query";

	String mHost = null;
	String mAction = null;
	String mQuery = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        HLLog.Log("RedirectActivity.onCreate");
        super.onCreate(savedInstanceState);

		parseUrlSchemeIfExists();

		try {
			Intent pIntent = new Intent(this, Class.forName("com.obsavik.hps.MainActivity"));
			// CLEAR_TOP with SINGLE_TOP delivers the intent to a running MainActivity instead of
			// stacking a new one.
			pIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			if (pIntent.resolveActivity(this.getPackageManager()) != null) {

				pIntent.putExtra(KEY_HOST, mHost);
				pIntent.putExtra(KEY_ACTION, mAction);
				pIntent.putExtra(KEY_QUERY, mQuery);

				startActivity(pIntent);
			}
		}
		catch (ClassNotFoundException cNF)
		{
			HLLog.Log("MainActivity class not found");
		}

		finish();
	}

	public void parseUrlSchemeIfExists() {
		try {
			// Non-VIEW intents leave all three as empty strings. An exception is logged and keeps
			// whatever was set so far.
			mHost = "";
			mAction = "";
			mQuery = "";

			Intent cIntent = getIntent();
			if(Intent.ACTION_VIEW.equals(cIntent.getAction())) {
				
				Uri cUri = cIntent.getData();

				// With host "action", the last path segment becomes the action: path
				// /shop/buy?otp=12 gives "action", "buy", "otp=12", and the query is null without
				// otp. Other URIs take the last path segment as host, e.g. /shop?action=buy gives
				// "shop", "buy", "".
				if (cUri.getHost().compareTo("action") == 0) {
					mHost = cUri.getHost();
					String arrayPath[] = cUri.getPath().split("/");
					if (arrayPath != null)
						mAction = arrayPath[arrayPath.length-1];
					else
						mAction = null;

					mQuery = cUri.getQueryParameter("otp");
					if(mQuery != null)
						mQuery = "otp=" + mQuery;
				} else {
					String arrayPath[] = cUri.getPath().split("/");
					String queryTemp = cUri.getQueryParameter("otp");
					String actionTemp = cUri.getQueryParameter("action");

					if(queryTemp == null)
						queryTemp = "";
					else
						queryTemp = "otp=" + queryTemp;

					if(actionTemp == null)
						actionTemp = "";

					mHost = arrayPath[arrayPath.length-1];
					mAction = actionTemp;
					mQuery = queryTemp;
				}
			} else {
				HLLog.Log("no URL scheme:" + cIntent.getAction());
			}
		}catch(Exception e){
			HLLog.Log("SetURLSchemeIfExists err:" + e.getLocalizedMessage());
		}
	}
}
