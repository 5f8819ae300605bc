/*
 * When the "notify" preference is on (it defaults to true), sets a wake-up alarm that fires
 * AlarmReceiver at 08:00 on the next dated record of the first InfoClass table. Records are five
 * strings, with the day in field 0 and the month in field 1, and are scanned in order until one
 * falls later this year. When the last record is reached with no later date, it wraps to the first
 * record's date next year.
 */
package com.bravono.historia.polska;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.format.Time;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class BootReceiver extends BroadcastReceiver {
	InfoClass info=new InfoClass();

	@Override
	public void onReceive(Context context, Intent intent) {

		if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("notify", true))
		{

	    Time today = new Time(Time.getCurrentTimezone());
	    today.setToNow();
    	Calendar cal = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());

    	// Example: on 10 March, with records for 5 March and 20 March, the first passes neither
    	// test, and the second passes the same-month test, giving 20 March of this year.
    	for (int i=0; i<info.info[0].length/5; i++ ) {
    		if (info.info[0][i*5+1].length()!=0) {
    			if (today.month+1<Integer.parseInt(info.info[0][i*5+1]))
    			{
    	    		cal.set(Calendar.DAY_OF_MONTH,Integer.parseInt(info.info[0][i*5+0]));
    	    		// Calendar months are zero-based, hence the -1.
    	    		cal.set(Calendar.MONTH, Integer.parseInt(info.info[0][i*5+1])-1);
    				cal.set(Calendar.YEAR, today.year);
    				break;
    			}
	    		else {
	    			if (today.month+1==Integer.parseInt(info.info[0][i*5+1])&&
	    				today.monthDay<Integer.parseInt(info.info[0][i*5+0]))
	    			{ 
	    		    	cal.set(Calendar.DAY_OF_MONTH,Integer.parseInt(info.info[0][i*5+0]));
	    		    	cal.set(Calendar.MONTH, Integer.parseInt(info.info[0][i*5+1])-1);
	    				cal.set(Calendar.YEAR, today.year);
	    				break;
	    			}
	    			else {
	    				if (i==info.info[0].length/5-1) {
	    				cal.set(Calendar.DAY_OF_MONTH,Integer.parseInt(info.info[0][0]));
	    		    	cal.set(Calendar.MONTH, Integer.parseInt(info.info[0][1])-1);
	    				cal.set(Calendar.YEAR, today.year+1);
	    				} //no more ones this year
	    			}
	    		}
    		}
    	}

    			// The time is set after the date branches, so every chosen date gets 08:00:00.
    			cal.set(Calendar.HOUR_OF_DAY, 8);
    			cal.set(Calendar.MINUTE, 0);
    			cal.set(Calendar.SECOND, 0);
				    
				Intent in = new Intent(context,AlarmReceiver.class);
				PendingIntent pintent = PendingIntent.getBroadcast(context.getApplicationContext(),123888777, in, 0);
				AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
				// Cancelling through the same request code and intent removes an alarm set earlier
				// before the new one is set.
				am.cancel(pintent); 
				am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pintent); 				    
	
		}
	}
}
