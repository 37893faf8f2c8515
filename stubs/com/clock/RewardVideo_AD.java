package com.clock;

import android.util.Log;

/**
 * Stand-in for the ad network's reward video: the call is only logged.
 */
public class RewardVideo_AD
{
	public static void init() { Log.i("RewardVideo_AD", "init"); }
}
