/*
 * Receives the daily alarm set by StudyService.scheduleStudyAlarm and starts StudyService,
 * ignoring the intent's contents.
 */
package com.valrirel.skiindosat.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StudyReceiver extends BroadcastReceiver {
    public static final int REQUEST_CODE = 741;

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent i = new Intent(context, StudyService.class);
        context.startService(i);
    }
}
