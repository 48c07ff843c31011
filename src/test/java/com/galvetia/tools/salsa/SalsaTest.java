/*
 * Tests the Salsa activity, SalsaApplication and BXPTools under Robolectric. Most tests launch
 * Salsa with the package's launcher intent, call one of its public methods and check the effect
 * through Robolectric's shadows of the system services, the window or the file system. Messages
 * meant for Unity are read back from the log under the tag "Unity", where each appears as
 * "UnitySendMessage object.method(argument)". Tests that depend on the window, such as immersive
 * mode and the config editor, also give the activity window focus after setup().
 */
package com.galvetia.tools.salsa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SalsaTest
{
	/**
	 * The three flags of sticky immersive mode. uiVisibility masks the decor view's flags with
	 * them, so the tests compare only these bits and ignore any other flag.
	 */
	private static final int IMMERSIVE = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;

	/**
	 * The application Robolectric builds from the manifest; the first test expects it to be a
	 * SalsaApplication.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * buildActivity always builds Salsa, whatever component this intent names. The intent only
	 * supplies what Salsa sees at a plain launch: no data and no "dbid" extra.
	 */
	private Intent launcherIntent()
	{
		return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	}

	private ActivityController<Salsa> launch(Intent intent)
	{
		return Robolectric.buildActivity(Salsa.class, intent).setup();
	}

	/**
	 * Gathers the text of every log item under the tag "Unity" so far; the tests look for exact
	 * "UnitySendMessage" lines in it.
	 */
	private static List<String> unityMessages()
	{
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
		{
			messages.add(item.msg);
		}
		return messages;
	}

	private static int uiVisibility(Salsa salsa)
	{
		return salsa.getWindow().getDecorView().getSystemUiVisibility() & IMMERSIVE;
	}

	/**
	 * A file is left in the shader folder before launch. The asserts expect launch to delete the
	 * file but keep the folder, and to set immersive mode once the window has focus.
	 */
	@Test
	public void launchClearsShaderFilesAndGoesImmersive() throws Exception
	{
		File shaderDir = new File(app.getExternalFilesDir(null), "shader");
		assertTrue(shaderDir.mkdirs());
		File shader = new File(shaderDir, "cache.bin");
		Files.write(shader.toPath(), new byte[] {1});

		ActivityController<Salsa> controller = launch(launcherIntent()).windowFocusChanged(true);

		assertTrue(app instanceof SalsaApplication);
		assertFalse(shader.exists());
		assertTrue(shaderDir.isDirectory());
		assertEquals(IMMERSIVE, uiVisibility(controller.get()));
	}

	@Test
	public void immersiveModeReturnsWhenSystemBarsComeBack()
	{
		Salsa salsa = launch(launcherIntent()).windowFocusChanged(true).get();
		View decor = salsa.getWindow().getDecorView();
		// Clearing the flags and then dispatching a change to 0 stands for the system bars coming
		// back; Salsa's visibility listener is expected to set immersive mode again.
		decor.setSystemUiVisibility(0);

		decor.dispatchSystemUiVisibilityChanged(0);

		assertEquals(IMMERSIVE, uiVisibility(salsa));
	}

	@Test
	public void launchIntentsKeepTheNotificationDbidAndSendUrlsToUnity()
	{
		ActivityController<Salsa> controller = launch(new Intent(app, Salsa.class).putExtra("dbid", 7));
		Salsa salsa = controller.get();
		// The "dbid" extra of the starting intent becomes the pressed notification id; after a
		// reset the id reads -1.
		assertEquals(7, salsa.GetPressedLocalNotifDBID());
		salsa.ResetPressedLocalNotifDBID();
		assertEquals(-1, salsa.GetPressedLocalNotifDBID());

		// A browser link with no "dbid" extra leaves the id at -1 and passes the whole URL to
		// Unity through HandleCustomURL.
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("salsa://open/test")).putExtra("com.android.browser.application_id", "browser"));

		assertEquals(-1, salsa.GetPressedLocalNotifDBID());
		assertTrue(unityMessages().contains("UnitySendMessage zPluginRelay.HandleCustomURL(salsa://open/test)"));
	}

	@Test
	public void intentWithoutExtrasGivesNoDbid()
	{
		// -1 stands for "no notification pressed" when the intent has no "dbid" extra.
		assertEquals(-1, launch(launcherIntent()).get().GetPressedLocalNotifDBID());
	}

	@Test
	public void updateVersionSendsVersionAndBuildToUnity()
	{
		launch(launcherIntent()).get().UpdateVersion();

		// The version string is expected as "name (code)", here version name 1.0 and version code
		// 1; the build number is the code alone.
		assertTrue(unityMessages().contains("UnitySendMessage zPluginRelay.SetVersionString(1.0 (1))"));
		assertTrue(unityMessages().contains("UnitySendMessage zPluginRelay.SetBuildNumber(1)"));
	}

	@Test
	public void notificationIsScheduledPostedAndReopensSalsa() throws Exception
	{
		ActivityController<Salsa> controller = launch(launcherIntent());
		// After ten hours up, a float sum of the clock and the delay would be rounded.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(10).plusMillis(1));
		long now = SystemClock.elapsedRealtime();

		controller.get().notificationCreate("Soup is ready", 90.5f, 42);

		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
		// Worked number: the clock is now about 36 million ms, between 2^25 and 2^26, where a
		// float can only step by 4 ms. The exact value ends in an odd millisecond because of the
		// extra 1 ms, so only a long sum of now and 90.5 × 1000 = 90500 ms matches.
		assertEquals(now + 90500, alarm.getTriggerAtMs());

		// Sends the alarm's PendingIntent as the alarm manager would when it fires; idling then
		// lets the receiver post notification 42 and show its text as a toast.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();

		Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(42);
		assertEquals("Salsa", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Soup is ready", notification.extras.getString(Notification.EXTRA_TEXT));
		// Auto-cancel removes the notification from the shade when it is tapped.
		assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		assertEquals("Soup is ready", ShadowToast.getTextOfLatestToast());

		// Tapping sends contentIntent, which is expected to start Salsa with the id passed to
		// notificationCreate as its "dbid".
		notification.contentIntent.send();
		Intent tap = shadowOf(app).getNextStartedActivity();
		assertEquals(Salsa.class.getName(), tap.getComponent().getClassName());
		// Salsa is already running, so the tap's intent is delivered through onNewIntent, which
		// must pick the new dbid up.
		controller.newIntent(tap);
		assertEquals(42, controller.get().GetPressedLocalNotifDBID());
	}

	@Test
	public void notificationsEnabledFollowsTheSystem()
	{
		Salsa salsa = launch(launcherIntent()).get();
		assertTrue(salsa.AreNotificationsEnabled());

		// The shadow reports notifications as enabled until this is set; the result must follow
		// the manager on every call, not a value read at launch.
		shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);

		assertFalse(salsa.AreNotificationsEnabled());
	}

	@Test
	public void clearAllRemovesShownNotifications()
	{
		Salsa salsa = launch(launcherIntent()).get();
		NotificationManager nm = app.getSystemService(NotificationManager.class);
		// The notification is posted to the manager directly, not through Salsa, yet
		// notificationClearAll is expected to remove it too.
		nm.notify(3, new Notification());

		salsa.notificationClearAll();

		assertEquals(0, shadowOf(nm).size());
	}

	@Test
	public void internetIsReachableOnlyWithAnActiveNetwork()
	{
		Salsa salsa = launch(launcherIntent()).get();
		assertTrue(salsa.IsInternetReachable());

		// No active network info stands for having no network at all.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

		assertFalse(salsa.IsInternetReachable());
	}

	@Test
	public void rotationFollowsTheAccelerometerSetting()
	{
		Salsa salsa = launch(launcherIntent()).get();
		// The setting is changed after launch, so isRotationOn must read Settings.System on every
		// call.
		Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
		assertTrue(salsa.isRotationOn());

		Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
		assertFalse(salsa.isRotationOn());
	}

	@Test
	public void emailAttachesTheImageAndFiles()
	{
		Salsa salsa = launch(launcherIntent()).get();

		// Arguments: recipient, bcc, subject, body, image path, a float, an array of file paths
		// and two nulls. The call is expected to return true and to start a chooser.
		assertTrue(salsa.EmailSendWithImageAndFiles("to@example.com", "bcc@example.com", "Report", "Body",
				"/data/shot.jpg", 0.8f, new String[] {"/data/report.pdf"}, null, null));

		Intent chooser = shadowOf(salsa).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
		assertEquals("to@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("bcc@example.com", mail.getStringArrayExtra(Intent.EXTRA_BCC)[0]);
		assertEquals("Report", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Body", mail.getStringExtra(Intent.EXTRA_TEXT));
		List<Uri> attachments = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(List.of(Uri.parse("file:///data/shot.jpg"), Uri.parse("file:///data/report.pdf")), attachments);
	}

	/**
	 * Opens the editor for the file, with "OnConfigSaved" as the name of the Unity callback, and
	 * returns the last AlertDialog Robolectric saw shown.
	 */
	private AlertDialog editConfig(File config)
	{
		launch(launcherIntent()).windowFocusChanged(true).get().EditUserConfig(config.getPath(), "OnConfigSaved");
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Idles after the click so that any save or Unity message the click queued has run before the
	 * checks.
	 */
	private static void click(AlertDialog dialog, int button)
	{
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void editUserConfigSavesTheEditedFileAndCallsBack() throws Exception
	{
		File config = new File(app.getFilesDir(), "user.cfg");
		Files.writeString(config.toPath(), "volume=3");
		AlertDialog dialog = editConfig(config);
		EditText input = (EditText) shadowOf(dialog).getView();
		// The editor shows each line followed by a newline, so "volume=3", stored without one,
		// appears as "volume=3\n".
		assertEquals("volume=3\n", input.getText().toString());

		input.setText("volume=5\n");
		click(dialog, AlertDialog.BUTTON_POSITIVE);

		assertEquals("volume=5\n", Files.readString(config.toPath()));
		// Saving leaves no file at the config path plus ".new".
		assertFalse(new File(config.getPath() + ".new").exists());
		assertTrue(unityMessages().contains("UnitySendMessage zPluginRelay.OnConfigSaved()"));
	}

	@Test
	public void editUserConfigCreatesAMissingFileAndCancelLeavesIt() throws Exception
	{
		File config = new File(app.getFilesDir(), "new.cfg");
		// The file does not exist yet: the editor still opens, and saving creates the file.
		AlertDialog dialog = editConfig(config);
		((EditText) shadowOf(dialog).getView()).setText("sound=on");
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals("sound=on", Files.readString(config.toPath()));

		dialog = editConfig(config);
		((EditText) shadowOf(dialog).getView()).setText("sound=off");
		// Cancelling writes nothing and sends no callback.
		click(dialog, AlertDialog.BUTTON_NEGATIVE);

		assertEquals("sound=on", Files.readString(config.toPath()));
		// Only the first save sent OnConfigSaved, so the count is 1.
		assertEquals(1, unityMessages().stream().filter(m -> m.contains("OnConfigSaved")).count());
	}

	@Test
	public void localeLanguageCurrencyAndMemory()
	{
		// The default locale is JVM-wide state; it is restored in finally so that other tests keep
		// their own locale.
		Locale before = Locale.getDefault();
		Locale.setDefault(Locale.FRANCE);
		try
		{
			assertEquals("fr_FR", BXPTools.GetDefaultLocale());
			assertEquals("fr", BXPTools.GetDefaultLanguage());
			// The currency guess follows the country of the default locale: France gives EUR.
			assertEquals("EUR", BXPTools.GetCurrencyGuess());
			assertEquals("fr_FR", SalsaApplication.GetDefaultLocale());
			assertEquals("fr", SalsaApplication.GetDefaultLanguage());
			assertEquals("EUR", SalsaApplication.GetCurrencyGuess());
			// Memory use depends on the JVM, so only a non-negative value is checked.
			assertTrue(BXPTools.GetMemUsage() >= 0);
			assertTrue(SalsaApplication.GetMemUsage() >= 0);
		}
		finally
		{
			Locale.setDefault(before);
		}
	}

	@Test
	public void goToBackgroundMovesUnitysActivityBack()
	{
		Salsa salsa = launch(launcherIntent()).get();

		// GoToBackground is static and is given no activity, yet the Salsa launched above is the
		// one whose task is moved back.
		SalsaApplication.GoToBackground();

		assertTrue(shadowOf(salsa).isTaskMovedToBack());
	}
}
