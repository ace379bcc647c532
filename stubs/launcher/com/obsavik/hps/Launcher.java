// The device's part for a run of the game (a start, not a test). Under Robolectric as the Android
// host it starts MainActivity from the app's launcher intent, does what Android's GL thread would
// do (surface created, surface changed at the display's size, about 30 frames with the main
// looper idled), then pauses, stops and destroys the activity; the log goes to the console.
// It also gives the host's media player a length for every sound. Run: mvn -q test -Dtest=Launcher
package com.obsavik.hps;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.DisplayMetrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class Launcher {
	@Test
	public void run() {
		ShadowLog.stream = System.out;
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));

		Context cContext = RuntimeEnvironment.getApplication();
		Intent cLaunch = cContext.getPackageManager().getLaunchIntentForPackage(cContext.getPackageName());
		ActivityController<MainActivity> cController = Robolectric.buildActivity(MainActivity.class, cLaunch).setup();

		OpenGLRenderer cRenderer = cController.get().m_cRenderer;
		DisplayMetrics cMetrics = cContext.getResources().getDisplayMetrics();
		cRenderer.onSurfaceCreated(null, null);
		cRenderer.onSurfaceChanged(null, cMetrics.widthPixels, cMetrics.heightPixels);
		for (int nFrame = 0; nFrame < 30; nFrame++) {
			cRenderer.onDrawFrame(null);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("Launcher: 30 frames drawn");

		cController.pause().stop().destroy();
	}
}
