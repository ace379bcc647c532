// Stand-in for the AWS SDK's Cognito credentials (a sign-in service, not rebuilt here): it only
// carries the identity pool and region to the clients built from it.
package com.amazonaws.auth;

import android.content.Context;

import com.amazonaws.regions.Regions;

public class CognitoCachingCredentialsProvider {
    final String identityPoolId;
    final Regions region;

    public CognitoCachingCredentialsProvider(Context context, String identityPoolId, Regions region) {
        this.identityPoolId = identityPoolId;
        this.region = region;
    }
}
