package com.galvetia.tools.salsa;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app on Robolectric, its host here: `mvn test -Dtest=SalsaLaunch`, or with
 * -Dsalsa.url=salsa://... to open that link. Prints the app's log, what goes to Unity among it.
 */
@RunWith(RobolectricTestRunner.class)
public class SalsaLaunch
{
	@Test
	public void launch() throws Exception
	{
		Context app = RuntimeEnvironment.getApplication();
		String url = System.getProperty("salsa.url");
		Intent intent = url == null
				? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
				: new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
		ComponentName component = intent.resolveActivity(app.getPackageManager());
		Robolectric.buildActivity(Class.forName(component.getClassName()).asSubclass(Activity.class), intent)
				.setup()
				.windowFocusChanged(true);
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
		{
			System.out.println(item.tag + ": " + item.msg);
		}
	}
}
