/*
 * Offers a callback contract for a list of ProgramsNewsItem objects or an error code and message,
 * and a static fetch that creates a new FetchTask with context, offset and listener on every call
 * and executes it.
 */
package com.valrirel.skiindosat.model.collection;

import android.content.Context;

import com.valrirel.skiindosat.model.singleton.ProgramsNewsItem;
import com.valrirel.skiindosat.task.programs_news.FetchTask;

import java.util.ArrayList;

public class ProgramsNews {
    public static final String LIST_API_NODE = "programs-news";

    public interface FetchProgramsNewsListener{
        public void onSuccess(ArrayList<ProgramsNewsItem> results);
        public void onError(int errorCode, String message);
    }

    public static void fetch(Context context, int offset, FetchProgramsNewsListener listener) {
        new FetchTask(context, offset, listener).execute();
    }
}
