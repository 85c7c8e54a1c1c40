package com.valrirel.skiindosat.service;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.valrirel.skiindosat.AppTestBase;
import com.valrirel.skiindosat.MainActivity;
import com.valrirel.skiindosat.R;
import com.valrirel.skiindosat.SkiKajianDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The daily alarm, its receiver and the service posting today's study. */
public class StudyNotificationTest extends AppTestBase {

    @Test
    public void dailyAlarmNotifiesTodaysStudyThatOpensItsDetail() throws Exception {
        newSession();
        open(MainActivity.class);
        Application app = RuntimeEnvironment.getApplication();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        assertEquals(AlarmManager.INTERVAL_DAY, scheduled.get(0).getIntervalMs());
        assertEquals(StudyReceiver.class.getName(),
                shadowOf(scheduled.get(0).operation).getSavedIntent().getComponent().getClassName());

        alarms.fireAlarm(scheduled.get(0));
        settle();
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("the alarm started no service", started);
        assertEquals(StudyService.class.getName(), started.getComponent().getClassName());

        StudyService service = Robolectric.buildIntentService(StudyService.class, started).create().get();
        service.onHandleIntent(started);
        settle();

        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        List<String> todays = new ArrayList<>(Arrays.asList("Kajian tafsir Al-Baqarah", "Kajian fiqih muamalah"));
        assertEquals(2, posted.size());
        for (Notification notification : posted) {
            assertEquals("Kajian hari ini", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            String study = notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
            assertTrue(study, todays.remove(study));

            Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(SkiKajianDetailActivity.class.getName(), tap.getComponent().getClassName());
            SkiKajianDetailActivity detail = open(SkiKajianDetailActivity.class, tap);
            assertEquals(study, ((TextView) detail.findViewById(R.id.titleTV)).getText().toString());
        }
    }
}
