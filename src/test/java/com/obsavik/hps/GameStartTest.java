/*
 * Checks the start sequence: the activity publishes itself and shows a GLSurfaceView, the first
 * surface sets the native paths and initialises native once, and later surfaces report only a lost
 * context. It also checks that pausing holds back music, screenshots and ad fetches until resume.
 * Finally, it checks that the immersive flags return after text input.
 */
package com.obsavik.hps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.opengl.GLSurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.obsavik.util.SoundManager;
import com.obsavik.util.TextInputManager;
import com.obsavik.util.ads.RewardedAdsManager;

import org.junit.Test;

/** Start, pause and resume, and immersive mode. */
public class GameStartTest extends GameTestBase {

	@Test
	public void startInitialisesTheNativeGameAndRendersAtThirtyFps() {
		assertSame(activity, MainActivity.GetStaticActivity());
		ViewGroup cContent = activity.findViewById(android.R.id.content);
		assertTrue(cContent.getChildAt(0) instanceof GLSurfaceView);
		assertTrue(log().contains("MainActivity.onCreate"));
		assertTrue(log().contains("AmazonManager::Initialize"));

		surface(720, 1280);
		String szFiles = activity.getFilesDir().getAbsolutePath();
		assertEquals(1, count("SetInternalStoragePath(" + szFiles + ")"));
		assertEquals(1, count("SetApplicationCachePath(" + szFiles + ")"));
		assertTrue(log().contains("OpenGLRenderer.onSurfaceChanged w:720 h:1280"));
		assertEquals(1, count("InitializeNative()"));

		// A later surface means the GL context was lost; native is not started again.
		surface(720, 1280);
		assertEquals(1, count("InitializeNative()"));
		assertEquals(1, count("OnGLLostContext()"));

		// The first frame is drawn outside the timing so only steady frames are measured; three
		// frames at about 33 ms each should take at least 3 × 33 − 3 = 96 ms.
		frame();
		long lStart = System.currentTimeMillis();
		for (int nFrame = 0; nFrame < 3; nFrame++) {
			frame();
		}
		long lElapsed = System.currentTimeMillis() - lStart;
		assertTrue(lElapsed + " ms", lElapsed >= 3 * 33 - 3);
	}

	@Test
	public void pauseStopsFramesMusicAndAdsUntilResume() {
		surface(720, 1280);
		SoundManager.PlayBGM(0, true);
		assertTrue(SoundManager.IsBGMPlaying());

		controller.pause();
		assertTrue(MainActivity.IsAppPaused());
		assertFalse(SoundManager.IsBGMPlaying());
		// A screenshot requested while paused stays pending: the paused frame gives no callback,
		// and the first frame after resume gives exactly one.
		MainActivity.TakeScreenShot();
		frame();
		assertEquals(0, count("OnScreenshotTaken(false)") + count("OnScreenshotTaken(true)"));
		// Fetching while paused makes no ad available; index 0 becomes available only after resume
		// and an idle.
		RewardedAdsManager.FetchAds();
		idle();
		assertFalse(RewardedAdsManager.IsAdAvailable(0));

		controller.resume();
		idle();
		assertTrue(SoundManager.IsBGMPlaying());
		assertTrue(RewardedAdsManager.IsAdAvailable(0));
		frame();
		assertEquals(1, count("OnScreenshotTaken(false)") + count("OnScreenshotTaken(true)"));
	}

	@Test
	public void systemBarsStayHiddenAfterStartAndAfterTextInput() {
		int nImmersive = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
		View cDecor = activity.getWindow().getDecorView();
		assertEquals(nImmersive, cDecor.getSystemUiVisibility() & nImmersive);

		// Clears the flags, so the check after text input shows they were set again.
		cDecor.setSystemUiVisibility(0);
		TextInputManager.OpenTextInput(0.1f, 0.1f, 0.5f, 0.1f, 10, "", 0);
		TextInputManager.CloseTextInput();
		idle();
		assertEquals(nImmersive, cDecor.getSystemUiVisibility() & nImmersive);
	}
}
