package com.privino.match3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.adsdk.AdsManager;
import com.privino.hxcjzc.R;

import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest
{
	private static final String INTERACTION = "Interaction_AD showInteraction";
	private static final String VIDEO = "FullScreenVideo_AD showFullScreenAD false";

	private UnityPlayerActivity activity;

	@Before
	public void launch()
	{
		// AdsManager fields are static and outlive each activity, so this one is set here before
		// every launch rather than left as an earlier test changed it.
		AdsManager.isFirstTime = true;
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Confirms that the manifest's launcher is the class under test, so the tests exercise the
		// same start-up path as a real launch.
		assertEquals(UnityPlayerActivity.class.getName(), intent.getComponent().getClassName());
		activity = Robolectric.buildActivity(UnityPlayerActivity.class, intent).setup().get();
	}

	private static void idle()
	{
		// Runs only tasks that are already due. Delayed work, such as the ad start three seconds
		// after launch, needs idleFor instead.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What the game has received, as "object.method message". */
	private static List<String> unity()
	{
		return ShadowLog.getLogsForTag("Unity").stream().map(log -> log.msg).collect(Collectors.toList());
	}

	/** The ads shown, as "class call". */
	private static String adsShown()
	{
		// Counts only "_AD" tags whose message starts with "show", so init and destroy calls are
		// left out. An empty string means no ad was shown.
		return ShadowLog.getLogs().stream().filter(log -> log.tag.endsWith("_AD") && log.msg.startsWith("show"))
				.map(log -> log.tag + " " + log.msg).collect(Collectors.joining("; "));
	}

	private String interstitial()
	{
		// Clears the log so unity() and adsShown() see only this call. Each interstitial must
		// report result 1 for index 4 to the game before returning which ad class was shown.
		ShadowLog.clear();
		activity.playAds(1, 4);
		idle();
		assertEquals(List.of("SdkCtrl.PlayAds_CallBack {\"result\":1,\"index\":4}"), unity());
		return adsShown();
	}

	private static Date secondsAgo(int seconds)
	{
		// Multiplies by 1000L so the millisecond product is computed as a long.
		return new Date(System.currentTimeMillis() - seconds * 1000L);
	}

	@Test
	public void launchShowsUnityPlayerAndStartsAdsThreeSecondsLater()
	{
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertSame(activity.mUnityPlayer, content.getChildAt(0));
		List<String> ads = List.of("FullScreenVideo_AD initFullScreenAD", "Interaction_AD init", "RewardVideo_AD init");
		// Idling 2900 ms and then 100 ms shows that no interaction init happens before three
		// seconds and that all three inits have happened by three seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertTrue(ShadowLog.getLogsForTag("Interaction_AD").isEmpty());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(ads, ShadowLog.getLogs().stream().filter(log -> log.tag.endsWith("_AD"))
				.map(log -> log.tag + " " + log.msg).collect(Collectors.toList()));
	}

	@Test
	public void exitGameAsksAndNoKeepsTheGame()
	{
		activity.exitGame();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("退出 " + activity.getString(R.string.app_name) + "?", shadowOf(dialog).getTitle().toString());
		assertEquals(R.drawable.app_icon, shadowOf(dialog).getIconId());
		assertEquals("是", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals("否", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		assertFalse(shadowOf(dialog).isCancelable());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertTrue(unity().isEmpty());
	}

	@Test
	public void sendDxReportsSuccessForItsIndex()
	{
		activity.sendDx(3);
		idle();
		assertEquals(List.of("SdkCtrl.SendDx_CallBack {\"result\":0,\"index\":3}"), unity());
	}

	@Test
	public void interstitialShowsInteractionInsideWindowAndVideoPastIt()
	{
		assertEquals(INTERACTION, interstitial());
		// interAdShowData is moved back 61 s, which is past the first window, so the next
		// interstitial is the video rather than the interaction ad.
		AdsManager.interAdShowData = secondsAgo(61);
		assertEquals(VIDEO, interstitial());
		// After the first video the window is 180 s, counted from that show.
		AdsManager.interAdShowData = secondsAgo(121);
		assertEquals(INTERACTION, interstitial());
		AdsManager.interAdShowData = secondsAgo(181);
		assertEquals(VIDEO, interstitial());
		// The video just shown restarts the window, so an immediate second call gets the
		// interaction ad again.
		assertEquals(INTERACTION, interstitial());
	}

	@Test
	public void rewardAdReportsItsResultAndOtherTypesShowNoAd()
	{
		activity.playAds(2, 5);
		idle();
		assertEquals("FullScreenVideo_AD showFullScreenAD true", adsShown());
		assertEquals(List.of("SdkCtrl.PlayAds_CallBack {\"result\":1,\"index\":5}"), unity());
		ShadowLog.clear();
		// Ad type 3 shows no ad, yet the game still receives result 1 for index 6.
		activity.playAds(3, 6);
		idle();
		assertEquals("", adsShown());
		assertEquals(List.of("SdkCtrl.PlayAds_CallBack {\"result\":1,\"index\":6}"), unity());
	}

	@Test
	public void loginAdultAndAntiAddictionAnswerZero()
	{
		activity.login(1);
		activity.userAdult();
		activity.antiAddiction();
		idle();
		assertEquals(List.of("SdkCtrl.Login_CallBack {\"result\":0}", "SdkCtrl.UserAdult_CallBack {\"result\":0}",
				"SdkCtrl.AntiAddiction_CallBack {\"result\":0}"), unity());
	}

	@Test
	public void openUrlStartsViewIntent()
	{
		activity.openUrl(0);
		idle();
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void focusChangeHidesSystemBars()
	{
		View decor = activity.getWindow().getDecorView();
		// Clears the flags first so the assertion sees only what the focus change sets.
		decor.setSystemUiVisibility(0);
		activity.onWindowFocusChanged(true);
		assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, decor.getSystemUiVisibility());
		// Levels 12 to 18 have no immersive mode; the bars are hidden with the other two flags.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 18);
		decor.setSystemUiVisibility(0);
		activity.onWindowFocusChanged(true);
		// At level 18 only the fullscreen and hide-navigation flags are expected, without
		// immersive sticky.
		assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, decor.getSystemUiVisibility());
	}
}
