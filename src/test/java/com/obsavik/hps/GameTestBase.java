package com.obsavik.hps;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the game as the launcher does before each test and stops it after; helpers do the host's
 * part (the GL thread's callbacks, the main looper) and read the native stand-in's log.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	@Before
	public void startGame() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Each test is a new process: the renderer sets the native paths once per process.
		setStatic(OpenGLRenderer.class, "s_bNativePathSet", false);
		start(new Intent(Intent.ACTION_MAIN));
	}

	private void start(Intent cStart) {
		controller = Robolectric.buildActivity(MainActivity.class, cStart).setup();
		activity = controller.get();
	}

	/** Destroys the running game and starts it anew with the given intent. */
	protected void restart(Intent cStart) {
		controller.pause().stop().destroy();
		start(cStart);
	}

	@After
	public void stopGame() {
		if (!activity.isDestroyed()) {
			controller.pause().stop().destroy();
		}
	}

	protected OpenGLRenderer renderer() {
		return MainActivity.GetStaticActivity().m_cRenderer;
	}

	protected void surface(int nWidth, int nHeight) {
		renderer().onSurfaceCreated(null, null);
		renderer().onSurfaceChanged(null, nWidth, nHeight);
	}

	protected void frame() {
		renderer().onDrawFrame(null);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static List<String> log() {
		List<String> cMessages = new ArrayList<>();
		for (ShadowLog.LogItem cItem : ShadowLog.getLogsForTag("HLabs")) {
			cMessages.add(cItem.msg);
		}
		return cMessages;
	}

	protected static int count(String szMessage) {
		int nCount = 0;
		for (String szLine : log()) {
			if (szMessage.equals(szLine)) {
				nCount++;
			}
		}
		return nCount;
	}

	/** Idles the main looper until the condition holds, for work on other threads. */
	protected static void await(BooleanSupplier cDone, String szWhat) throws InterruptedException {
		for (int nTry = 0; nTry < 1000 && !cDone.getAsBoolean(); nTry++) {
			idle();
			Thread.sleep(10);
		}
		if (!cDone.getAsBoolean()) {
			throw new AssertionError("not done: " + szWhat + " in " + log());
		}
	}

	protected static void await(String szMessage) throws InterruptedException {
		await(() -> count(szMessage) > 0, szMessage);
	}

	/** A private field of the game's code, opened for the test. */
	protected static Field declared(Class<?> cClass, String szField) throws Exception {
		Field cField = cClass.getDeclaredField(szField);
		cField.setAccessible(true);
		return cField;
	}

	@SuppressWarnings("unchecked")
	protected static <T> T getStatic(Class<?> cClass, String szField) throws Exception {
		return (T) declared(cClass, szField).get(null);
	}

	protected static void setStatic(Class<?> cClass, String szField, Object cValue) throws Exception {
		declared(cClass, szField).set(null, cValue);
	}

	protected static Object field(Object cObject, String szField) throws Exception {
		return declared(cObject.getClass(), szField).get(cObject);
	}
}
