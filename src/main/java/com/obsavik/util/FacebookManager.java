/*
 * Wraps Facebook login. Initialise registers a callback that maps success, cancel and error to
 * codes 0, 1 and 2, then sends them to native code on the OpenGL thread. Activity results must be
 * forwarded through onActivityResult, which does nothing until Initialise has created the callback
 * manager.
 */
package com.obsavik.util;

import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

public class FacebookManager {
	
	private static CallbackManager cbm;

	public static void Initialise() {
		cbm = CallbackManager.Factory.create();
		

		LoginManager.getInstance().registerCallback(cbm, new FacebookCallback<LoginResult>() {
		    @Override
		    public void onSuccess(LoginResult loginResult) {

		    	performLoginCallback(0);
		    }

		    @Override
		    public void onCancel() {
		    	performLoginCallback(1);
		    }

		    @Override
		    public void onError(FacebookException exception) {
                HLLog.Error(exception.getLocalizedMessage());
                performLoginCallback(2);
		    }
		});
	}
	
	public static String GetAccessToken() {
		AccessToken token = AccessToken.getCurrentAccessToken();

		// Null when no user is logged in.
		if (token == null)
		    return null;
		
		return token.getToken();
	}


	public static void login() {
		// The login screen is started from the UI thread and asks only for public_profile.
		NativeMain.GetMainActivity().runOnUiThread(new Runnable(){

			@Override
			public void run() {
				LoginManager.getInstance().logInWithReadPermissions(NativeMain.GetMainActivity(), Arrays.asList("public_profile"));
			}
			
		});
	}
	
	public static void logout() {
		LoginManager.getInstance().logOut();
	}
	
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(cbm != null)
			cbm.onActivityResult(requestCode, resultCode, data);
	}
	public static native void performLoginCallbackNative(int nCallback);
	public static void performLoginCallback(final int nErrorCode) {
		// The native callback runs on the OpenGL thread, not on the thread that delivered the
		// result.
		NativeMain.runOnOpenglThread(new Runnable() {
            public void run() {
                performLoginCallbackNative(nErrorCode);
            }});
	}
}
