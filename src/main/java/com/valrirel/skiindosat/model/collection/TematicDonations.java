/*
 * Defines the callback that receives a list of TematicDonationItem objects or an error code and
 * message, and a static fetch that builds a FetchTask from the context, offset and listener on
 * each call and executes it.
 */
package com.valrirel.skiindosat.model.collection;

import android.content.Context;

import com.valrirel.skiindosat.model.singleton.TematicDonationItem;
import com.valrirel.skiindosat.task.tematic_donations.FetchTask;

import java.util.ArrayList;

public class TematicDonations {
    public static final String LIST_API_NODE = "zis-donations";

    public interface FetchTematicDonationsListener{
        public void onSuccess(ArrayList<TematicDonationItem> results);
        public void onError(int errorCode, String message);
    }

    public static void fetch(Context context, int offset, FetchTematicDonationsListener listener) {
        new FetchTask(context, offset, listener).execute();
    }
}
