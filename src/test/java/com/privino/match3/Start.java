package com.privino.match3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as Android does, by the manifest's launcher activity, then makes the calls in
 * -Dcalls as the Unity side does: each by method name with int arguments. "press TEXT" taps the
 * button with that text on the dialog on screen. The Android log goes to standard output.
 * mvn test -Dtest=Start -Dcalls="playAds 1 0; sendDx 2; exitGame; press 否"
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	@Test
	public void run() throws Exception
	{
		// Set before the launch so the log lines written while starting are printed too.
		ShadowLog.stream = System.out;
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// asSubclass throws ClassCastException if the manifest's launcher is not an Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// Runs tasks the launch posted with a delay of up to 3 s, so they happen before the first
		// call.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

		// Without -Dcalls, or after a trailing ";", an item is empty and gives one empty word,
		// skipped below.
		for (String call : System.getProperty("calls", "").split(";"))
		{
			String[] words = call.trim().split("\\s+");
			if (words[0].isEmpty())
				continue;
			System.out.println("> " + call.trim());
			if (words[0].equals("press"))
			{
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL})
					if (dialog.getButton(which).getText().toString().equals(words[1]))
						dialog.getButton(which).performClick();
			}
			else
			{
				// Each argument must parse as an int, or NumberFormatException ends the run.
				Object[] args = new Object[words.length - 1];
				for (int i = 0; i < args.length; ++i)
					args[i] = Integer.parseInt(words[i + 1]);
				Method method = null;
				// Only public methods, inherited ones included, match by name and argument count;
				// among overloads of equal count the last one listed wins.
				for (Method m : launcher.getMethods())
					if (m.getName().equals(words[0]) && m.getParameterCount() == args.length)
						method = m;
				if (method == null)
					throw new NoSuchMethodException(call.trim());
				Object result = method.invoke(activity, args);
				if (method.getReturnType() != void.class)
					System.out.println("returned " + result);
			}
			// Runs what the call posted to the main thread, so a dialog it opens is already
			// showing below.
			shadowOf(Looper.getMainLooper()).idle();
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing())
				System.out.println("on screen: dialog " + shadowOf(dialog).getTitle());
		}
	}
}
