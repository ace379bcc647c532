// Stand-in for the AWS SDK's S3 client (the cloud store can't be had here); TransferUtility keeps
// the objects on this machine.
package com.amazonaws.services.s3;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;

public class AmazonS3Client {
    public AmazonS3Client(CognitoCachingCredentialsProvider provider) {
    }
}
