/*
 * Declares one listener for lists of StudyItem objects or an error code and message, shared by two
 * static entry points: fetch starts a FetchTask with context, category, offset and listener, while
 * fetchToday starts a FetchTodayTask with only the context and listener.
 */
package com.valrirel.skiindosat.model.collection;

import android.content.Context;

import com.valrirel.skiindosat.model.singleton.StudyItem;
import com.valrirel.skiindosat.task.studies.FetchTask;
import com.valrirel.skiindosat.task.studies.FetchTodayTask;

import java.util.ArrayList;

public class Studies {
    public static final String LIST_API_NODE = "studies";

    public interface FetchStudiesListener{
        public void onSuccess(ArrayList<StudyItem> results);
        public void onError(int errorCode, String message);
    }

    public static void fetch(Context context, int category, int offset, FetchStudiesListener listener) {
        new FetchTask(context, category, offset, listener).execute();
    }

    public static void fetchToday(Context context, FetchStudiesListener listener) {
        new FetchTodayTask(context, listener).execute();
    }
}
