/*
 * Defines the listener that receives a list of NewsItem objects or an error code and message, plus
 * a static fetch that builds a FetchTask from the context, offset and listener and starts it.
 */
package com.valrirel.skiindosat.model.collection;

import android.content.Context;

import com.valrirel.skiindosat.model.singleton.NewsItem;
import com.valrirel.skiindosat.task.news.FetchTask;

import java.util.ArrayList;

public class News {
    public static final String LIST_API_NODE = "news";

    public interface FetchNewsListener{
        public void onSuccess(ArrayList<NewsItem> results);
        public void onError(int errorCode, String message);
    }

    public static void fetch(Context context, int offset, FetchNewsListener listener) {
        new FetchTask(context, offset, listener).execute();
    }
}
