/*
 * Runs the game in a single GLSurfaceView whose OpenGLRenderer drives the native game. It
 * publishes itself through a static reference so that static helpers (dialogs, immersive mode,
 * screenshots, GL-thread events) can reach the live instance from any thread. onCreate initialises
 * the service managers, builds the GL view, and then hands any deep-link extras to the renderer;
 * onNewIntent repeats that hand-off for later links. The lifecycle callbacks forward to the
 * managers and keep the static paused, low-battery and shutdown flags current for the getters to
 * report.
 */
package com.obsavik.hps;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.View;

import com.obsavik.util.FacebookManager;
import com.obsavik.util.FontManager;
import com.obsavik.util.GameCenterManager;
import com.obsavik.util.HLLog;
import com.obsavik.util.HttpManager;
import com.obsavik.util.SoundManager;
import com.obsavik.util.SystemManager;
import com.obsavik.util.TextInputManager;
import com.obsavik.util.ads.RewardedAdsManager;
import com.obsavik.util.aws.AmazonManager;

/**
 * The game's only screen: a GL view whose renderer drives the native game. The static flags are
 * read by the renderer on the GL thread once per frame.
 */
public class MainActivity extends Activity {

	/**
	 * Set in onCreate and cleared in onDestroy only if it still points at the instance being
	 * destroyed, so a newer instance created before the old one is destroyed keeps its reference.
	 */
	private static MainActivity s_cActivity = null;
	private static boolean s_bPaused = false;
	private static boolean s_bLowBattery = false;
	/**
	 * Once SetShutdown raises it, it stays true until the next onCreate resets it.
	 */
	private static boolean s_bShutdown = false;

	private GLSurfaceView m_cGLView;
	OpenGLRenderer m_cRenderer;
	private AlertDialog m_cDialog;

