/*
 * Drives the interstitial and rewarded ad managers through the main looper and counts the native
 * callback lines they log. An empty unit id reports a failed interstitial load, a non-empty one
 * reports success, and showing then starts an activity with the ad's show action. Rewarded ads for
 * indices 0 and 1 each pay once per fetch, and index 3 never becomes available.
 */
package com.obsavik.hps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.android.gms.ads.InterstitialAd;
import com.obsavik.util.ads.InterstitialManager;
import com.obsavik.util.ads.RewardedAdsManager;

import org.junit.Test;

/** Interstitial and rewarded ads. */
public class AdsTest extends GameTestBase {

	@Test
	public void interstitialLoadsAndShows() {
		InterstitialManager.CacheInterstitial("");
		idle();
		assertEquals(1, count("OnInterstitialLoadReply(false)"));

		InterstitialManager.CacheInterstitial("ca-app-pub-unit");
		idle();
		assertEquals(1, count("OnInterstitialLoadReply(true)"));
		// The sign-in activity started at launch sits first in the queue, so it is taken off here
		// and the next read sees the ad.
		shadowOf(activity).getNextStartedActivity(); // the game services' first sign-in
		InterstitialManager.ShowInterstitial();
		idle();
		assertEquals(InterstitialAd.ACTION_SHOW, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void rewardedAdsOfBothProvidersPayOnceEach() {
		assertFalse(RewardedAdsManager.IsAdAvailable(0));
		RewardedAdsManager.FetchAds();
		idle();
		assertTrue(RewardedAdsManager.IsAdAvailable(0));
		assertTrue(RewardedAdsManager.IsAdAvailable(1));

		RewardedAdsManager.DisplayAd(0);
		assertEquals(1, count("OnWatchFinishedRewardedAds()"));
		assertFalse(RewardedAdsManager.IsAdAvailable(0));
		RewardedAdsManager.DisplayAd(1);
		assertEquals(2, count("OnWatchFinishedRewardedAds()"));
		assertFalse(RewardedAdsManager.IsAdAvailable(1));

		// After paying, each index stays unavailable until a new fetch, so these repeats and the
		// unknown index 3 leave the count at two.
		RewardedAdsManager.DisplayAd(0);
		RewardedAdsManager.DisplayAd(1);
		RewardedAdsManager.DisplayAd(3);
		assertEquals(2, count("OnWatchFinishedRewardedAds()"));
		assertFalse(RewardedAdsManager.IsAdAvailable(3));
	}
}
