/*
 * Provides the callback for a list of SkiNewsItem objects or an error code and message, together
 * with a static fetch that starts a new FetchTask built from the context, offset and listener.
 */
package com.valrirel.skiindosat.model.collection;

import android.content.Context;

import com.valrirel.skiindosat.model.singleton.SkiNewsItem;
import com.valrirel.skiindosat.task.ski_news.FetchTask;

import java.util.ArrayList;

public class SkiNews {
    public static final String LIST_API_NODE = "ski-news";

    public interface FetchSkiNewsListener{
        public void onSuccess(ArrayList<SkiNewsItem> results);
        public void onError(int errorCode, String message);
    }

    public static void fetch(Context context, int offset, FetchSkiNewsListener listener) {
    new FetchTask(context, offset, listener).execute();
    }
}
