// Stand-in for the AWS SDK's Cognito credentials (a sign-in service, not rebuilt here): the
// stand-in clients built from it need no credentials.
package com.amazonaws.auth;

import android.content.Context;

import com.amazonaws.regions.Regions;

public class CognitoCachingCredentialsProvider {
    public CognitoCachingCredentialsProvider(Context context, String identityPoolId, Regions region) {
    }
}
