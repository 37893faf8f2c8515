package com.clock;

import android.util.Log;

import com.privino.match3.UnityPlayerActivity;

/**
 * Stand-in for the ad network's full-screen video: each call is logged, and a video ends as soon
 * as it is shown. The reward variant then reports its result to the game.
 */
public class FullScreenVideo_AD
{
	private static final String TAG = "FullScreenVideo_AD";

	public static void initFullScreenAD() { Log.i(TAG, "initFullScreenAD"); }

	public static void showFullScreenAD(boolean reward)
	{
		Log.i(TAG, "showFullScreenAD " + reward);
		if (reward)
		{
			UnityPlayerActivity.activity.playAds_callBack(1, UnityPlayerActivity.adIndex);
		}
	}
}
