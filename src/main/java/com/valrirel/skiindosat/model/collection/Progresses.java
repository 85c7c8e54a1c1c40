/*
 * Declares the listener for a list of ProgressItem results or an error code and message, and a
 * static fetch that passes the context, offset and listener into a fresh FetchTask and runs it.
 */
package com.valrirel.skiindosat.model.collection;

import android.content.Context;

import com.valrirel.skiindosat.model.singleton.ProgressItem;
import com.valrirel.skiindosat.task.progresses.FetchTask;

import java.util.ArrayList;

public class Progresses {
    public static final String LIST_API_NODE = "progresses";

    public interface FetchProgressesListener{
        public void onSuccess(ArrayList<ProgressItem> results);
        public void onError(int errorCode, String message);
    }

    public static void fetch(Context context, int offset, FetchProgressesListener listener) {
        new FetchTask(context, offset, listener).execute();
    }
}
