/*
 * Robolectric tests of Facebook login and game-services sign-in. In each test the activity starts
 * a sign-in screen for result. answer takes that request, checks its action and feeds back a
 * result code. The tests then check the callback sent to native, the access token, the saved
 * sign-in flag, or the client's scores and achievement states.
 */
package com.obsavik.hps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.achievement.Achievements;
import com.google.example.games.basegameutils.GameHelper;
import com.obsavik.util.FacebookManager;
import com.obsavik.util.GameCenterManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** Facebook login and game services. */
public class SignInTest extends GameTestBase {

	/** Answers the sign-in screen that the activity started, as the user would. */
	private void answer(String szAction, int nResult) {
		// Each call takes one request off the queue, so a request consumed earlier cannot be
		// answered twice.
		ShadowActivity.IntentForResult cRequest = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(szAction, cRequest.intent.getAction());
		// The result goes back through the activity's onActivityResult with the request's own code
		// and no data.
		shadowOf(activity).receiveResult(cRequest.intent, nResult, null);
	}

	@Test
	public void facebookLoginAnswersNativeOnTheGLThread() throws Exception {
		// Throws away the sign-in request from the game services' first start, so that the next
		// request is the login's.
		shadowOf(activity).getNextStartedActivityForResult(); // the game services' first sign-in
		FacebookManager.login();
		answer(LoginManager.ACTION_LOGIN, Activity.RESULT_OK);
		// OK maps to 0, CANCELED to 1 and any other code to 2. The callback runs on the GL thread,
		// so the test waits for it.
		await("performLoginCallbackNative(0)");
		assertNotNull(FacebookManager.GetAccessToken());
		FacebookManager.logout();
		assertNull(FacebookManager.GetAccessToken());

		FacebookManager.login();
		answer(LoginManager.ACTION_LOGIN, Activity.RESULT_CANCELED);
		await("performLoginCallbackNative(1)");
		FacebookManager.login();
		answer(LoginManager.ACTION_LOGIN, Activity.RESULT_FIRST_USER);
		await("performLoginCallbackNative(2)");
		assertNull(FacebookManager.GetAccessToken());
	}

	private static GoogleApiClient client() throws Exception {
		return ((GameHelper) getStatic(GameCenterManager.class, "s_GameHelper")).getApiClient();
	}

	private boolean signedInBefore() {
		// This flag decides whether a later start asks for sign-in again.
		return activity.getSharedPreferences("com.obsavik.util", Activity.MODE_PRIVATE).getBoolean("gcsignin", false);
	}

	@Test
	public void gameServicesSignInOnceThenReconnect() throws Exception {
		// A new install's first start asks for sign-in.
		answer(GameHelper.ACTION_SIGN_IN, Activity.RESULT_OK);
		assertTrue(signedInBefore());
		GameCenterManager.UpdateScore(1200);
		assertEquals(Long.valueOf(1200), client().scores.get("CgkI7rSiupEWEAIQDg"));

		// A later start reconnects without asking.
		restart(new Intent(Intent.ACTION_MAIN));
		// A start after a successful sign-in asks for no sign-in screen.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		GameCenterManager.UpdateScore(5);
		assertEquals(Long.valueOf(5), client().scores.get("CgkI7rSiupEWEAIQDg"));
	}

	@Test
	public void displayWhileSignedOutSignsInThenUnlocksAndOpensTheScreen() throws Exception {
		answer(GameHelper.ACTION_SIGN_IN, Activity.RESULT_CANCELED);
		assertFalse(signedInBefore());
		GameCenterManager.UpdateScore(9);
		// After a cancelled sign-in, no score is sent.
		assertTrue(client().scores.isEmpty());

		client().achievementStates.put("a1", 1);
		client().achievementStates.put("a2", 0);
		GameCenterManager.DisplayGPGSUI(true);
		answer(GameHelper.ACTION_SIGN_IN, Activity.RESULT_OK);
		// Only the achievement with state 1 is unlocked, and its state becomes 0.
		assertEquals(1, count("unlocking:a1"));
		assertEquals(0, count("unlocking:a2"));
		assertEquals(Integer.valueOf(0), client().achievementStates.get("a1"));
		// true opens the achievements screen after sign-in; false, below, opens the leaderboards.
		assertEquals(Achievements.ACTION_SHOW, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

		GameCenterManager.DisplayGPGSUI(false);
		assertEquals("com.google.android.gms.games.SHOW_LEADERBOARDS", shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
	}
}
