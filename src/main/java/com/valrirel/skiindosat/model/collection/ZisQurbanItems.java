/*
 * Declares FetchZisQurbanItemsListner for a list of ZisQurbanItem objects or an error code and
 * message, and a static fetch without offset or category that passes only the context and listener
 * to a new FetchTask.
 */
package com.valrirel.skiindosat.model.collection;

import android.content.Context;

import com.valrirel.skiindosat.model.singleton.ZisQurbanItem;
import com.valrirel.skiindosat.task.zis_qurban_items.FetchTask;

import java.util.ArrayList;

public class ZisQurbanItems {
    public static final String LIST_API_NODE = "zis-qurban-lists";

    public interface FetchZisQurbanItemsListner{
        public void onSuccess(ArrayList<ZisQurbanItem> results);
        public void onError(int errorCode, String message);
    }

    public static void fetch(Context context, FetchZisQurbanItemsListner listener) {
        new FetchTask(context, listener).execute();
    }
}
