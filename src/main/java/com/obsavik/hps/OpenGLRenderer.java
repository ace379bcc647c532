/*
 * Drives the native game from a GLSurfaceView. Surface creation and resize pass storage paths and
 * screen size to native code, then start it or restore it. Each frame either shows a low-battery
 * warning or forwards any pending URL redirect, renders one native frame, captures a requested
 * screenshot and sleeps to hold about 30 fps. Other threads only set the screenshot flag or the
 * redirect fields, and the GL thread consumes them. The screenshot uses the size stored by
 * onSurfaceChanged.
 */
package com.obsavik.hps;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.DisplayMetrics;

import com.obsavik.util.HLLog;
import com.obsavik.util.NativeMain;
import com.obsavik.util.aws.AmazonManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer callbacks run on the GL thread; the flags set from other threads are plain fields, read
 * and cleared once per frame, and the redirect fields are set and taken under the renderer's lock.
 */
public class OpenGLRenderer implements GLSurfaceView.Renderer {

	/**
	 * Static, so the paths are sent to native code once per process rather than once per renderer.
	 */
	private static boolean  s_bNativePathSet = false;
	private int 	m_nWidth;
	private int 	m_nHeight;


	/**
	 * Per renderer: the first surface creation initializes native code, and later ones report a
	 * lost GL context.
	 */
	private boolean m_bNativeMainInitialized = false;
	private boolean m_bReCheckDimensions = false;
	private boolean m_bTakeScreenShot = false;
	
	private long m_lPrevLowBat = 0;
	
    private String mRedirectHost = null;
    private String mRedirectAction = null;
    private String mRedirectQuery = null;

	public static void SetNativePath() {
		// Nothing is marked done while the activity or its files directory is missing, so the next
		// call retries.
		if(false == s_bNativePathSet) {
			MainActivity cMain = MainActivity.GetStaticActivity();
			if(cMain != null) {
				File cFilesDir = cMain.getFilesDir();
				if (cFilesDir == null) {
					HLLog.Log("not set yet!");
				} else {
					String szSavePath = cFilesDir.getAbsolutePath();
					
					NativeMain.SetInternalStoragePath(szSavePath);
					NativeMain.SetApplicationCachePath(cFilesDir.getAbsolutePath());
					
			        AmazonManager.SetFilePath(szSavePath);
			        
			        s_bNativePathSet = true;
				}
			}
		}
	}
	
