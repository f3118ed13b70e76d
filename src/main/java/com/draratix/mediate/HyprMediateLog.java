package com.draratix.mediate;

import android.util.Log;

/**
 * Writes the adapters' messages to the Android log under one tag.
 */
public class HyprMediateLog {

	private static final String TAG = "HyprMediate";

	public static void d(String message) {
		Log.d(TAG, message);
	}

	public static void i(String message) {
		Log.i(TAG, message);
	}
}
