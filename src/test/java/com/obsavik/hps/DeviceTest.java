/*
 * Checks that SystemManager reports device facts from Build, the manifest and WebView, and maps
 * locales to the game's language codes. It also checks that SystemManager opens pages as
 * ACTION_VIEW intents, copies text to the clipboard, and writes error logs under the HLabs tag.
 * Started intents are read back from the activity's shadow, one per call.
 */
package com.obsavik.hps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import com.obsavik.util.HLLog;
import com.obsavik.util.SystemManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Locale;

/** Device facts, opening a page, the clipboard and the debug log. */
public class DeviceTest extends GameTestBase {

	@Test
	public void deviceFactsComeFromTheDeviceAndManifest() throws Exception {
		assertEquals("1.0 (1)", SystemManager.GetAppVersionCode());
		assertEquals(Build.VERSION.RELEASE, SystemManager.GetOSVersion());
		assertEquals(Build.MODEL, SystemManager.GetDeviceModel());
		assertEquals(new WebView(activity).getSettings().getUserAgentString(), SystemManager.GetUserAgentString());
		assertFalse(SystemManager.GetUserAgentString().isEmpty());
		// The advertising id becomes available only after work elsewhere, so the test idles and
		// polls until it is non-null.
		await(() -> SystemManager.GetAdvertisingID() != null, "advertising id");
	}

	@Test
	public void localeMapsToTheGamesLanguages() {
		Locale cDefault = Locale.getDefault();
		// Each row holds language, country and expected code: in maps to id, Hong Kong and Taiwan
		// Chinese to zh-Hant, mainland Chinese to zh-Hans, and French falls back to en.
		String[][] aszCases = {{"in", "ID", "id"}, {"zh", "HK", "zh-Hant"}, {"zh", "TW", "zh-Hant"},
				{"zh", "CN", "zh-Hans"}, {"de", "AT", "de"}, {"ja", "JP", "ja"}, {"fr", "FR", "en"}};
		try {
			for (String[] aszCase : aszCases) {
				Locale.setDefault(new Locale(aszCase[0], aszCase[1]));
				assertEquals(aszCase[0] + "_" + aszCase[1], aszCase[2], SystemManager.GetLocale());
			}
		} finally {
			// Restored in finally, so a failing case cannot leak its locale into later tests.
			Locale.setDefault(cDefault);
		}
	}

	private Intent started() {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void pagesOpenAsViewIntents() {
		SystemManager.GotoURL("https://example.com/news");
		Intent cIntent = started();
		assertEquals(Intent.ACTION_VIEW, cIntent.getAction());
		assertEquals("https://example.com/news", cIntent.getDataString());
		SystemManager.GotoStore();
		assertEquals("market://details?id=com.obsavik.hps", started().getDataString());

		// Without the Facebook app the page opens on the web.
		SystemManager.GotoFBPage();
		assertEquals("https://m.facebook.com/100000000000001", started().getDataString());
		PackageInfo cFacebook = new PackageInfo();
		cFacebook.packageName = "com.facebook.katana";
		// Installing the Facebook package on the shadow package manager switches GotoFBPage from
		// the web address to the fb scheme.
		shadowOf(activity.getPackageManager()).installPackage(cFacebook);
		SystemManager.GotoFBPage();
		assertEquals("fb://page/100000000000001", started().getDataString());
	}

	@Test
	public void textGoesToTheClipboard() {
		SystemManager.SendToClipBoard("HPS-1234");
		// The clipboard is written through the main looper, so the looper is idled before reading.
		idle();
		ClipboardManager cClipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("HPS-1234", cClipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void debugBuildsLogUnderHLabs() {
		HLLog.Error("broken");
		ShadowLog.LogItem cLast = ShadowLog.getLogsForTag("HLabs").get(ShadowLog.getLogsForTag("HLabs").size() - 1);
		assertEquals(Log.ERROR, cLast.type);
		assertEquals("broken", cLast.msg);
	}
}
