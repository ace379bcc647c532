/*
 * Rasterizes one string at a time into a reused 128x128 bitmap, using one of 22 preset size and
 * typeface styles. It returns the pixels prefixed by width and height, or null if the text does
 * not fit. Initialize must run first to load the typefaces. The returned array is shared and
 * overwritten by each call.
 */
package com.obsavik.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

public class FontManager {
	// Variables ------------------------------------------------------------------------------------------------------
	private static Paint			m_cPaint			= new Paint();
	private static Bitmap			m_cBitmap			= Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
	private static Canvas			m_cCanvas			= new Canvas(m_cBitmap);
	
	// Width and height followed by the pixels
	private static int[] 			m_cColorArray    	= new int[128*128+2];
	
	private static Typeface		m_cMarkerFelt_Wide  = null;
	private static Typeface		m_cPrice  			= null;

	/**
	 * Matches the typeface Initialize sets, so the typeface is swapped only when the chosen style
	 * changes.
	 */
	private static boolean		m_bCurrentUseMarkerFelt = true;
	
	// Font Type Set
	private static final boolean[] m_bUseMarkerFelt = new boolean[]
	{
			true, //0
			true,//1
			true,//2
			true,//3
			true,//4
			true,//5
			true,//6
			true,//7
			true,//8
			true,//9
			true,//10
			true,//11
			true,//12
			true,//13
			true,//14
			true,//15
			true,//16
			true,//17
			true,//18
			true,//19
			false,//20
			true//21	
	};
	
	// Font Size Set
	private static final float[] m_fFontSizes = new float[]
	{
			40.0F,	//0
			42.0F,	//1
			64.0F,	//2
			
			50.0F,	//3
			40.0F,	//4
			38.0F,	//5
			36.0F,	//6
			34.0F,	//7
			32.0F,	//8
			30.0F, 	//9
			28.0F, 	//10
			26.0F, 	//11
			24.0F,	//12
			22.0F,	//13
			20.0F,	//14
			18.0F,	//15
			16.0F,	//16
			14.0F,	//17
			12.0F,	//18
			32.0F,	//19
			
			24.0F,	//20

			30.0F, 	//21
	};
	
	// Public Methods -------------------------------------------------------------------------------------------------
	public static boolean Initialize(Activity cContext)
	{
		m_cPaint.setAntiAlias(true);
		m_cPaint.setTextAlign(Paint.Align.LEFT);
		m_cPaint.setARGB(255, 255, 255, 255);
		

		m_cMarkerFelt_Wide = Typeface.createFromAsset(cContext.getAssets(), "fonts/KRONIKA.ttf");
		m_cPaint.setTypeface(m_cMarkerFelt_Wide);

		m_cPrice = Typeface.SANS_SERIF;
		
		return true;
	}

	/**
	 * nFontID indexes both tables, so it must be 0 to 21.
	 */
	public static int[] GetTextureInfo(String szChar, int nFontID) {
		if(m_bCurrentUseMarkerFelt != m_bUseMarkerFelt[nFontID])
		{
			m_bCurrentUseMarkerFelt = m_bUseMarkerFelt[nFontID];
			
			m_cPaint.setTypeface((m_bCurrentUseMarkerFelt)? m_cMarkerFelt_Wide : m_cPrice);
		}
		
		m_cPaint.setTextSize(m_fFontSizes[nFontID]);
		
		m_cBitmap.eraseColor(Color.TRANSPARENT);
		
		// Measure text
		int nTexW = (int) (m_cPaint.measureText(szChar) + 0.9f);
		// Adding 0.9 before truncating rounds up fractions above 0.1, e.g. 37.2 becomes 38 but
		// 37.05 stays 37.
		int nTexH = (int) (m_cPaint.getFontSpacing() + 0.9f);
		
		// Create texture data
		int[] cFinalArray = null;
		
		if (128 >= nTexW && 128 >= nTexH)
		{
			m_cColorArray[0] = nTexW;
			m_cColorArray[1] = nTexH;
			
			// The ascent is negative, so the baseline sits 2 pixels below the ascent height, e.g.
			// an ascent of -30 puts it at y 32.
			m_cCanvas.drawText(szChar, 0, 2 - (int) m_cPaint.ascent(), m_cPaint);

			// Get pixel array
			m_cBitmap.getPixels(m_cColorArray, 2, nTexW, 0, 0, nTexW, nTexH);
			// Pixels start at index 2 with stride nTexW, so only the first nTexW*nTexH entries
			// after the header belong to this text.
			cFinalArray = m_cColorArray;
		}
		else
		{
			HLLog.Log("Error: size too big for :" + szChar + " " + nTexW + "x" + nTexH);
		}
		
		// Return Texture
		return cFinalArray;
	}
}
