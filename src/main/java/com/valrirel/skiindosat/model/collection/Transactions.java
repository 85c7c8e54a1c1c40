/*
 * Declares the listener for a list of Transaction objects or an error code and message, and a
 * static fetch that constructs a FetchTask with the context, offset and listener, then calls
 * execute on it.
 */
package com.valrirel.skiindosat.model.collection;

import android.content.Context;

import com.valrirel.skiindosat.model.singleton.Transaction;
import com.valrirel.skiindosat.task.transactions.FetchTask;

import java.util.ArrayList;

public class Transactions {
    public static final String LIST_API_NODE = "transactions";

    public interface FetchTransactionsListener{
        public void onSuccess(ArrayList<Transaction> results);
        public void onError(int errorCode, String message);
    }

    public static void fetch(Context context, int offset, FetchTransactionsListener listener) {
        FetchTask task = new FetchTask(context, offset, listener);
        task.execute();
    }
}
