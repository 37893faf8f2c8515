/*
 * Hosts the Unity player view and forwards lifecycle, input, memory and configuration events to
 * it. Each request method stores its arguments in static fields and posts a message code to the
 * static handler. JniHandler.handleMessage then runs the work on the main thread. It answers by
 * sending JSON such as {"result":0,"index":2} to the "SdkCtrl" object through
 * UnityPlayer.UnitySendMessage. The static activity and handler are assigned in onCreate, so
 * request methods called before it would find handler null. Several requests get an immediate
 * result code, and some are accepted with no reply.
 */
package com.privino.match3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.adsdk.AdsManager;
import com.privino.hxcjzc.R;
import com.analytics.UMengSDK;
import com.unity3d.player.UnityPlayer;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityPlayerActivity extends Activity
{
	/**
	 * These are the msg.what codes matched in JniHandler.handleMessage, so each value must stay
	 * unique.
	 */
	public final static int MSG_TYPE_SEND_DX 					= 0;
	public final static int MSG_TYPE_OPEN_URL 					= 1;
	public final static int MSG_TYPE_ONLEVEL_DATARECORD 		= 3;
	public final static int MSG_TYPE_GIFT_CODE 					= 4;
	public final static int MSG_TYPE_AD_BANNER 					= 5;
	public final static int MSG_TYPE_AD_VIDEO 					= 6;
	public final static int MSG_TYPE_LOGIN 						= 7;
	public final static int MSG_TYPE_LOGOUT 					= 8;
	public final static int MSG_TYPE_SHARE 						= 9;
	public final static int MSG_TYPE_BIND_PHONE 				= 10;
	public final static int MSG_TYPE_USER_ADULT 				= 11;
	public final static int MSG_TYPE_ANTI_ADDICTION 			= 12;
	public final static int MSG_TYPE_AD_NATIVE 					= 13;
	public final static int MSG_TYPE_EXIT_GAME					= 2;

	private static final String[] AD_IDS = new String[]{
		"1011001",
		"1011002",
		"1011003",
		"1011004",
		"1011005",
		"1011006"
	};
	private static final String[] PAY_IDS = new String[]{
		"com.og.ttgj.ws.1",
		"com.og.ttgj.ws.2",
		"com.og.ttgj.ws.3",
		"com.og.ttgj.ws.4",
		"com.og.ttgj.ws.5",
		"com.og.ttgj.ws.6",
		"com.og.ttgj.ws.7"
	};

	/**
	 * Looks up id in PAY_IDS by exact string match. Example: "com.og.ttgj.ws.3" returns 2. A null,
	 * empty or unlisted id returns -1.
	 */
	private static final int getPayIndex(final String id)
	{
		if(id != null && !id.isEmpty())
		{
			for(int index = 0; index < PAY_IDS.length; ++index)
			{
				if(PAY_IDS[index].compareTo(id) == 0)
				{
					return index;
				}
			}
		}
		return -1;
	}
	
	
	protected UnityPlayer mUnityPlayer;
	public static UnityPlayerActivity activity;
	public static Handler handler;
	
	/**
	 * Request methods write their arguments here before posting, and the handler reads them only
	 * when the message runs. If two requests of one kind are posted before either is handled, both
	 * see the last values: playAds(1,4) then playAds(2,5) handles two messages with adType 2 and
	 * adIndex 5.
	 */
	public static int adPlayFlag;
	public static int adBannerShow = -1;
	public static int dxIndexId;
	public static int loginAutoFlag;
	public static int urlOpenIndex;
	public static int adType = -1;
	public static int adIndex = -1;
	public static int adNativeShow = -1;
	
	protected void onCreate(Bundle savedInstanceState)
	{
		// Android requires window features to be requested before any content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		mUnityPlayer = new UnityPlayer(this);
		// The Unity player is the whole content view and takes focus so that key events reach it.
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();
		
		// Publishes the statics used by the request methods and by exitGameDialog. The Handler is
		// created on the main thread, so messages are handled there.
		activity = this;
		handler = new JniHandler(this);
		
		UMengSDK.init();
		// AdsManager.init posts its delayed SDK setup to this same main-thread Looper.
		AdsManager.init();
	}
	
	protected void onNewIntent(Intent intent)
	{
		// Stores the newest intent so later getIntent calls return it instead of the launch
		// intent.
		setIntent(intent);
	}

	protected void onDestroy ()
	{
		// The Unity player is torn down before super.onDestroy, and the analytics exit call comes
		// last.
		mUnityPlayer.destroy();
		super.onDestroy();
		
		UMengSDK.onExit();
	}

	protected void onPause()
	{
		super.onPause();
		mUnityPlayer.pause();
		
		UMengSDK.onPause();
	}

	protected void onResume()
	{
		super.onResume();
		mUnityPlayer.resume();
		
		UMengSDK.onResume();
	}

	protected void onStart()
	{
		super.onStart();
		mUnityPlayer.start();
	}

	protected void onStop()
	{
		super.onStop();
		mUnityPlayer.stop();
	}
	
	protected void onRestart()
	{
		super.onRestart();
	}
	
	public void onBackPressed()
	{
		super.onBackPressed();
	}
	 
	protected void hideBottomUIMenu()
	{
		// Levels 12 to 18 hide the navigation and status bars, and 19 and above add the sticky
		// immersive flag. Levels 11 and below are left unchanged.
		if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19)
		{
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
		}
		else if (Build.VERSION.SDK_INT >= 19)
		{
	        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}
		
	}
	
	public void onLowMemory()
	{
		super.onLowMemory();
		mUnityPlayer.lowMemory();
	}

	public void onTrimMemory(int level)
	{
		super.onTrimMemory(level);
		// Only the running-critical level is forwarded to Unity; other trim levels go to super
		// alone.
		if (level == TRIM_MEMORY_RUNNING_CRITICAL)
		{
			mUnityPlayer.lowMemory();
		}
	}

	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
		// Immersive flags are reapplied on every focus change because the system clears
		// SYSTEM_UI_FLAG_HIDE_NAVIGATION once the user interacts.
		hideBottomUIMenu();
	}

	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// ACTION_MULTIPLE events, such as character strings from an input method, go straight to
		// Unity. Key down and up events take the normal route into onKeyDown and onKeyUp below.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.injectEvent(event);
		return super.dispatchKeyEvent(event);
	}

	/**
	 * None of these call super, so Activity's default key handling, including the back key's call
	 * to onBackPressed, does not run from here. The return value is whatever Unity reports.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event)  { return mUnityPlayer.injectEvent(event); }
	public boolean onKeyDown(int keyCode, KeyEvent event) {return mUnityPlayer.injectEvent(event); }
	public boolean onTouchEvent(MotionEvent event)        {return mUnityPlayer.injectEvent(event); }
	public boolean onGenericMotionEvent(MotionEvent event) { return mUnityPlayer.injectEvent(event); }
	
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	public void onRequestPermissionsResult(int requestCode,
			String permissions[],
			int[] grantResults) {
			super.onRequestPermissionsResult( requestCode, permissions , grantResults );
	}
	
	/**
	 * Handler-side half of openUrl(int): it reads the urlOpenIndex stored by that call and starts
	 * an ACTION_VIEW intent with the matching Uri.
	 */
	public void openUrl()
	{
		Intent i = new Intent();
		i.setAction(Intent.ACTION_VIEW);
		Uri content_url;
		switch(urlOpenIndex) {
			case 0:
				content_url = Uri.parse("");
				break;
			default:
				content_url = Uri.parse("");
				break;
		}
		i.setData(content_url);
		startActivity(i);
		
	}
	
	public void openUrl(int index)
	{
		Message msg = new Message();
		// The index must be stored before sending, because the handler reads it only when the
		// message is processed.
		urlOpenIndex = index;
        msg.what = MSG_TYPE_OPEN_URL;   
        handler.sendMessage(msg);
	}
	
	public void exitGame_CallBack()
	{
		UnityPlayer.UnitySendMessage("SdkCtrl", "ExitGame_CallBack", "");
	}
	
	public void exitGame()
	{
		// Posting the request means the exit dialog is built on the main thread whatever thread
		// calls this.
		Message msg = new Message();
        msg.what = MSG_TYPE_EXIT_GAME;            
        handler.sendMessage(msg);
	}
	
	public void sendDx_callBack(int code , int index)
	{
		// Example: code 0 and index 2 send {"result":0,"index":2}. If putOpt throws, the trace is
		// printed and the object built so far is still sent.
		JSONObject object = new JSONObject();
		try {
			object.putOpt("result", code);
			object.putOpt("index", index);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		UnityPlayer.UnitySendMessage("SdkCtrl", "SendDx_CallBack", object.toString());
	}
	
	/**
	 * The handler answers sendDx_callBack(0, dxIndexId) right away, with no other work.
	 */
	public void sendDx(int index)
	{
		Message msg = new Message();
        msg.what = MSG_TYPE_SEND_DX;
        dxIndexId = index;        
        handler.sendMessage(msg);
	}
	
	public void playAds_callBack(int code , int index)
	{
		JSONObject object = new JSONObject();
		try {
			object.putOpt("result", code);
			object.putOpt("index", index);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		UnityPlayer.UnitySendMessage("SdkCtrl", "PlayAds_CallBack", object.toString());
	}
	
	/**
	 * Returns true for every type and index.
	 */
	public boolean isAdReady(int type , int index)
	{
		return true;
	}
	
	/**
	 * Always reports 1.
	 */
	public int getOperator()
	{
		return 1;
	}
	
	/**
	 * The handler has an empty case for this code, so no callback is sent; bindPhone and logout
	 * behave the same way.
	 */
	public void share()
	{
		Message msg = new Message();
        msg.what = MSG_TYPE_SHARE;
		handler.sendMessage(msg);
	}
	
	public void bindPhone()
	{
		Message msg = new Message();
        msg.what = MSG_TYPE_BIND_PHONE;
		handler.sendMessage(msg);
	}
	
	/**
	 * The handler replies userAdult_callBack(0); antiAddiction likewise replies with code 0.
	 */
	public void userAdult()
	{
		Message msg = new Message();
        msg.what = MSG_TYPE_USER_ADULT;
		handler.sendMessage(msg);
	}
	
	public void antiAddiction()
	{
		Message msg = new Message();
        msg.what = MSG_TYPE_ANTI_ADDICTION;
		handler.sendMessage(msg);
	}
	
	public void login_callBack(int code)
	{
		JSONObject object = new JSONObject();
		try {
			object.putOpt("result" , code);
		} catch(JSONException e) {
			e.printStackTrace();
		}
		UnityPlayer.UnitySendMessage("SdkCtrl", "Login_CallBack", object.toString());
	}
	/**
	 * The handler replies login_callBack(0) without reading loginAutoFlag.
	 */
	public void login(int autoFlag)
	{
		Message msg = new Message();
        msg.what = MSG_TYPE_LOGIN;
        loginAutoFlag = autoFlag;
		handler.sendMessage(msg);
	}
	public void logout_callBack(int code)
	{
		JSONObject object = new JSONObject();
		try {
			object.putOpt("result" , code);
		} catch(JSONException e) {
			e.printStackTrace();
		}
		UnityPlayer.UnitySendMessage("SdkCtrl", "Logout_CallBack", object.toString());
	}
	public void userAdult_callBack(int code)
	{
		JSONObject object = new JSONObject();
		try {
			object.putOpt("result" , code);
		} catch(JSONException e) {
			e.printStackTrace();
		}
		UnityPlayer.UnitySendMessage("SdkCtrl", "UserAdult_CallBack", object.toString());
	}
	public void antiAddiction_callBack(int code)
	{
		JSONObject object = new JSONObject();
		try {
			object.putOpt("result" , code);
		} catch(JSONException e) {
			e.printStackTrace();
		}
		UnityPlayer.UnitySendMessage("SdkCtrl", "AntiAddiction_CallBack", object.toString());
	}
	public void logout(){
		Message msg = new Message();
        msg.what = MSG_TYPE_LOGOUT;
		handler.sendMessage(msg);
	}
	
	public class JniHandler extends Handler{
		WeakReference<UnityPlayerActivity> mActivity;
		
		@Override
		public void handleMessage(Message msg)
		{
			// Message codes with no case, such as MSG_TYPE_AD_NATIVE, fall through the switch
			// silently.
			switch (msg.what)
			{
			case MSG_TYPE_OPEN_URL:
				openUrl();
				break;
			case MSG_TYPE_EXIT_GAME:
				exitGameDialog();
				break;
			case MSG_TYPE_AD_BANNER:
				showBanner();
				break;
			case MSG_TYPE_AD_VIDEO:
				// adType 1 takes the interstitial path and 2 the reward video. Any other type
				// answers at once with result 1. Example: playAds(3, 2) sends
				// {"result":1,"index":2}.
				if(adType == 1){
					playAds_screen();
				} else if(adType == 2){
					playAds_reward();
				} else {
					playAds_callBack(1, adIndex);
				}
				break;
			case MSG_TYPE_LOGIN:
				login_callBack(0);
				break;
			case MSG_TYPE_USER_ADULT:
				userAdult_callBack(0);
				break;
			case MSG_TYPE_ANTI_ADDICTION:
				antiAddiction_callBack(0);
				break;
			case MSG_TYPE_SEND_DX:
				sendDx_callBack(0, dxIndexId);
				break;
			// These codes are accepted but do nothing, and no reply is sent.
			case MSG_TYPE_BIND_PHONE:
				break;
			case MSG_TYPE_SHARE:
				break;
			case MSG_TYPE_LOGOUT:
				break;
			case MSG_TYPE_ONLEVEL_DATARECORD:
				break;
			case MSG_TYPE_GIFT_CODE:
				break;
			}
		}
		
		JniHandler(UnityPlayerActivity activity){
			mActivity = new WeakReference<UnityPlayerActivity>(activity);
		}
	}
	
	public void showBanner(){
	}
	
	public void playAds_screen()
	{
		// The success callback is sent before the ad is requested, so the reply does not depend on
		// whether an ad appears. AdsManager then picks an interaction ad or a full-screen video by
		// its cooldown.
		playAds_callBack(1, adIndex);
		AdsManager.showInterstitial();
	}
	
	public boolean playAds_native(int index) {
		return false;
	}

	/**
	 * Both statics are written before posting; the handler branches on adType and reports with
	 * adIndex.
	 */
	public void playAds(int type , int index){
		Message msg = new Message();
        msg.what = MSG_TYPE_AD_VIDEO;
        adType = type;
        adIndex = index;
		handler.sendMessage(msg);
	}
	
	public void showBanner(int index)
	{
		Message msg = new Message();
        msg.what = MSG_TYPE_AD_BANNER;
        // The handler then calls the no-argument showBanner, which has an empty body and does not
        // read adBannerShow.
        adBannerShow = index;
		handler.sendMessage(msg);
	}
	
	public void playAds_reward()
	{
		// No playAds_callBack is sent on this path.
		AdsManager.VideoAdShow();
	}
	
	public boolean isAdEnable() {
		return true;
	}

	public void exitGameDialog(){
	    // Built from the static activity reference, so onCreate must have run first.
	    AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayerActivity.activity);
	    builder.setIcon(R.drawable.app_icon);
	    builder.setTitle("退出 "+activity.getString(R.string.app_name)+"?");
	    builder.setPositiveButton("是", new  DialogInterface.OnClickListener() {
	         
	         public  void  onClick(DialogInterface dialog, int  which) {
                 // The exit callback to Unity runs on a separate thread, while this thread goes on
                 // to finish the activity and end the process.
                 new Thread(new Runnable(){
     				public void run() {
     					UnityPlayerActivity.this.exitGame_CallBack();
     				}
                 }).start();
                 UnityPlayerActivity.activity.finish();
                 System.exit(0);
                 android.os.Process.killProcess(android.os.Process.myPid());
	         }
	    });
	    builder.setNegativeButton("否" ,  new  DialogInterface.OnClickListener() {
	         
	         public  void  onClick(DialogInterface dialog, int  which) {
	         }
	    });
	    builder.create();
	    // Set before show so that back presses and outside touches cannot dismiss the dialog; the
	    // user must choose a button.
	    builder.setCancelable(false);
	    builder.show();	  
	} 
}
