/*
 * Reads the carrier name, the active network type and the screen size in pixels, returning text
 * for each.
 */
package com.norrator.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

public class DeviceUtil {

	public static String getCarrierName(Context aContext) {
		TelephonyManager lTm = (TelephonyManager) aContext.getSystemService(Context.TELEPHONY_SERVICE);
		// A missing TelephonyManager and a null operator name both come back as an empty string.
		String lName = lTm == null ? null : lTm.getNetworkOperatorName();
		return lName == null ? "" : lName;
	}

	/**
	 * Type of the active network (e.g. WIFI, MOBILE), or NONE.
	 */
	public static String getNetworkInfo(Context aContext) {
		ConnectivityManager lCm = (ConnectivityManager) aContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo lInfo = lCm == null ? null : lCm.getActiveNetworkInfo();
		// A network that exists but is not connected also reports NONE.
		return lInfo == null || !lInfo.isConnected() ? "NONE" : lInfo.getTypeName();
	}

	/**
	 * Screen size in pixels as width*height.
	 */
	public static String getResolution(Context aContext) {
		DisplayMetrics lDm = aContext.getResources().getDisplayMetrics();
		// A display 1080 pixels wide and 2400 high gives 1080*2400.
		return lDm.widthPixels + "*" + lDm.heightPixels;
	}
}
