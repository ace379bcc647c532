package com.obsavik.util;

import android.app.Activity;

import com.obsavik.hps.MainActivity;

/**
 * The bridge to the native game: the native methods are its entry points and callbacks, the
 * Java ones are what native code asks of the activity.
 */
public class NativeMain
{
	static {
		System.loadLibrary("HappyPetStory");
	}

	public static Activity GetMainActivity()
	{
		return MainActivity.GetStaticActivity();
	}

	/**
	 * Native code must run on the GL thread; the runnable is dropped when no activity exists.
	 */
	public static void runOnOpenglThread(Runnable cRunnable)
	{
		MainActivity cMain = MainActivity.GetStaticActivity();
		if (cMain != null)
		{
			cMain.queueGLEvent(cRunnable);
		}
	}

	public static native boolean IsDebug();
	public static native void SetInternalStoragePath(String szPath);
	public static native void SetApplicationCachePath(String szPath);
	public static native void SetScreenResolution(int nWidth, int nHeight);
	public static native void InitializeNative();
	public static native void OnGLLostContext();
	public static native void RenderGameNative();
	public static native String GetLowBatteryWarning();
	public static native void SetSchemaParametersNative(String szHost, String szAction, String szQuery);
	public static native void OnScreenshotTaken(boolean bSuccess);
	public static native void SimpleHttpPostCallback(boolean bSuccess, String szResponse, long ulNodeID);
	public static native void OnTextChangeCallback();
	public static native void OnWatchFinishedRewardedAds();
	public static native void OnInterstitialLoadReply(boolean bLoaded);
	public static native void OnUploadFileReply(boolean bSuccess);
	public static native void OnDownloadFileReply(boolean bSuccess);
	public static native void OnLambdaCallback(int nFuncIndex, int nStatus, String szResult);
}
