/*
 * Posts a notification for each of today's studies, once a day. scheduleStudyAlarm registers a
 * repeating alarm whose broadcast reaches StudyReceiver, which starts this service. onHandleIntent
 * then asks Studies.fetchToday for the list and builds one notification per study, opening
 * SkiKajianDetailActivity for that study's id. The alarm is registered only when a matching
 * PendingIntent does not already exist, so calling the scheduler again does not move or duplicate
 * it.
 */
package com.valrirel.skiindosat.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.valrirel.skiindosat.R;
import com.valrirel.skiindosat.SkiKajianDetailActivity;
import com.valrirel.skiindosat.model.collection.Studies;
import com.valrirel.skiindosat.model.singleton.StudyItem;

import java.util.ArrayList;
import java.util.Calendar;

public class StudyService extends IntentService {
    /**
     * Shared by every study notification; the tag passed to notify keeps them apart.
     */
    public static final int NOTIFICATION_ID = 4751;

    public StudyService() {
        super("StudyService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        Log.i("Study Service", "Started!");

        Studies.fetchToday(this, new Studies.FetchStudiesListener() {
            @Override
            public void onSuccess(ArrayList<StudyItem> studies) {
                // An empty list posts nothing; a failed fetch is only logged.
                for (int i = 0; i < studies.size(); i++) {
                    StudyItem studyItem = studies.get(i);

                    // Construct notification
                    Intent notificationIntent = new Intent(StudyService.this, SkiKajianDetailActivity.class);
                    notificationIntent.putExtra("id", studyItem.getId());

                    // Extras are not part of intent matching, so the study's id is the request code:
                    // each study gets its own PendingIntent. FLAG_ONE_SHOT allows it to be used only once.
                    PendingIntent pendingIntent = PendingIntent.getActivity(StudyService.this, studyItem.getId(), notificationIntent, PendingIntent.FLAG_ONE_SHOT);

                    Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                    String content = studyItem.getTitle();

                    // Auto-cancel removes the notification once it is tapped.
                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(StudyService.this)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle("Kajian hari ini")
                        .setContentText(content)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                    // The study's id is the tag, so each study keeps its own notification.
                    notificationManager.notify(String.valueOf(studyItem.getId()), NOTIFICATION_ID, notificationBuilder.build());
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // The code and message are joined with no separator, so 404 with "Not found" logs
                // "404Not found".
                Log.e("Fetch studies today", String.valueOf(errorCode) + errorMessage);
            }
        });
    }

    public static void scheduleStudyAlarm(Context context) {
        Intent intent = new Intent(context, StudyReceiver.class);

        // Uses the same intent and request code as the PendingIntent below, so the check finds one
        // made by an earlier call.
        boolean isAlarmExist = isAlarmExist(context, StudyReceiver.REQUEST_CODE, intent);

        if (!isAlarmExist) {
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, StudyReceiver.REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            Calendar calendar = Calendar.getInstance();
            // The first trigger is the next 5:00:00 am, tomorrow's if today's has passed.
            calendar.set(Calendar.HOUR_OF_DAY, 5); // 5 am
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // For example, called at 04:30 the alarm first fires at 05:00 today; called at 06:15
            // it first fires at 05:00 tomorrow.
            if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
            // RTC_WAKEUP wakes the device at the wall-clock time. Being inexact, the system may
            // shift each daily delivery to batch it with other alarms.
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
        }
    }

    /**
     * With FLAG_NO_CREATE, getBroadcast returns null instead of creating a PendingIntent when none
     * matches, so a non-null result means a matching one exists. An exception counts as absent.
     */
    private static boolean isAlarmExist(Context context, int requestCode, Intent intent) {
        boolean isExist = false;

        try {
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_NO_CREATE);
            if (pendingIntent != null)
                isExist = true;
        } catch (Exception e) {}

        return isExist;
    }
}
