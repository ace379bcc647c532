// Stand-in for the Facebook SDK's access token (sign-in is not rebuilt here): LoginManager makes
// one when a login succeeds and drops it on logout.
package com.facebook;

public class AccessToken {
    private static AccessToken current = null;

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public String getToken() {
        return token;
    }
}
