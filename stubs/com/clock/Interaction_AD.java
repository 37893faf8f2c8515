package com.clock;

import android.util.Log;

/**
 * Stand-in for the ad network's interaction ad: each call is only logged.
 */
public class Interaction_AD
{
	private static final String TAG = "Interaction_AD";

	public static void init() { Log.i(TAG, "init"); }
	public static void showInteraction() { Log.i(TAG, "showInteraction"); }
	public static void destroy() { Log.i(TAG, "destroy"); }
}