	public static void CheckDimensions() {
    	// Get screen dimensions
    	MainActivity cMain = MainActivity.GetStaticActivity();
    	if(cMain != null) {
            DisplayMetrics cDisplayMetrics = new DisplayMetrics();
            if(cDisplayMetrics != null) {
            	
            	// From KitKat on, getRealMetrics gives the full display size without subtracting
            	// system decorations.
            	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
    
                    cMain.getWindowManager().getDefaultDisplay().getRealMetrics(cDisplayMetrics);
            	} else {

					cMain.getWindowManager().getDefaultDisplay().getMetrics(cDisplayMetrics);
            	}

    			int nW = cDisplayMetrics.widthPixels;
    			
    			int nH = cDisplayMetrics.heightPixels;
            	NativeMain.SetScreenResolution(nW, nH);
            }
    	}
	}

	@Override
	public void onSurfaceCreated(GL10 cGl, EGLConfig cConfig) {
		HLLog.Log("OpenGLRenderer.onSurfaceCreated");

		
		// Black Screen
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.5f);
		GLES20.glClearDepthf(1.0f);
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		GLES20.glDepthFunc(GLES20.GL_LEQUAL);
		
		SetNativePath();
		
		CheckDimensions();
		
		// A screenshot requested before the surface was recreated is dropped.
		m_bTakeScreenShot = false;
		
		if(false == m_bNativeMainInitialized) {
			m_bNativeMainInitialized = true;
			
	        NativeMain.InitializeNative();
		} else {

	        // A new context discards the old one's textures and buffers, so native code must
	        // rebuild them.
	        NativeMain.OnGLLostContext();
		}
	}

	
	
	@Override
	public void onDrawFrame(GL10 cGl) {
		if(false == MainActivity.IsAppPaused()) {
			if(m_bReCheckDimensions) {
				m_bReCheckDimensions = false;
				
				CheckDimensions();
			}

			
			long lNow = System.currentTimeMillis();

			// While the battery is low, nothing is rendered and the warning repeats at most once
			// every 3000 ms. For example, with the last warning at 8000 ms, a frame at 10000 ms
			// shows nothing. The first warning shows at once because the previous time starts at
			// 0.
			if(MainActivity.IsLowBattery()) {
				long lDiffLowBatt = lNow - m_lPrevLowBat;
				
				if(3000L < lDiffLowBatt) {
					String warning = NativeMain.GetLowBatteryWarning();
					MainActivity.DisplayDialog(warning, warning);
					m_lPrevLowBat = lNow;
				}
			} else {
				// The unlocked null check keeps the lock off the common path. The three fields are
				// then read and cleared together under the lock, so a concurrent setRedirectParam
				// is either taken whole or left for the next frame.
				if(null != mRedirectHost || null != mRedirectAction || null != mRedirectQuery) {
					String host;
					String action;
					String query;
					synchronized(this) {
						host = mRedirectHost;
						action = mRedirectAction;
						query = mRedirectQuery;
						
						mRedirectHost = null;
						mRedirectAction = null;
						mRedirectQuery = null;
					}
					
					NativeMain.SetSchemaParametersNative(host, action, query);
				}

				NativeMain.RenderGameNative();
				
				if(m_bTakeScreenShot) {
					m_bTakeScreenShot = false;
					
					doTakeScreenshot();
				}
	
				// Sleeping tops up to 33 ms per frame, e.g. a 20 ms frame sleeps 13 ms; the time is
				// measured from this frame's start.
				long lDiff = System.currentTimeMillis() - lNow;
	
				// Cap the frame rate at about 30 fps
				if(lDiff < 33)
				{
					try {
						Thread.sleep(33 - lDiff);
					} catch (InterruptedException e) {
						HLLog.Log("Sleep interrupted:" + e.getMessage());
						e.printStackTrace();
					}
				}
			}
		}
	}
	

	@Override
	public void onSurfaceChanged(GL10 cGl, int nWidth, int nHeight) 
	{
		HLLog.Log("OpenGLRenderer.onSurfaceChanged w:" + nWidth + " h:" + nHeight);
		
		// Set the view-port
		GLES20.glViewport(0, 0, nWidth, nHeight);
		
		CheckDimensions();
		
		m_nWidth = nWidth;
		m_nHeight = nHeight;
	}

	
	/**
	 * Reads the just-rendered frame back and writes it as images/image.png in the cache directory,
	 * overwriting any earlier capture. Native code is told true or false, and any exception, such
	 * as a missing activity, counts as failure.
	 */
	private void doTakeScreenshot() {

		try {
		
			int nPixelCount = m_nWidth * m_nHeight;

			// Read the pixels
			ByteBuffer cBuffer = ByteBuffer.allocateDirect(nPixelCount * 4);
			cBuffer.order(ByteOrder.nativeOrder());
			
			// With native order on a little-endian device, the RGBA bytes read back as ints laid
			// out 0xAABBGGRR. That puts red and blue where setPixels expects blue and red, so the
			// loop below swaps them back.
			GLES20.glReadPixels(0, 0, m_nWidth, m_nHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, cBuffer);

			int[] pixelsBuffer = new int[nPixelCount];
			cBuffer.asIntBuffer().get(pixelsBuffer);

			// Flip vertically into the bitmap, then swap red and blue
			Bitmap cBitmap = Bitmap.createBitmap(m_nWidth, m_nHeight, Bitmap.Config.RGB_565);
			// GL rows start at the bottom, so reading begins at the last row with a negative
			// stride. For 4x3 pixels the offset is 8, and rows come from 8..11, then 4..7, then
			// 0..3.
			cBitmap.setPixels(pixelsBuffer, nPixelCount - m_nWidth, -m_nWidth, 0, 0, m_nWidth, m_nHeight);

			short pixelsBufferShort[] = new short[nPixelCount];
			ShortBuffer shortBuffer = ShortBuffer.wrap(pixelsBufferShort);
			cBitmap.copyPixelsToBuffer(shortBuffer);

			for(int nI = 0; nI < nPixelCount; nI++) {
				short nPixelColor = pixelsBufferShort[nI];
				// Swaps the 5-bit fields at bits 0-4 and 11-15 and keeps green at bits 5-10, e.g.
				// 0xF800 becomes 0x001F. Masking with 0xF800 before shifting drops the sign bits
				// of the widened short.
				pixelsBufferShort[nI] = (short) ( ((nPixelColor & 0x1F) << 11) | (nPixelColor & 0x7E0) | ((nPixelColor & 0xF800) >> 11) );
			}
			shortBuffer.rewind();

			cBitmap.copyPixelsFromBuffer(shortBuffer);

			// Save file
			MainActivity cMain = MainActivity.GetStaticActivity();
			
			File cachePath = new File(cMain.getApplicationContext().getCacheDir(), "images");
			cachePath.mkdirs();
			
			FileOutputStream fos = new FileOutputStream(cachePath + "/image.png");
			cBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();

			NativeMain.OnScreenshotTaken(true);
		}
		catch (Exception e) {
			HLLog.Log("Error:" + e);

			NativeMain.OnScreenshotTaken(false);
		}		
	}

	/**
	 * Only sets a flag; the capture happens on the GL thread after the next rendered frame.
	 */
	public void takeScreenShot() {
		m_bTakeScreenShot = true;
	}

	public synchronized void setRedirectParam(String host, String action, String query) {
		mRedirectHost = host;
		mRedirectAction = action;
		mRedirectQuery = query;
	}
}
