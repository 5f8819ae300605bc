/*
 * Builds and posts a notification for the record in the first InfoClass table whose day and month
 * most recently came on or before today. Records are five strings each: field 0 is the day, field
 * 1 the month, and field 2 holds the text. The notification opens HistoriaPolskaActivity with that
 * record's day and month as extras.
 */
package com.bravono.historia.polska;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.format.Time;

public class AlarmReceiver extends BroadcastReceiver {
	InfoClass info=new InfoClass();

	@Override
	public void onReceive(Context context, Intent intent) {

		Time today = new Time(Time.getCurrentTimezone());
		today.setToNow();
		// Starts at -1 and counts each record passed, dated or not, so it ends on the last one not
		// after today. Example: on 10 March, with records for 5 March and then 15 March, it
		// becomes 0 and the loop stops at 15 March.
		int curnum=-1;
		for (int i=0; i<info.info[0].length/5; i++ ) {
	    	if (info.info[0][i*5+1].length()==0) {curnum++;}
	    	else {
	    		// Time.month is zero-based, so 1 is added to compare it with the stored month.
	    		if (today.month+1<Integer.parseInt(info.info[0][i*5+1])||
	    			(today.month+1==Integer.parseInt(info.info[0][i*5+1])&&
	    			today.monthDay<Integer.parseInt(info.info[0][i*5+0])))
	    			{break;}
	    		else {curnum++;} }
		}

		NotificationManager  mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		NotificationCompat.Builder  mNotifyBuilder = new NotificationCompat.Builder(
				context).setContentTitle(info.info[0][curnum*5+2].substring(0,info.info[0][curnum*5+2].indexOf(" - ")))
		        .setContentText(info.info[0][curnum*5+2].substring(info.info[0][curnum*5+2].indexOf(" - ")+3,info.info[0][curnum*5+2].length()))
				.setSmallIcon(R.drawable.ic_launcher).setAutoCancel(true);

		Intent resultIntent = new Intent(context, HistoriaPolskaActivity.class);
		resultIntent.putExtra("started_from_day", info.info[0][curnum*5+0]);
	    resultIntent.putExtra("started_from_month", info.info[0][curnum*5+1]);
	    
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		stackBuilder.addParentStack(HistoriaPolskaActivity.class);
		stackBuilder.addNextIntent(resultIntent);
		PendingIntent resultPendingIntent =
				stackBuilder.getPendingIntent(
						0,
						PendingIntent.FLAG_UPDATE_CURRENT
				);
		mNotifyBuilder.setContentIntent(resultPendingIntent);
		// The fixed id makes each alarm replace the previous notification.
		mNotificationManager.notify(1234, mNotifyBuilder.build());


	}
}