	/**
	 * Registered in onCreate for both the low and okay battery actions, so any broadcast other
	 * than low, that is okay, clears the flag.
	 */
	private final BroadcastReceiver m_cBatteryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context cContext, Intent cIntent) {
			s_bLowBattery = Intent.ACTION_BATTERY_LOW.equals(cIntent.getAction());
		}
	};

	public static MainActivity GetStaticActivity() {
		return s_cActivity;
	}

	/**
	 * After shutdown the app counts as paused for good, so no frame renders again.
	 */
	public static boolean IsAppPaused() {
		return s_bPaused || s_bShutdown;
	}

	public static boolean IsLowBattery() {
		return s_bLowBattery;
	}

	public static void SetShutdown() {
		s_bShutdown = true;
	}

	/**
	 * Callable from any thread; the dialog is built on the UI thread. While the last dialog still
	 * shows, no other is opened over it.
	 */
	public static void DisplayDialog(final String szTitle, final String szMessage) {
		// Copied into a local so the null check and the posted runnable both use the same
		// instance, even if s_cActivity changes in between.
		final MainActivity cMain = s_cActivity;
		if (cMain != null) {
			cMain.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A null dialog means none has been shown yet, and a dismissed one no longer
					// shows; either way a new dialog may open.
					if (cMain.m_cDialog == null || !cMain.m_cDialog.isShowing()) {
						cMain.m_cDialog = new AlertDialog.Builder(cMain).setTitle(szTitle).setMessage(szMessage)
								.setPositiveButton(android.R.string.ok, null).show();
					}
				}
			});
		}
	}

	public static void SetImmersiveMode() {
		final MainActivity cMain = s_cActivity;
		if (cMain != null) {
			cMain.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Sticky immersive mode lets a swipe reveal the bars briefly before they hide
					// again, and the LAYOUT flags lay content out as if the bars were absent, so
					// it does not jump when they appear.
					cMain.getWindow().getDecorView().setSystemUiVisibility(
							View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_FULLSCREEN
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
				}
			});
		}
	}

	/**
	 * Native code asks for a screenshot here; it is taken on the next rendered frame.
	 */
	public static void TakeScreenShot() {
		MainActivity cMain = s_cActivity;
		if (cMain != null) {
			cMain.m_cRenderer.takeScreenShot();
		}
	}

	/**
	 * Runs the runnable on the GLSurfaceView's render thread; it relies on m_cGLView, which exists
	 * only after onCreate has built it.
	 */
	public void queueGLEvent(Runnable cRunnable) {
		m_cGLView.queueEvent(cRunnable);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		HLLog.Log("MainActivity.onCreate");
		super.onCreate(savedInstanceState);
		// Published before the managers initialise, so static helpers called during the rest of
		// onCreate reach this instance.
		s_cActivity = this;
		// Clears a shutdown left behind by an earlier instance in the same process; otherwise
		// IsAppPaused would stay true and no frame would render.
		s_bShutdown = false;

		SoundManager.Initialize(this);
		FontManager.Initialize(this);
		HttpManager.OnCreate(this);
		AmazonManager.Initialize(this);
		SystemManager.OnCreate();
		GameCenterManager.Initialize(this);
		FacebookManager.Initialise();
		RewardedAdsManager.Initialize(this);

		m_cRenderer = new OpenGLRenderer();
		m_cGLView = new GLSurfaceView(this);
		// Requests an OpenGL ES 2.0 context; GLSurfaceView requires this call before setRenderer.
		m_cGLView.setEGLContextClientVersion(2);
		m_cGLView.setRenderer(m_cRenderer);
		setContentView(m_cGLView);
		// runOnUiThread runs the runnable immediately when called on the UI thread, as onCreate
		// is, so the flags are set before the first layout.
		SetImmersiveMode();

		// The renderer must already exist, because setRedirectParam forwards to it; a plain launch
		// intent carries none of these extras, so all three arrive as null.
		setRedirectParam(getIntent());

		IntentFilter cFilter = new IntentFilter(Intent.ACTION_BATTERY_LOW);
		cFilter.addAction(Intent.ACTION_BATTERY_OKAY);
		registerReceiver(m_cBatteryReceiver, cFilter);
	}

	/**
	 * RedirectActivity brings this activity forward with a deep link's parts as extras.
	 */
	@Override
	protected void onNewIntent(Intent cIntent) {
		super.onNewIntent(cIntent);
		// Replaces the stored intent, so later getIntent calls return the new link rather than the
		// launching one.
		setIntent(cIntent);
		setRedirectParam(cIntent);
	}

	private void setRedirectParam(Intent cIntent) {
		m_cRenderer.setRedirectParam(cIntent.getStringExtra(RedirectActivity.KEY_HOST),
				cIntent.getStringExtra(RedirectActivity.KEY_ACTION),
				cIntent.getStringExtra(RedirectActivity.KEY_QUERY));
	}

	@Override
	protected void onStart() {
		super.onStart();
		GameCenterManager.onActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GameCenterManager.onActivityStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Raised before the GL view pauses, and stays set until onResume clears it; IsAppPaused
		// reports it to the renderer on the GL thread.
		s_bPaused = true;
		m_cGLView.onPause();
		SoundManager.OnPauseApp();
		RewardedAdsManager.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		s_bPaused = false;
		// GLSurfaceView requires onPause and onResume to be forwarded to it; on resume it restarts
		// its render thread and may recreate the surface.
		m_cGLView.onResume();
		SoundManager.OnResumeApp();
		RewardedAdsManager.onResume(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to both managers, with the request and result codes passed through
		// unchanged.
		FacebookManager.onActivityResult(requestCode, resultCode, data);
		GameCenterManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Balances the registerReceiver call in onCreate and comes before super.onDestroy.
		unregisterReceiver(m_cBatteryReceiver);
		TextInputManager.onDestroy();
		RewardedAdsManager.onDestroy(this);
		SoundManager.Release();
		GameCenterManager.Release();
		AmazonManager.Release();
		// Another instance may already have replaced the static reference, and clearing it here
		// would hide that newer activity.
		if (s_cActivity == this) {
			s_cActivity = null;
		}
		super.onDestroy();
	}
}
