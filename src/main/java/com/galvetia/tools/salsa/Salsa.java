/*
 * Main Unity player activity that keeps the app in sticky immersive full-screen, clears a cached
 * shader directory at startup, and exposes helpers for notifications, email, config editing and
 * network state. Both the launch intent and later intents pass through HandleIntent. HandleIntent
 * records the "dbid" of a pressed local notification and forwards any opened URI to Unity's
 * zPluginRelay object. Local notifications are scheduled here with AlarmManager and posted later
 * by NotificationAlarmReceiver, whose content intent comes back through HandleIntent. Dialog and
 * system-bar work is posted to the UI thread, and immersive mode is re-applied afterwards.
 */
package com.galvetia.tools.salsa;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.prime31.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;

public class Salsa extends UnityPlayerActivity
{
	// set when we start up
	private int PressedLocalNotifDBID = -1;

	//// Native function definitions ////

	public native void FAppWillResignActive();
	public native void FAppDidBecomeActive();

	//// Activity callbacks ////

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		// Shader files are deleted before the base activity's onCreate runs; this needs only a
		// Context, which the activity already is.
		clearShaderDir();
		
		super.onCreate(savedInstanceState);

		Log.d("Unity", "activity onCreate");
		
		// The launch intent is handled the same way as later ones in onNewIntent, so a cold start
		// from a notification tap still records its dbid.
		HandleIntent(getIntent());

