// Stand-in for an AdColony zone (ads are not rebuilt here).
package com.adcolony.sdk;

public class AdColonyZone {
}
