// Stand-in for the AWS SDK's transfer states: the two a finished transfer ends in.
package com.amazonaws.mobileconnectors.s3.transferutility;

public enum TransferState {
    COMPLETED,
    FAILED
}
