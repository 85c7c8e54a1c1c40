/*
 * Fetches the organization text for the signed-in member in the background and reports it to a
 * listener on the main thread. doInBackground sends the member token to the organization endpoint
 * and, on 200, keeps only the "content" string of the JSON object as the result. onPostExecute
 * then calls onSuccess, logs out on 401, or calls onError with the body's message.
 */
package com.valrirel.skiindosat.task.organization;

import android.content.Context;
import android.os.AsyncTask;

import com.valrirel.skiindosat.helper.ServerAPI;
import com.valrirel.skiindosat.model.singleton.Member;
import com.valrirel.skiindosat.model.singleton.Organization;

import java.util.HashMap;

import org.json.JSONObject;

public class FetchTask extends AsyncTask<Void, Void, ServerAPI.Result> {
    private Context _context;

    private Organization.FetchOrganizationListener _listener;

    public FetchTask(Context context, Organization.FetchOrganizationListener listener) {
        _context = context;

        _listener = listener;
    }

    @Override
    protected ServerAPI.Result doInBackground(Void... params) {
        HashMap<String, String> organizationParams = new HashMap<>();
        organizationParams.put("token", Member.getToken(_context));

        ServerAPI.Result organizationResult;

        try {
            organizationResult = ServerAPI.get("organization", organizationParams);

            if (organizationResult.response == 200) {
                JSONObject organizationJSON = new JSONObject(organizationResult.body);
                // A body without "content" throws here, and the catch reports that as a 400 even
                // though the server answered 200.
                String content = organizationJSON.getString("content");
                organizationResult.result = content;
            }
        } catch (Exception e) {
            organizationResult = new ServerAPI.Result();
            organizationResult.response = 400;
        }

        return organizationResult;
    }

    @Override
    protected void onPostExecute(ServerAPI.Result organizationResult) {
        if (organizationResult.response == 200) {
            _listener.onSuccess((String) organizationResult.result);
        } else if (organizationResult.response == 401) {
            // No listener method runs on 401, so a caller waiting for a reply gets none.
            Member.logout(_context);
        } else {
            String message = "Unknown error";

            try {
                JSONObject organizationJSON = new JSONObject(organizationResult.body);

                if (organizationJSON.has("message")) {
                    message = organizationJSON.getString("message");
                }
            } catch (Exception e) {
                // Non-JSON bodies, including the unset body of a locally built 400, end here with
                // the exception's text as the message.
                message = e.toString();
            }

            _listener.onError(organizationResult.response, message);
        }
    }
}
