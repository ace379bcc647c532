// Stand-in for the AWS SDK's region list: the one region the game uses.
package com.amazonaws.regions;

public enum Regions {
    US_EAST_1
}
