/*
 * Request codes for activity results; RC_REQUEST is IAPManager plus one, 4115.
 */
package com.obsavik.util;

public class ActivityCode {
	public static final int PHOTO_SHARE_CODE						= 4113;
	public static final int IAPManager								= 4114;
	public static final int RC_REQUEST	                        	= IAPManager + 1;


}
