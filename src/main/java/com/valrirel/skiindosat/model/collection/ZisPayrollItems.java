/*
 * Declares FetchZisPayrollItemsListner for a list of ZisPayrollItem objects or an error code and
 * message, and a static fetch that takes no offset or category, handing only the context and
 * listener to a new FetchTask.
 */
package com.valrirel.skiindosat.model.collection;

import android.content.Context;

import com.valrirel.skiindosat.model.singleton.ZisPayrollItem;
import com.valrirel.skiindosat.task.zis_payroll_items.FetchTask;

import java.util.ArrayList;

public class ZisPayrollItems {
    public static final String LIST_API_NODE = "zis-payroll-lists";

    public interface FetchZisPayrollItemsListner{
        public void onSuccess(ArrayList<ZisPayrollItem> results);
        public void onError(int errorCode, String message);
    }

    public static void fetch(Context context, FetchZisPayrollItemsListner listener) {
        new FetchTask(context, listener).execute();
    }
}
