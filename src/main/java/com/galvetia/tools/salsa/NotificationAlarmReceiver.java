/*
 * Receives the alarm broadcast scheduled by Salsa.notificationCreate, posts a notification showing
 * its "message" extra and shows the same text as a toast. The "dbid" extra serves as both the
 * notification id and the PendingIntent request code. Tapping the notification reopens Salsa with
 * that id, so Salsa's HandleIntent can record which notification was pressed.
 */
package com.galvetia.tools.salsa;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

public class NotificationAlarmReceiver extends BroadcastReceiver 
{
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		Bundle b = intent.getExtras();
		String msg = b.getString("message");

		// Only broadcasts that carry a "message" extra post anything.
		if(msg != null)
		{
			int dbid = b.getInt("dbid");
			
			Context appContext = context.getApplicationContext();
			Resources rs = appContext.getResources();
			// Looks up the drawable named app_icon by name at runtime; getIdentifier yields 0 when
			// no such resource exists.
			int appIcon = rs.getIdentifier("app_icon", "drawable", appContext.getPackageName());
	
			NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext);
			// small icon is a fixed system drawable, the app icon is used as the large icon
			builder.setSmallIcon(android.R.drawable.ic_dialog_alert);
			builder.setLargeIcon(BitmapFactory.decodeResource(rs, appIcon));
	        
	        builder.setAutoCancel(true);
	        builder.setContentTitle(appContext.getString(appContext.getApplicationInfo().labelRes));
	        		
			String packageName = appContext.getPackageName();
			Uri sndUri = Uri.parse("android.resource://" + packageName + "/raw/notification");
			builder.setSound(sndUri);
			builder.setContentText(msg);
			builder.setTicker(msg);
			builder.setWhen(System.currentTimeMillis());
			builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
			builder.setVibrate(new long [] {1000, 1000});
	
			NotificationManager nm = (NotificationManager)appContext.getSystemService(Context.NOTIFICATION_SERVICE);
			Intent notifIntent = new Intent(appContext, Salsa.class);
			// With SINGLE_TOP and CLEAR_TOP, a running Salsa activity is brought forward and
			// receives the intent through onNewIntent instead of a new instance being created.
			notifIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			notifIntent.putExtra("dbid", dbid);
			PendingIntent pIntent = PendingIntent.getActivity(appContext, dbid, notifIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			builder.setContentIntent(pIntent);
	
			// Because dbid is both the request code and the notification id, a second alarm with
			// the same dbid replaces the earlier notification and its intent extras; two alarms
			// with dbid 7, for example, leave one notification.
			nm.notify(dbid, builder.build());
	
			Toast.makeText(appContext, msg, Toast.LENGTH_LONG).show();

		} // msg != null
	}
}
