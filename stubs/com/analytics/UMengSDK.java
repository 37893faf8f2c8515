package com.analytics;

import android.util.Log;

/**
 * Stand-in for the analytics service, which can't be reached here: each event is only logged.
 */
public class UMengSDK
{
	private static final String TAG = "UMengSDK";

	public static void init() { Log.i(TAG, "init"); }
	public static void onPause() { Log.i(TAG, "onPause"); }
	public static void onResume() { Log.i(TAG, "onResume"); }
	public static void onExit() { Log.i(TAG, "onExit"); }
}
