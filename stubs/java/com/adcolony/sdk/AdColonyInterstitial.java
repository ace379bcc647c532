// Stand-in for an AdColony interstitial: show plays it once through its callbacks (opened, the
// reward with success, closed); a second show fails.
package com.adcolony.sdk;

public class AdColonyInterstitial {
    private final AdColonyInterstitialListener listener;
    private boolean shown = false;

    AdColonyInterstitial(AdColonyInterstitialListener listener) {
        this.listener = listener;
    }

    public boolean show() {
        if (shown) {
            return false;
        }
        shown = true;
        listener.onOpened(this);
        AdColony.reward(new AdColonyReward(true));
        listener.onClosed(this);
        return true;
    }
}
