// Stand-in for the Facebook SDK's login manager (sign-in is not rebuilt here). A login starts a
// sign-in screen for result; the result that the activity forwards through CallbackManager
// decides: RESULT_OK signs in with a new token, RESULT_CANCELED cancels, anything else fails.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

public class LoginManager {
    public static final int LOGIN_REQUEST_CODE = 0xface;
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";

    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerLoginCallback(callback);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra("permissions", new ArrayList<String>(permissions));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    public void onLoginResult(int resultCode, FacebookCallback<LoginResult> callback) {
        if (resultCode == Activity.RESULT_OK) {
            AccessToken token = new AccessToken(UUID.randomUUID().toString());
            AccessToken.setCurrentAccessToken(token);
            callback.onSuccess(new LoginResult());
        } else if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else {
            callback.onError(new FacebookException("login failed with result " + resultCode));
        }
    }
}
