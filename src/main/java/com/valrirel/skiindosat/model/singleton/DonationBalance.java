/*
 * Hands the listener to a new FetchTask and starts it, so the amount and its last-update time
 * arrive later through FetchDonationBalanceListener. Nothing is stored here between calls.
 */
package com.valrirel.skiindosat.model.singleton;

import android.content.Context;

import com.valrirel.skiindosat.task.donation_balance.FetchTask;

import org.joda.time.DateTime;

/**
 * The mosque donation balance, read from the server on each fetch.
 */
public class DonationBalance {

    public static void fetch(Context context, FetchDonationBalanceListener listener) {
        FetchTask fetchTask = new FetchTask(context, listener);
        fetchTask.execute();
    }

    public interface FetchDonationBalanceListener {
        void onSuccess(double ammount, DateTime lastUpdate);
        void onError(int errorCode, String errorMessage);
    }
}
