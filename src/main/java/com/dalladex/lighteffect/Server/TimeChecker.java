package com.dalladex.lighteffect.Server;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.util.Calendar;

/**
 * Schedules the daily WatermarkRemover broadcast. Request code 0 and the same intent make this
 * PendingIntent match an earlier one, so the cancel below removes a previous schedule before a new
 * one is set. It is not one-shot, so it stays valid for every daily firing.
 */
public class TimeChecker {
    public TimeChecker(Context context)
    {
        Intent myIntent = new Intent(context, WatermarkRemover.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Calendar calendar = Calendar.getInstance();
        String am_pm;
        int AM_PM = calendar.get(Calendar.AM_PM);
        am_pm = 10 + (AM_PM == Calendar.AM?"am":"pm");

        if(am_pm.contains("am"))
        {
            System.out.println("%%%%%%%%%% " + "am");
        }
        else if(am_pm.contains("pm"))
        {
            System.out.println("%%%%%%%%%% " + "pm");
        }
        else
        {
            System.out.println("%%%%%%%%%% " + "24 hours");
        }

        myIntent.setData(Uri.parse("custom://"+System.currentTimeMillis()));
        alarmManager.cancel(pendingIntent);


        Calendar cal = Calendar.getInstance(); // creates calendar

        Calendar now = Calendar.getInstance();
        // first run at 00:45
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE,45);
        cal.set(Calendar.SECOND, 0);

        // Moves the first run to tomorrow once 00:45 today has passed. For example, at 14:00 it
        // fires tomorrow at 00:45, and at 00:30 it fires today at 00:45.
        if(now.after(cal))
        {

            Log.d("Hey","Added a day");
            cal.add(Calendar.DATE, 1);
        }

        // Repeats every INTERVAL_DAY from that first time, and RTC_WAKEUP wakes the device.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
        Log.d("Alarm", "Alarms set for everyday 8 am. SendNotificationToSatAndSunDay");
    }
}
