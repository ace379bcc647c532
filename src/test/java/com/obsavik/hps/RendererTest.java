/*
 * Robolectric tests of the game activity's frame loop and its calls into native code. Each test
 * sets a drawing surface with surface, runs frames with frame, and calls idle before checking
 * effects that land on the main thread. Results are checked through count of call strings such as
 * OnScreenshotTaken(false). Screenshot and deep-link requests are only answered on a later frame,
 * so the tests run frames before asserting. Private state is reached by reflection to force timing
 * or inspect the input view, and restart replaces the activity to check what a new launch keeps.
 */
package com.obsavik.hps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.InputFilter;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.obsavik.util.SystemManager;
import com.obsavik.util.TextInputManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Low battery, deep link, screenshot, exit and text input. */
public class RendererTest extends GameTestBase {

	/**
	 * Sums both outcomes, so an assert on this checks whether any answer came at all, whatever its
	 * result.
	 */
	private int screenshots() {
		return count("OnScreenshotTaken(true)") + count("OnScreenshotTaken(false)");
	}

	/**
	 * getShownDialogs also keeps dismissed dialogs, so only the ones still on screen are counted.
	 */
	private long showingDialogs() {
		return ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count();
	}

	/** Makes the renderer's next frame warn again, as if three seconds of low battery had passed. */
	private void threeSecondsLater() throws Exception {
		declared(OpenGLRenderer.class, "m_lPrevLowBat").set(renderer(), 0L);
		frame();
		idle();
	}

	@Test
	public void lowBatteryStopsFramesAndWarnsAtMostEveryThreeSeconds() throws Exception {
		surface(720, 1280);
		// The low-battery broadcast sets the flag that IsLowBattery reports once the main thread
		// has run.
		activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
		idle();
		assertTrue(MainActivity.IsLowBattery());
		MainActivity.TakeScreenShot();
		frame();
		frame();
		idle();
		// A screenshot requested while the battery is low gets no answer, even across two frames.
		assertEquals(0, screenshots());
		// Two frames in a row raise only one dialog, because the three-second gap has not passed.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertEquals("Battery is low. Please charge your device.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// A warning while the last dialog still shows opens no other; once it is dismissed, one shows.
		threeSecondsLater();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		threeSecondsLater();
		// Two dialogs were shown in total and one is on screen, so the dismissed warning was
		// followed by exactly one new one.
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		assertEquals(1, showingDialogs());

		// The screenshot requested while the battery was low stays pending and is answered on the
		// first frame after this broadcast.
		activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_OKAY));
		idle();
		frame();
		assertEquals(1, screenshots());
	}

	/** Runs RedirectActivity on a VIEW intent and returns the intent it starts MainActivity with. */
	private Intent redirect(Intent cView) {
		// create() alone must make RedirectActivity finish and start MainActivity with the link.
		RedirectActivity cRedirect = Robolectric.buildActivity(RedirectActivity.class, cView).create().get();
		assertTrue(cRedirect.isFinishing());
		Intent cStarted = shadowOf(cRedirect).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), cStarted.getComponent().getClassName());
		return cStarted;
	}

	@Test
	public void deepLinkReachesNativeOnceOnTheNextFrame() {
		surface(720, 1280);
		controller.newIntent(redirect(new Intent(Intent.ACTION_VIEW, Uri.parse("hps://action/x/claim?otp=9"))));
		frame();
		frame();
		// Two frames give one call, so a link is delivered only once.
		assertEquals(1, count("SetSchemaParametersNative(action,claim,otp=9)"));

		// A link that starts the game anew.
		Intent cStart = redirect(new Intent(Intent.ACTION_VIEW, Uri.parse("hps://open/invite?action=accept&otp=5")));
		restart(cStart);
		surface(720, 1280);
		frame();
		assertEquals(1, count("SetSchemaParametersNative(invite,accept,otp=5)"));

		controller.newIntent(redirect(new Intent(Intent.ACTION_VIEW)));
		frame();
		// A VIEW intent with no data still reaches native, as three empty fields.
		assertEquals(1, count("SetSchemaParametersNative(,,)"));
	}

	@Test
	public void screenshotIsTakenOnTheNextFrameAndAnsweredOnce() {
		surface(64, 32);
		MainActivity.TakeScreenShot();
		// The request alone answers nothing; the answer waits for a frame.
		assertEquals(0, screenshots());
		frame();
		frame();
		// Under Robolectric's LEGACY graphics an RGB_565 bitmap takes no pixels, so the answer is false.
		assertEquals(1, count("OnScreenshotTaken(false)"));
		// The second frame adds no further answer.
		assertEquals(1, screenshots());
	}

	@Test
	public void exitFinishesTheActivityAndStopsFrames() {
		surface(720, 1280);
		SystemManager.ExitApplication();
		// The pause is set at once, but the activity only finishes after idle.
		assertTrue(MainActivity.IsAppPaused());
		idle();
		assertTrue(activity.isFinishing());
		MainActivity.TakeScreenShot();
		// After exit, frames no longer answer a screenshot request.
		frame();
		assertEquals(0, screenshots());
	}

	@Test
	public void textInputOverlaysAnEditTextUntilClosed() throws Exception {
		// Opens the input off the main thread, as native would. The view work is posted, so the
		// test joins the thread and then calls idle.
		Thread cNative = new Thread(() -> TextInputManager.OpenTextInput(0.25f, 0.5f, 0.5f, 0.1f, 8, "1234", 1));
		cNative.start();
		cNative.join();
		idle();
		EditText cInput = getStatic(TextInputManager.class, "s_cMainInput");
		RelativeLayout.LayoutParams cParams = (RelativeLayout.LayoutParams) cInput.getLayoutParams();
		int nW = activity.getWindowManager().getDefaultDisplay().getWidth();
		int nH = activity.getWindowManager().getDefaultDisplay().getHeight();
		// Position and size are fractions of the display: on a 480 by 800 display, left is 120,
		// top 400, width 240 and height 80.
		assertEquals((int) (nW * 0.25f), cParams.leftMargin);
		assertEquals((int) (nH * 0.5f), cParams.topMargin);
		assertEquals((int) (nW * 0.5f), cParams.width);
		assertEquals((int) (nH * 0.1f), cParams.height);
		assertEquals(8, ((InputFilter.LengthFilter) cInput.getFilters()[0]).getMax());
		// The last argument, 1, gives input type 2, which is InputType.TYPE_CLASS_NUMBER. The 8
		// before it becomes the first filter, a length limit.
		assertEquals(2, cInput.getInputType());
		assertEquals("1234", TextInputManager.GetText());
		assertNotNull(cInput.getParent());

		cInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
		// Pressing Done reports the text to native exactly once.
		assertEquals(1, count("OnTextChangeCallback()"));

		TextInputManager.CloseTextInput();
		idle();
		// Closing the input removes the view from its parent once the main thread has run.
		assertNull(cInput.getParent());

		// After the activity is destroyed, the next game's input belongs to the new activity.
		restart(new Intent(Intent.ACTION_MAIN));
		TextInputManager.OpenTextInput(0.25f, 0.5f, 0.5f, 0.1f, 8, "", 0);
		idle();
		// The static view is rebuilt on the new activity rather than kept with the destroyed one
		// as its context.
		assertSame(activity, ((EditText) getStatic(TextInputManager.class, "s_cMainInput")).getContext());
	}
}
