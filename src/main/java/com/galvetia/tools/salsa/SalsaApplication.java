/*
 * Application subclass that reads the app's version name and code from PackageManager for
 * Salsa.UpdateVersion. It also offers static helpers that send the current activity's task to the
 * background and that report locale, language, currency code and memory use in the same way as
 * BXPTools.
 */
package com.galvetia.tools.salsa;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.Currency;
import java.util.Locale;

public class SalsaApplication extends Application 
{
	@Override
	public void onCreate() 
	{
		super.onCreate();
		Log.d("Salsa", "Salsa init");
	}
	
	public String GetVersionString()
	{	
		String versionStr = "(unknown)";
	    
		try
		{
			// Formats the versionName followed by the versionCode in parentheses, e.g. "1.2 (34)";
			// if the package lookup fails, the result stays "(unknown)".
			versionStr = getPackageManager().getPackageInfo(getPackageName(), 0).versionName + " (" + 
	        		     getPackageManager().getPackageInfo(getPackageName(), 0).versionCode + ")";
		}
		catch(PackageManager.NameNotFoundException nameNotFoundException)
		{

		}

		return versionStr;		
	}

	public String GetBuildNumberString()
	{
		String resStr;
		
		try
		{
			Integer build = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
	        resStr = Integer.toString(build);
	        Log.d("Salsa", "java get build number str: " + resStr);
		}
		catch(PackageManager.NameNotFoundException notFoundException)
		{
	        Log.d("Salsa", "java get build number str failed");
			// A failed package lookup returns "-1" instead of a build number.
			resStr = "-1";
		}
		
		return resStr;
	}

	////

	public static void GoToBackground() 
	{
		// Passing true moves the whole task back even when the current activity is not its root.
		UnityPlayer.currentActivity.moveTaskToBack(true);
	}
	
	public static String GetDefaultLocale()
	{
        Locale locale = Locale.getDefault();

        String localeStr = locale.toString();
        Log.d("Unity","Default locale: " + localeStr);
        
		return localeStr;
	}
	
	public static String GetDefaultLanguage()
	{
        Locale locale = Locale.getDefault();
        
        String langStr = locale.getLanguage();
        Log.d("Unity","Default language: " + langStr);

		return langStr;
	}

	public static String GetCurrencyGuess()
	{
		Currency currency = Currency.getInstance(Locale.getDefault());
		return currency.toString();
	}
	
	public static int GetMemUsage()
	{
	    Debug.MemoryInfo memInfo = new Debug.MemoryInfo();
	    Debug.getMemoryInfo(memInfo);

	    // Calculate total memory used by the process in bytes
	    int pss = memInfo.getTotalPss() * 1024;

	    // getTotalPss reports kilobytes, so a value of 150000 returns 153600000 bytes.
	    return pss;
	}

}
