/*
 * Keeps static ad state and picks which ad format to show. init records the start time and, 3
 * seconds later on a Handler bound to the calling thread's Looper, sets up the full-screen video,
 * interaction and reward ad modules, so it must run on a thread with a Looper. showInterstitial
 * compares the seconds since the last full-screen show with a cooldown and shows either an
 * interaction ad or a full-screen video. The readiness queries always report 1.
 */
package com.adsdk;

import android.os.Handler;
import android.util.Log;

import com.clock.FullScreenVideo_AD;
import com.clock.Interaction_AD;
import com.clock.RewardVideo_AD;

import java.util.Date;

public class AdsManager {
	
	public static String TAG = "Snake And Fruit";
	
	public static int bannerPublisher;
	public static boolean isFirstTime = true;
	public static int isLastTimeShowed = 1;
	public static Date nowShowData ;
	public static Date interAdShowData;
	
	public static void init()
	{
		// Stamping interAdShowData here makes the first cooldown count from startup.
		interAdShowData = new Date();
		nowShowData = new Date();
	    new Handler().postDelayed(new Runnable() {
	        public void run() {
	        	FullScreenVideo_AD.initFullScreenAD();
	        	Interaction_AD.init();
		    	RewardVideo_AD.init();
	        }
	 	}, 3000);
	}

	public static int isIntertistAdReady()
	{
		Log.e(TAG,"IntertistAd is Ready");
		return 1;
	}
	
	public static int isRewardAdReady()
	{
		Log.e(TAG,"RewardAd is Ready");
		return 1;
	}
	
	public static void pause()
	{
	}

	public static void resume()
	{
	}

	public static void destroy()
	{
		Interaction_AD.destroy();
	}
	
	public static void showBanner()
	{
	}
		
	public static void hideBanner()
	{
	}
	
	public static void showInterstitial()
	{
    	nowShowData = new Date();
        // Example: 45 s after init with isFirstTime true gives 45 < 60, so an interaction ad. At
        // 70 s a full-screen video plays, isFirstTime turns false and the timer restarts. From
        // then on the window is 180 s.
        int passedSeconds = (int) (nowShowData.getTime() - interAdShowData.getTime()) / 1000;
        Log.e(TAG,"last Inter Ad show passed secend: " + passedSeconds);
        // Inside the cooldown an interaction ad is shown, otherwise a full-screen video
        int showDur = isFirstTime ? 60 : 180;
		if(passedSeconds < showDur){
			Interaction_AD.showInteraction();
		} else {
			// Passes false, whereas VideoAdShow passes true.
			FullScreenVideo_AD.showFullScreenAD(false);
			isFirstTime = false;
			interAdShowData = new Date();
		}
		
	}
	
	public static void VideoAdShow()
	{
		FullScreenVideo_AD.showFullScreenAD(true);

	}
}
