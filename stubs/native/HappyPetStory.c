/*
 * Stand-in for the native game library libHappyPetStory.so (the game's core, not rebuilt here).
 * Each entry point logs its name and arguments through com.obsavik.util.HLLog.Log, so a run shows
 * what the Java layer handed to the game; RenderGameNative logs only its first call.
 * IsDebug reports a debug build, IsAchievementCleared reports every achievement as cleared.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void Log(JNIEnv *env, const char *fmt, ...)
{
	char buf[2048];
	va_list ap;
	va_start(ap, fmt);
	vsnprintf(buf, sizeof buf, fmt, ap);
	va_end(ap);
	jclass cls = (*env)->FindClass(env, "com/obsavik/util/HLLog");
	if (cls == NULL)
		return;
	jmethodID log = (*env)->GetStaticMethodID(env, cls, "Log", "(Ljava/lang/String;)V");
	jstring text = (*env)->NewStringUTF(env, buf);
	(*env)->CallStaticVoidMethod(env, cls, log, text);
	(*env)->DeleteLocalRef(env, text);
	(*env)->DeleteLocalRef(env, cls);
}

/* Copies a Java string into buf for logging, "null" for a null one. */
static const char *Str(JNIEnv *env, jstring s, char *buf, size_t n)
{
	if (s == NULL)
		return "null";
	const char *c = (*env)->GetStringUTFChars(env, s, NULL);
	snprintf(buf, n, "%s", c);
	(*env)->ReleaseStringUTFChars(env, s, c);
	return buf;
}

#define NATIVE(name) JNIEXPORT void JNICALL Java_com_obsavik_util_NativeMain_##name

JNIEXPORT jboolean JNICALL Java_com_obsavik_util_NativeMain_IsDebug(JNIEnv *env, jclass c)
{
	return JNI_TRUE;
}

NATIVE(SetInternalStoragePath)(JNIEnv *env, jclass c, jstring path)
{
	char p[512];
	Log(env, "SetInternalStoragePath(%s)", Str(env, path, p, sizeof p));
}

NATIVE(SetApplicationCachePath)(JNIEnv *env, jclass c, jstring path)
{
	char p[512];
	Log(env, "SetApplicationCachePath(%s)", Str(env, path, p, sizeof p));
}

NATIVE(SetScreenResolution)(JNIEnv *env, jclass c, jint w, jint h) { Log(env, "SetScreenResolution(%d,%d)", w, h); }
NATIVE(InitializeNative)(JNIEnv *env, jclass c) { Log(env, "InitializeNative()"); }
NATIVE(OnGLLostContext)(JNIEnv *env, jclass c) { Log(env, "OnGLLostContext()"); }
NATIVE(OnTextChangeCallback)(JNIEnv *env, jclass c) { Log(env, "OnTextChangeCallback()"); }
NATIVE(OnWatchFinishedRewardedAds)(JNIEnv *env, jclass c) { Log(env, "OnWatchFinishedRewardedAds()"); }
NATIVE(OnScreenshotTaken)(JNIEnv *env, jclass c, jboolean ok) { Log(env, "OnScreenshotTaken(%s)", ok ? "true" : "false"); }
NATIVE(OnInterstitialLoadReply)(JNIEnv *env, jclass c, jboolean ok) { Log(env, "OnInterstitialLoadReply(%s)", ok ? "true" : "false"); }
NATIVE(OnUploadFileReply)(JNIEnv *env, jclass c, jboolean ok) { Log(env, "OnUploadFileReply(%s)", ok ? "true" : "false"); }
NATIVE(OnDownloadFileReply)(JNIEnv *env, jclass c, jboolean ok) { Log(env, "OnDownloadFileReply(%s)", ok ? "true" : "false"); }

NATIVE(RenderGameNative)(JNIEnv *env, jclass c)
{
	static int logged = 0;
	if (!logged) {
		logged = 1;
		Log(env, "RenderGameNative()");
	}
}

JNIEXPORT jstring JNICALL Java_com_obsavik_util_NativeMain_GetLowBatteryWarning(JNIEnv *env, jclass c)
{
	return (*env)->NewStringUTF(env, "Battery is low. Please charge your device.");
}

NATIVE(SetSchemaParametersNative)(JNIEnv *env, jclass c, jstring host, jstring action, jstring query)
{
	char h[256], a[256], q[256];
	Log(env, "SetSchemaParametersNative(%s,%s,%s)", Str(env, host, h, sizeof h),
	    Str(env, action, a, sizeof a), Str(env, query, q, sizeof q));
}

NATIVE(SimpleHttpPostCallback)(JNIEnv *env, jclass c, jboolean ok, jstring body, jlong id)
{
	char b[1024];
	Log(env, "SimpleHttpPostCallback(%s,%s,%lld)", ok ? "true" : "false", Str(env, body, b, sizeof b), (long long) id);
}

NATIVE(OnLambdaCallback)(JNIEnv *env, jclass c, jint index, jint status, jstring result)
{
	char r[1024];
	Log(env, "OnLambdaCallback(%d,%d,%s)", index, status, Str(env, result, r, sizeof r));
}

JNIEXPORT jboolean JNICALL Java_com_obsavik_util_GameCenterManager_IsAchievementCleared(JNIEnv *env, jclass c, jstring id)
{
	char a[256];
	Log(env, "IsAchievementCleared(%s)", Str(env, id, a, sizeof a));
	return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_obsavik_util_FacebookManager_performLoginCallbackNative(JNIEnv *env, jclass c, jint code)
{
	Log(env, "performLoginCallbackNative(%d)", code);
}