		initUiVisibilityChangeListener();
	}

	@Override protected void onStart()
	{
		super.onStart();
	}

	@Override protected void onStop()
	{
		super.onStop();
	}
	
	@Override public void onPause()
	{
		super.onPause();
	}
	
    @Override public void onResume() 
    {
    	super.onResume();
    }
	
	@Override public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);

		// Regaining focus, for example after a dialog closes, re-applies immersive mode in case
		// the bars were shown meanwhile.
		if (hasFocus == true) {
			this.enableImmersiveSticky();
		}
	}
	
	@TargetApi(19)
	public void enableImmersiveSticky()
	{
		// These flags exist only from API 19, so older devices keep their normal system bars. The
		// work is posted with runOnUiThread, so this method can be called from any thread.
		if (Build.VERSION.SDK_INT >= 19) {
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					//set the system ui visibility to the mode you want:
					int newUiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
									   View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
									   View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
									   View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
									   View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
									   View.SYSTEM_UI_FLAG_FULLSCREEN;
					// STICKY lets a swipe reveal the bars briefly before they hide again on their
					// own; the LAYOUT flags lay content out as if the bars were absent, so it does
					// not shift when they appear.
					getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
				}
			});
		}
	}
	
	@Override protected void onDestroy()
	{
		super.onDestroy();
	}

	////
	
	@TargetApi(11)
	protected void initUiVisibilityChangeListener()
	{
		// On Android 4.4 and higher, adjust for the navigation bar disappearing.
		if (Build.VERSION.SDK_INT >= 19)
		{
			// Any visibility change, such as the bars reappearing, calls enableImmersiveSticky
			// again, so the bars are hidden again whenever they are shown.
			try
			{
				// Get the main content view
				View contentView = getWindow().getDecorView();

				// Register to be notified whenever the navigation bar visibilty is changed.
				contentView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() 
				{
                    @Override
					public void onSystemUiVisibilityChange(int visibility) 
                    {
                        enableImmersiveSticky();
                    }
                });
			}
			catch (Exception ex) 
			{
				// Just being careful.
			}
		}
	}

	////
	
	public int GetPressedLocalNotifDBID() 
	{ 
		// -1 means no notification press has been recorded since launch or the last reset;
		// HandleIntent overwrites this value on every non-null intent.
		return PressedLocalNotifDBID; 
	}
	
	public void ResetPressedLocalNotifDBID() 
	{ 
		// After a reset the getter returns -1 until another intent carries a dbid.
		PressedLocalNotifDBID = -1; 
	}

	public void UpdateVersion()
	{
		// get pkg manager and request version
		String versionStr = ((SalsaApplication)getApplication()).GetVersionString();
        Log.d("Unity", "version: " + versionStr);
        UnityPlayer.UnitySendMessage("zPluginRelay", "SetVersionString", versionStr);
		// The version is sent to Unity as e.g. "1.2 (34)" and the build number as "34"; both are
		// read from the package info by SalsaApplication.
		UnityPlayer.UnitySendMessage("zPluginRelay", "SetBuildNumber", ((SalsaApplication)getApplication()).GetBuildNumberString());
	}

	// on the recieving end
	@Override public void onNewIntent(Intent intent)
	{
        super.onNewIntent(intent);
				
		// Reached when the running activity is reused, as happens with the SINGLE_TOP and
		// CLEAR_TOP flags on the notification's intent.
		HandleIntent(intent);
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	protected void HandleIntent(Intent intent)
	{
		if(intent != null)
		{
			Bundle b = intent.getExtras();
			if(b == null)
			{
				// An intent without extras clears any earlier id, so the getter reports -1.
				PressedLocalNotifDBID = -1;
			}
			else
			{
				// Extras without "dbid" (a browser's VIEW intent has its own) keep -1 as well.
				int dbid = b.getInt("dbid", -1);
				PressedLocalNotifDBID = dbid;
			}

			Uri intentData = intent.getData();
			if(intentData != null)
			{
				// forward the opened URL to Unity
				Log.d("Salsa", "   handle intent--->URI: " + intentData.toString()); 
				// The full URI string is passed unchanged as the message argument.
				UnityPlayer.UnitySendMessage("zPluginRelay", "HandleCustomURL", intentData.toString());        
			}
		}	
	}

	protected void clearShaderDir()
	{
		try
		{
			// When external storage is unavailable this returns null; the resulting exception
			// lands in the empty catch, so startup continues.
			File path = getExternalFilesDir(null); 
			if(path.exists() && path.isDirectory())
			{
				FilenameFilter dirFilter = new FilenameFilter() 
				{ 
					public boolean accept(File dir, String name) 
				    { 
				        // dir is the parent being listed, so this matches only an entry named
				        // "shader"; if that entry is a plain file, listFiles on it below returns
				        // null and nothing is deleted.
				        return (dir.exists() && dir.isDirectory() && name.equals("shader")); 
				    }
				}; 
				
				File[] files = path.listFiles(dirFilter); 
				if(files != null && files.length == 1)
				{
					File shaderDir = files[0];
					FilenameFilter fileFilter = new FilenameFilter() 
					{ 
						public boolean accept(File dir, String name) 
					    { 
					        // The check is on the shader directory, not on each name, so every
					        // entry is accepted while the directory is writable and none are
					        // accepted otherwise.
					        return (dir.exists() && dir.canWrite()); 
					    }
					}; 
					
					File[] shaderFiles = shaderDir.listFiles(fileFilter); 
					if(shaderFiles != null)
					{
						for(int k = 0; k < shaderFiles.length; k++)
						{
							// File.delete removes only files and empty directories, so a non-empty
							// subdirectory stays in place.
							shaderFiles[k].delete(); 
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			
		}
	}
	
	//
	
	/**
	* Test to see if the internet is available for downloading files
	* @return true if the internet connection can be established
	*/
    public boolean IsInternetReachable() {
    	ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
    	
    	// A network that is still connecting counts as reachable; no active network gives false.
    	return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
    
	/**
	 * show an email dialog for sending player report
	 * @param toAddress to address
	 * @param bccAddress bcc address
	 * @param subject email subject
	 * @param body body text
     * @param scrunchedJPGFN - jpg to attach to email
     * @param scrunchedJPGQuality - jpg quality (unused)
     * @param pdfFilesAndAttachmentInfo - an array of additional file names to attach
	 * @param sendCompleteCallbackObject unused
	 * @param sendCompleteCallbackFunction unused
	 * @return always true
	 */
	public Boolean EmailSendWithImageAndFiles(final String toAddress, final String bccAddress, final String subject, final String body, String scrunchedJPGFN, float scrunchedJPGQuality, String[] pdfFilesAndAttachmentInfo, String sendCompleteCallbackObject, String sendCompleteCallbackFunction) 
	{
	    final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
	    emailIntent.setType("text/html");
	    String[] address = {toAddress};
	    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, address);
	    String[] bcc = {bccAddress};
	    emailIntent.putExtra(android.content.Intent.EXTRA_BCC, bcc);
	    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
	    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
      
	    ArrayList<Uri> emailAttachments = new ArrayList<Uri>();

	    // add jpg file
        File JPGScrunchedFile = new File(scrunchedJPGFN);
        // The jpg is always the first attachment, followed by each extra file in order; e.g.
        // "a.jpg" with {"r.pdf"} gives file URIs for [a.jpg, r.pdf].
        emailAttachments.add(Uri.fromFile(JPGScrunchedFile));
        
        // add additional files
        if(pdfFilesAndAttachmentInfo != null)
        {
   	 		for(int i = 0; i < pdfFilesAndAttachmentInfo.length; i++)
	   		{
        		File file = new File(pdfFilesAndAttachmentInfo[i]);
        		Uri filePath = Uri.fromFile(file);
        		emailAttachments.add(filePath);
	   		}
        }

    	emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, emailAttachments);
	    
	    // The chooser lets the user pick a mail app, and this call returns as soon as the chooser
	    // is started.
	    startActivity(Intent.createChooser(emailIntent, "Send Email"));
	    
	    // TODO, how to tell if the email was sent?
	    return true;
	}

	public Boolean EditUserConfig(final String filename, final String savedMethod)
	{
		// Captured so the anonymous classes below can use the activity as their Context.
		final Salsa salsa = this;

		// dialog must be built on the UI thread
		runOnUiThread
		(
		   new Runnable()
		   {                                          
			   public void run()
			   {
					AlertDialog.Builder alert = new AlertDialog.Builder(salsa);
					alert.setTitle("Edit Config");
					alert.setMessage("Edit user configuration");

					final EditText input = new EditText(salsa);

					// Load file and display in the contents
					final File fileIn = new File(filename);
					// A missing file leaves the field empty, and pressing Ok then creates the
					// file.
					if(fileIn.exists())
					{
						StringBuilder text = new StringBuilder();

						// Load existing file into input field
						try (BufferedReader br = new BufferedReader(new FileReader(fileIn)))
						{
							String line;

							while((line = br.readLine()) != null)  
							{  
								text.append(line);  
								// Every line, including the last, is followed by '\n'; e.g. a file
								// holding "a\nb" shows as "a\nb\n". A read error keeps whatever
								// was read before it.
								text.append('\n');  
							}  
					    }  
						catch (IOException e) 
						{
							Log.e("ConfigEditor", "Error loading user config from file: " + e.getMessage()); 
					    }

						input.setText(text);
					}

					alert.setView(input);
					alert.setPositiveButton
					(
						"Ok",
						new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface dialog, int whichButton) 
							{
								Log.e("ConfigEditor", "OK clicked, saving file");

								try 
								{
									// Save to a file then rename it to overwrite old (this handles if text empty
									// and we still want to write a new config)
									File fileOut = new File(filename + ".new");
									try (BufferedWriter out = new BufferedWriter(new FileWriter(fileOut)))
									{
										// The field is written exactly as typed, so an empty field
										// produces an empty config.
										out.write(input.getText().toString());
									}
									fileOut.renameTo(fileIn);
								
									// Send the callback
									UnityPlayer.UnitySendMessage("zPluginRelay", savedMethod, "");
								} 
								catch (Exception e) 
								{
									Log.e("ConfigEditor", "Error writing user config to file: " + e.getMessage()); 
								}

								// Both buttons re-apply immersive mode as the dialog closes.
								enableImmersiveSticky();
							}
						}
					);

					alert.setNegativeButton
					(
						"Cancel",
						new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface dialog, int whichButton) 
							{
							  // Cancelled.
								enableImmersiveSticky();
							}
						}
					);

					Dialog dialog = alert.create();

					final WindowManager.LayoutParams layout = new WindowManager.LayoutParams();
					layout.copyFrom(dialog.getWindow().getAttributes());
					layout.width = WindowManager.LayoutParams.MATCH_PARENT;
					layout.height = WindowManager.LayoutParams.MATCH_PARENT;

					dialog.show();
					// The dialog window's own attributes, widened to MATCH_PARENT in both
					// directions, are applied after show() so the shown dialog fills the screen.
					dialog.getWindow().setAttributes(layout);
				   }
		   }
		);
		
		// Returns true at once; the dialog is built and shown later on the UI thread, and a save
		// reports back through the savedMethod message on zPluginRelay.
		return true;
	}

	protected boolean isRotationOn()
	{
		// ACCELEROMETER_ROTATION is 1 when auto-rotate is on; a missing setting reads as 0,
		// meaning off.
		return Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
	}
	
	// Notifications
	public void notificationCreate(String msg, float notificationFromNowSeconds, int dbid)
	{
		Intent intent = new Intent(this, NotificationAlarmReceiver.class);
		intent.putExtra("message", msg);
		intent.putExtra("dbid",dbid);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Using dbid as the request code with FLAG_UPDATE_CURRENT means rescheduling the same dbid
		// replaces its earlier alarm, while different dbids keep separate alarms.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, dbid, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);

		// The delay is converted from seconds to milliseconds and truncated; e.g. 2.5 gives 2500
		// ms past elapsedRealtime. ELAPSED_REALTIME_WAKEUP counts time since boot and wakes the
		// device when the alarm fires.
		alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + (long)(notificationFromNowSeconds * 1000), pendingIntent);
	}

	public boolean AreNotificationsEnabled()
	{
		NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this.getApplicationContext());

		// Reflects whether the user has blocked notifications for this app.
		return notificationManagerCompat.areNotificationsEnabled();
	}
	
	public void notificationClearAll()
	{
		NotificationManager nm = (NotificationManager)this.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
		// Removes only notifications already posted; alarms scheduled by notificationCreate are
		// not cancelled and can still post later.
		nm.cancelAll();
	}

}
