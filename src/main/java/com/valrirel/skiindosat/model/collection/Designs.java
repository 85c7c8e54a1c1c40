/*
 * Declares the callback through which a list of Design objects, or an error code and message, is
 * delivered, and a static fetch that hands the context, category, offset and listener to a new
 * FetchTask and executes it.
 */
package com.valrirel.skiindosat.model.collection;

import android.content.Context;

import com.valrirel.skiindosat.model.singleton.Design;
import com.valrirel.skiindosat.task.designs.FetchTask;

import java.util.ArrayList;

public class Designs {
    public static final String LIST_API_NODE = "designs";

    public interface FetchDesignsListener{
        public void onSuccess(ArrayList<Design> results);
        public void onError(int errorCode, String message);
    }

    public static void fetch(Context context, int category, int offset, FetchDesignsListener listener) {
        FetchTask task = new FetchTask(context, category, offset, listener);
        task.execute();
    }
}
