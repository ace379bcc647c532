/*
 * Writes verbose and error log lines under one tag, only when NativeMain.IsDebug() returned true.
 */
package com.obsavik.util;

import android.util.Log;

public class HLLog 
{
	public final static boolean DEBUG = NativeMain.IsDebug();
	
	public static void Log(String log) 
	{
		if (DEBUG) Log.v("HLabs", log);
	}
	
	public static void Error(String log)
	{
		if (DEBUG) Log.e("HLabs", log);
	}
}
