/*
 * Sends HTTP requests through one shared Volley queue that OnCreate creates; before that, FetchURL
 * does nothing and doSimpleHttpPost reports failure right away. FetchURL sends a GET whose outcome
 * is only logged. doSimpleHttpPost sends a JSON body with an optional API key header and passes
 * the outcome to the native side through NativeMain.SimpleHttpPostCallback, tagged with the
 * caller's node ID.
 */
package com.obsavik.util;

import android.app.Activity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

public class HttpManager 
{
	private static RequestQueue m_cRequestQueue = null;

	//-----------------------------------------------------------------------------
	public static void OnCreate(Activity cActivity)
	{
		// Built on the application context so the queue does not keep the activity alive.
		m_cRequestQueue = Volley.newRequestQueue(cActivity.getApplicationContext());
	}
	
	//-----------------------------------------------------------------------------
	public static void FetchURL(String szUrl)
	{
		if(m_cRequestQueue != null)
		{
			//URL needs to be conformed to standard, basically space kill off the operation!
			szUrl = szUrl.replace(" ", "%20");
			
			StringRequest stringRequest = new StringRequest(Request.Method.GET, szUrl , new Response.Listener<String>()
			{
			    @Override
			    public void onResponse(String response)
			    {
			    	HLLog.Log("onResponse:"+response);
			    }
			}, new Response.ErrorListener() 
			{
			    @Override
			    public void onErrorResponse(VolleyError error) 
			    {
			    	// no network response on timeouts or missing connection
			    	HLLog.Log("onErrorResponse code:"+(error.networkResponse != null ? error.networkResponse.statusCode : -1));
			    }
			});

			m_cRequestQueue.add(stringRequest);
		}
	}
	
	//-----------------------------------------------------------------------------
	public static void doSimpleHttpPost(String strURL, final String strParams, final long ulNodeID, final String strApiKey)
	{
		HLLog.Log("[doSimpleHttpPost] url:"+strURL+" params:"+strParams);
		
		if(m_cRequestQueue == null)
		{
			// Without a queue, failure is reported at once on the caller's thread, so the native
			// side still gets a callback.
			NativeMain.SimpleHttpPostCallback(false, null, ulNodeID);
			return;
		}
		
		StringRequest cStringPost = new StringRequest(Request.Method.POST, strURL, new Response.Listener<String>() 
		{
			@Override
		    public void onResponse(String strResponse) 
		    {
				HLLog.Log("[doSimpleHttpPost] response:"+strResponse);
				// Volley delivers listener callbacks on the main thread by default.
				NativeMain.SimpleHttpPostCallback(true, strResponse, ulNodeID);
		    }
		}, 
		new Response.ErrorListener()
		{
		   @Override
		   public void onErrorResponse(VolleyError cError) 
		   {
			   if ( cError != null )
			   {
				   HLLog.Error(cError.getLocalizedMessage());
			   }
			   NativeMain.SimpleHttpPostCallback(false, null, ulNodeID);
		   }}
		)
		{
		    @Override
		    public byte[] getBody() 
		    {
		    	// A null strParams sends no body; otherwise the text is encoded with the platform
		    	// default charset.
		    	return (strParams == null) ? null : strParams.getBytes();
		    }
		   
		    // Volley sends this as the one Content-Type of the body.
		    @Override
		    public String getBodyContentType()
		    {
		    	return "application/json";
		    }
		   
	        @Override
		    public Map<String, String> getHeaders() throws AuthFailureError 
			{
		    	Map<String, String> cParams = new HashMap<String, String>();
		        // With a null key the header is left out and the map is empty.
		        if (strApiKey != null)
		        {
		        	cParams.put("x-api-key", strApiKey);
		        }
		    	return cParams;
		    }
		};
		
		m_cRequestQueue.add(cStringPost);
	}
}
