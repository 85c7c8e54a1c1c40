/*
 * Provides the callback contract for a list of ZisNewsItem objects or an error code and message,
 * and a static fetch that starts a fresh FetchTask built from the context, offset and listener.
 */
package com.valrirel.skiindosat.model.collection;

import android.content.Context;

import com.valrirel.skiindosat.model.singleton.ZisNewsItem;
import com.valrirel.skiindosat.task.zis_news.FetchTask;

import java.util.ArrayList;

public class ZisNews {
    public static final String LIST_API_NODE = "zis-news";

    public interface FetchZisNewsListener{
        public void onSuccess(ArrayList<ZisNewsItem> results);
        public void onError(int errorCode, String message);
    }

    public static void fetch(Context context, int offset, FetchZisNewsListener listener) {
        new FetchTask(context, offset, listener).execute();
    }
}
