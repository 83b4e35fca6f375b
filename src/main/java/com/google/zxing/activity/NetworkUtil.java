package com.google.zxing.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

	/**
	 * requireConnected false needs only isAvailable(). True also needs state CONNECTED. No
	 * manager, no active network, or any exception gives false.
	 */
	public static boolean isNetworkAvailable(Context context,
			Boolean requireConnected) {
		boolean isConn = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm == null) {
				return false;
			}
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info == null) {
				return false;
			}
			boolean isAvailable = info.isAvailable();

			// A null requireConnected throws NullPointerException on unboxing, and the catch below
			// turns that into false.
			if (requireConnected == false) {

				isConn = isAvailable;
			} else {
				NetworkInfo.State state = info.getState();
				if (NetworkInfo.State.CONNECTED == state && isAvailable) {
					isConn = true;
				}
			}
		} catch (Exception e) {
			isConn = false;
		}
		return isConn;
	}

	/**
	 * Availability check only; a network still connecting counts.
	 */
	public static boolean isNetworkAvailable(Context context) {
		return isNetworkAvailable(context, false);
	}

	/**
	 * True only when the active network's type is TYPE_WIFI.
	 */
	public static boolean isWifi(Context context) {

		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null
				&& activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		return false;
	}
}
