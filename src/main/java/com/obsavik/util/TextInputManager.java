/*
 * Overlays a single EditText on top of the activity's content so the native side can collect typed
 * text at a screen-relative rectangle. OpenTextInput, on the UI thread, lazily adds a full-screen
 * RelativeLayout container, creates or reuses the EditText, sizes and places it from ratios of the
 * display, and shows the keyboard. The IME "Done" action calls NativeMain.OnTextChangeCallback,
 * after which the native side reads the value through GetText. CloseTextInput hides the keyboard
 * and detaches the container, and onDestroy drops the static views so the next open rebuilds them
 * on the live activity.
 */
package com.obsavik.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsavik.hps.MainActivity;

public class TextInputManager implements View.OnFocusChangeListener
{
	/**
	 * Full-window container whose margins map directly to screen pixels. It is null whenever no
	 * input is shown.
	 */
	private static RelativeLayout s_cTextInputLayout = null;
	private static RelativeLayout s_cDummyfocusLayout = null;
	/**
	 * Kept after CloseTextInput and reused by the next open, so its listeners are installed only
	 * once.
	 */
	private static EditText s_cMainInput = null;
	
    private static TextInputManager s_cFocusChangeListener = null;
    
    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
    }
    
    public static void onDestroy()
    {
	    final MainActivity cMain = MainActivity.GetStaticActivity();
	    if (null == cMain)
	    {
	    	return;
	    }
	    if (null != s_cMainInput)
	    {
	    	if (null != s_cMainInput.getParent())
	    	{
	    		// The view must leave its old parent before it is dropped, because a view with a
	    		// parent cannot be added elsewhere.
	    		s_cTextInputLayout.removeView(s_cMainInput);
	    	}
	    	// Released even when detached, so the next open builds it on the new activity.
	    	s_cMainInput = null;
	    }
	    
	    if (null != s_cDummyfocusLayout)
	    {
	    	if (null != s_cDummyfocusLayout.getParent())
	    	{	    	
	    		s_cTextInputLayout.removeView(s_cDummyfocusLayout);
	    		s_cDummyfocusLayout = null;
	    	}
	    }
	    
	    // The container belongs to the old activity, so it is always discarded here.
	    s_cTextInputLayout = null;
	    s_cFocusChangeListener = null;
    }
    
    private static void AttachMainLayout()
    {
    	if (null == s_cFocusChangeListener)
    	{
    		s_cFocusChangeListener = new TextInputManager();
    	}
    	
    	final MainActivity cMain = MainActivity.GetStaticActivity();
    	if (null == cMain)
    	{
    		return;
    	}
    	if (null == s_cTextInputLayout)
    	{
    		//Create display layout
    		s_cTextInputLayout = new RelativeLayout(cMain);
        	// Added on top of the existing content and filling the window, so a child's left and
        	// top margins equal screen coordinates.
        	cMain.addContentView(s_cTextInputLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams. MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    	}
    }
    
    public static void CloseTextInput()
    {
    	try
    	{
	    	final MainActivity cMain = MainActivity.GetStaticActivity();
	    	if (null == cMain)
	    	{
	    		return;
	    	}
	    	cMain.runOnUiThread(new Runnable()
			{
	    		public void run()
				{
	    			try
	    			{
				    	if (null != s_cMainInput)
				    	{	
				    		final MainActivity cMain = MainActivity.GetStaticActivity();
				    		if (null != cMain)
				    		{
				    			InputMethodManager imm = (InputMethodManager) cMain.getSystemService(Context.INPUT_METHOD_SERVICE);
					    		// The keyboard is hidden before the view is detached, because a
					    		// detached view has no window token to pass here.
					    		imm.hideSoftInputFromWindow(s_cMainInput.getWindowToken(), 0);
					    		
					    		//Clear focus
					    		s_cMainInput.clearFocus();
					    		
					    		if (null != s_cMainInput.getParent())
					    		{
					    			s_cTextInputLayout.removeView(s_cMainInput);
					    		}
					    		
					    		s_cTextInputLayout.clearFocus();
					    		// The whole container is removed, and its field is nulled below,
					    		// so the next OpenTextInput re-adds a fresh one through
					    		// AttachMainLayout.
					    		ViewGroup cParent = (ViewGroup) s_cTextInputLayout.getParent();
					    		
					    		if (null != cParent)
					    		{
					    			cParent.removeView(s_cTextInputLayout);
					    		}	
					    		
					    		s_cTextInputLayout = null;
					    		
					    		// Returns the activity to immersive mode after the keyboard
					    		// closes.
					    		MainActivity.SetImmersiveMode();
				    		}
				    	}
	    			}
	    			catch (Exception e)
	    			{
	    				HLLog.Log("ChatMgr C:" + e.getLocalizedMessage());
	    			}
				}
			});
    	}
    	catch (Exception e)
    	{
    		HLLog.Log("ChatMgr C:" + e.getLocalizedMessage());
    	}
    }
    
    public static String GetText()
    {  
    	if (null != s_cMainInput)
    	{
    		try
    		{
    			return s_cMainInput.getText().toString();
    		}
    		catch (Exception e)
    		{
    			// Returns null both when no input was ever opened and when reading the text fails.
    			return null;
    		}
    	}
    	return null;
    }
    
    public static void OpenTextInput(final float fXRatio, final float fYRatio, final float fWidthRatio, final float fHeightRatio, final int nLenAllowed, final String szDefaultText, final int nKeyboardType)
    {
    	try
    	{
	    	final MainActivity cMain = MainActivity.GetStaticActivity();
	    	if (null == cMain)
	    	{
	    		return;
	    	}
	    	cMain.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{				
					try
					{
						MainActivity cMain = MainActivity.GetStaticActivity();
				    	if (null == cMain)
				    	{
				    		return;
				    	}
			    		//Attach main relative layout
						AttachMainLayout();
						
				    	//Get screen dimension
						WindowManager w = cMain.getWindowManager();
				    	Point size = new Point();
				    	
				    	int nW=0, nH = 0;
				    	RelativeLayout.LayoutParams childLayout = null;
				    	
				    	w.getDefaultDisplay().getSize(size);
				    	nW = size.x;
				    	nH = size.y;
				    	
				    	int nX, nY, nWidth, nHeight;
				    	// Ratios of the display size give pixels. For example, on 1080×1920 with x
				    	// 0.1, y 0.5, width 0.8 and height 0.05, this gives x 108, y 960, width
				    	// 864 and height 96.
				    	nX = (int) (nW * fXRatio);
				    	nY = (int) (nH * fYRatio);
				    	nWidth = (int) (nW * fWidthRatio);
				    	nHeight = (int) (nH * fHeightRatio);
				    	
				    	if (null == s_cMainInput)
				    	{
					    	//Create text input
							s_cMainInput = new EditText(cMain);
							s_cMainInput.setTextColor(Color.BLACK);
					        // Keeps the keyboard from opening a full-screen editing view in
					        // landscape, so the text stays in the overlaid field.
					        s_cMainInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
					        s_cMainInput.setPadding(0, 0, 0, 0);
					        s_cMainInput.setBackgroundColor(Color.TRANSPARENT);
					        s_cMainInput.setOnFocusChangeListener(s_cFocusChangeListener);
					        s_cMainInput.setGravity(Gravity.CENTER);
					        
					        s_cMainInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
					        {
					            @Override
					            public boolean onEditorAction(TextView v, int actionId,
					                    KeyEvent event) {
					                if (actionId == EditorInfo.IME_ACTION_DONE)
					                {
					                	NativeMain.OnTextChangeCallback();
					                }
					                // Returning false leaves the action unconsumed, so the default
					                // handling of "Done" still runs after the callback.
					                return false;
					            }
					        });
				    	}
				    	// The text is three quarters of the box height in pixels, so a 96-pixel
				    	// box gives 72-pixel text.
				    	s_cMainInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, nHeight * 0.75f);
				    	childLayout = new RelativeLayout.LayoutParams(nWidth,nHeight);
				    	childLayout.leftMargin = nX;
				    	childLayout.topMargin = nY;
				    	
				    	//Attach text input view
				    	if (null != s_cMainInput.getParent())
				    	{
				    		// A reused view must be detached before addView below, which rejects a
				    		// child that already has a parent.
				    		s_cTextInputLayout.removeView(s_cMainInput);
				    	}
				    	
				    	int nInputType = InputType.TYPE_CLASS_TEXT;
				    	
				    	switch (nKeyboardType)
				    	{
				    		case 0: //normal
				    			break;
				    		case 1://number
				    			// Number replaces the text class entirely, while email below ORs
				    			// its variation into the text class.
				    			nInputType = InputType.TYPE_CLASS_NUMBER;
				    			break;
				    		case 2://email address
				    			nInputType |= InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
				    			break;
				    		default:
				    			if (NativeMain.IsDebug())
				    			{
				    				// Caught and logged below, so this aborts the open.
				    				throw new Exception("invalid keyboard type");
				    			}
				    			break;
				    	}
				    	
				    	s_cMainInput.setInputType(nInputType);
				    	// Caps the length at nLenAllowed characters, and this also applies to the
				    	// default text appended below.
				    	s_cMainInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(nLenAllowed)});
				    	s_cTextInputLayout.addView(s_cMainInput, childLayout);
					
				    	//Retrieve text
				    	s_cMainInput.setText("");
				    	// Clearing first and then appending leaves the cursor after the default
				    	// text.
				    	s_cMainInput.append(szDefaultText);
				    	
				    	//Set cursor
				    	s_cMainInput.requestFocus();
				    	
				    	//Open keyboard
				    	InputMethodManager imm = (InputMethodManager) cMain.getSystemService(Context.INPUT_METHOD_SERVICE);
				    	imm.showSoftInput(s_cMainInput, InputMethodManager.SHOW_FORCED);
					}
					catch (Exception e)
					{
						HLLog.Log("ChatMgr O:" + e.getLocalizedMessage());
					}
				}
			});
    	}
    	catch (Exception e)
    	{
    		HLLog.Log("ChatMgr O:" + e.getLocalizedMessage());
    	}
    }
}
