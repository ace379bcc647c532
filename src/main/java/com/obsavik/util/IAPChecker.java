/*
 * Checks Google Play purchases against a server through AmazonManager lambda calls: PingServer
 * asks whether the service answers, and Verify sends the receipt and signature, then maps the
 * reply code to a PURCHASE_ constant. Both report through the given listener from inside the
 * lambda completion. Verify falls back to PURCHASE_RETRY when the request JSON cannot be built,
 * the call fails, the reply is missing or it cannot be parsed.
 */
package com.obsavik.util;

import com.obsavik.util.aws.AmazonManager;
import com.obsavik.util.billing_util.Purchase;

import org.json.JSONException;
import org.json.JSONObject;

public class IAPChecker 
{
	public interface PingCallbackInterface
	{
		public abstract void OnPingCallback(boolean bPingSuccess);
	}
	
	public interface VerifyOrderCallbackInterface
	{
		public abstract void OnVerifyOrderCallback(int nResultCode, Purchase cOrder);
	}
	
	/**
	 * Result codes passed to OnVerifyOrderCallback.
	 */
	public static final int PURCHASE_SUCCESS	= 0;
	public static final int PURCHASE_CHEAT 		= 1;
	public static final int PURCHASE_RETRY	 	= 2;
	public static final int PURCHASE_DUPLICATE	= 3;

	//--------------------------------------------------------------------
	public static void PingServer(final PingCallbackInterface listener)
	{
		HLLog.Log("[IAPChecker::PingServer] ping");
		
		AmazonManager.CallLambdaFunction("hl_gp_iap_ping", null, new AmazonManager.CallLambdaListener()
		{
			@Override
			public void onCallLambdaComplete(boolean bSuccessful, String cResult)
			{
				boolean bPingSuccess = false;
				// The result depends on the reply text alone: exactly "0" passes, while null or
				// any other text fails.
				if ((cResult != null) && (cResult.compareTo("0") == 0))
				{
					bPingSuccess = true;
				}
				HLLog.Log("[IAPChecker::PingServer] result:" + cResult + "success:"+bPingSuccess);
				
				listener.OnPingCallback(bPingSuccess);
			}
		});
	}
	
	//--------------------------------------------------------------------
	public static void Verify(final Purchase cPurchase, final VerifyOrderCallbackInterface listener)
	{
		JSONObject cJSON = new JSONObject();
		
		String strOriginalJson = cPurchase.getOriginalJson();
		String strSignature = cPurchase.getSignature();

		try 
		{	
	        cJSON.put("receipt", strOriginalJson);
	        cJSON.put("signature", strSignature);
	        cJSON.put("gameid", "hps"); //this content always 'hps'
		} 
		catch (JSONException e) 
		{
			// This failure is reported on the caller's thread, before any lambda call is made.
			listener.OnVerifyOrderCallback(PURCHASE_RETRY, cPurchase);
			return;
		}
		
		AmazonManager.CallLambdaFunction("hl_gp_iap_verify", cJSON.toString(), new AmazonManager.CallLambdaListener()
		{
			@Override
			public void onCallLambdaComplete(boolean bSuccessful, String cResult)
			{
				int nVerifyResult = PURCHASE_RETRY;
				if (bSuccessful && (cResult != null))
				{
					try 
					{	
						JSONObject cJSON = new JSONObject(cResult);
						String szCode = cJSON.getString("code");
								
						// A missing "code" key throws and becomes PURCHASE_RETRY; an unknown code
						// such as "x" also stays PURCHASE_RETRY.
						if (szCode.equals("o"))
						{
							nVerifyResult = PURCHASE_SUCCESS;
						}
						else if (szCode.equals("c"))
						{
							nVerifyResult = PURCHASE_CHEAT;
						}
						else if (szCode.equals("d"))
						{
							nVerifyResult = PURCHASE_DUPLICATE;
						}
						
						listener.OnVerifyOrderCallback(nVerifyResult, cPurchase);

					} 
					catch (JSONException e) 
					{
						listener.OnVerifyOrderCallback(PURCHASE_RETRY, cPurchase);
					}	
				}
				else
				{
					listener.OnVerifyOrderCallback(PURCHASE_RETRY, cPurchase);
				}
			}
		});
	}
}
