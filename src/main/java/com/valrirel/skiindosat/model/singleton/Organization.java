package com.valrirel.skiindosat.model.singleton;

import android.content.Context;

import com.valrirel.skiindosat.task.organization.FetchTask;

/**
 * The SKI organisation page, handed over as the HTML content the server returns.
 */
public class Organization {

    /**
     * This returns at once. The HTML arrives later through the listener, and nothing is cached
     * between calls.
     */
    public static void fetchContent(Context context, FetchOrganizationListener listener) {
        FetchTask fetchTask = new FetchTask(context, listener);
        fetchTask.execute();
    }

    public interface FetchOrganizationListener {
        void onSuccess(String content);
        void onError(int errorCode, String errorMessage);
    }
}
