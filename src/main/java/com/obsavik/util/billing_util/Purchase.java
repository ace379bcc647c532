package com.obsavik.util.billing_util;

/**
 * A purchase as the store reports it: its JSON and the store's signature of that JSON, both kept
 * as given for the server to verify.
 */
public class Purchase
{
	private final String m_szOriginalJson;
	private final String m_szSignature;

	public Purchase(String szJsonPurchaseInfo, String szSignature)
	{
		m_szOriginalJson = szJsonPurchaseInfo;
		m_szSignature = szSignature;
	}

	public String getOriginalJson()
	{
		return m_szOriginalJson;
	}

	public String getSignature()
	{
		return m_szSignature;
	}
}
