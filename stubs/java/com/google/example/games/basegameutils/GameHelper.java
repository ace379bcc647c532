// Stand-in for the Play Games sign-in helper (sign-in is not rebuilt here). A user-initiated
// sign-in starts a sign-in screen for result; the result that the activity forwards decides:
// RESULT_OK signs in, anything else fails. reconnectClient signs in at once; onStop disconnects
// and onStart connects again a player who had signed in.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper {
    public static final int RC_SIGN_IN = 9001;
    public static final String ACTION_SIGN_IN = "com.google.android.gms.games.SIGN_IN";

    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    private final Activity activity;
    private final GoogleApiClient client = new GoogleApiClient();
    private GameHelperListener listener;
    private boolean signedIn = false;
    private boolean connected = false;

    public GameHelper(Activity activity, int clientsToUse) {
        this.activity = activity;
    }

    public void setup(GameHelperListener listener) {
        this.listener = listener;
    }

    public void onStart(Activity activity) {
        if (signedIn && !connected) {
            connect();
        }
    }

    public void onStop() {
        connected = false;
    }

    public void reconnectClient() {
        connect();
    }

    public void beginUserInitiatedSignIn() {
        activity.startActivityForResult(new Intent(ACTION_SIGN_IN), RC_SIGN_IN);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_SIGN_IN) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            connect();
        } else {
            signedIn = false;
            connected = false;
            listener.onSignInFailed();
        }
    }

    public boolean isSignedIn() {
        return connected;
    }

    public GoogleApiClient getApiClient() {
        return client;
    }

    private void connect() {
        signedIn = true;
        connected = true;
        listener.onSignInSucceeded();
    }
}
