/*
 * Static helpers that report the device's default locale, its language, a currency code derived
 * from the locale, and the process memory use in bytes; the locale and language values are also
 * logged under the Unity tag.
 */
package com.galvetia.tools.salsa;

import android.os.Debug;
import android.util.Log;

import java.util.Currency;
import java.util.Locale;

// Static locale, currency and memory helpers
public class BXPTools 
{
	public static String GetDefaultLocale()
	{
        Locale locale = Locale.getDefault();

        String localeStr = locale.toString();
        Log.d("Unity", "Default locale: " + localeStr);
        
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
		// The currency code comes from the default locale's country, e.g. "USD" for en_US; a
		// locale with no supported country makes getInstance throw IllegalArgumentException.
		return currency.toString();
	}
	
	public static int GetMemUsage()
	{
	    Debug.MemoryInfo memInfo = new Debug.MemoryInfo();
	    Debug.getMemoryInfo(memInfo);

	    // Calculate total memory used by the process in bytes
	    int pss = memInfo.getTotalPss() * 1024;

	    return pss;
	}
}
