/*
 * Fetches committee content for the logged-in member on a background thread and reports it to a
 * Committee.FetchCommitteeListener on the main thread. doInBackground sends the stored token to
 * the committee endpoint. On status 200 it pulls the content string out of the JSON body into
 * Result.result. onPostExecute then branches on the status: 200 goes to onSuccess, 401 ends the
 * session through Member.logout without calling the listener, and anything else goes to onError.
 */
package com.valrirel.skiindosat.task.committee;

import android.content.Context;
import android.os.AsyncTask;

import com.valrirel.skiindosat.helper.ServerAPI;
import com.valrirel.skiindosat.helper.ServerAPI.Result;
import com.valrirel.skiindosat.model.singleton.Committee;
import com.valrirel.skiindosat.model.singleton.Member;

import java.util.HashMap;

import org.json.JSONObject;

public class FetchTask extends AsyncTask<Void, Void, Result> {
    private Context _context;
    private Committee.FetchCommitteeListener _listener;

    public FetchTask(Context context, Committee.FetchCommitteeListener listener) {
        _context = context;
        _listener = listener;
    }

    @Override
    protected Result doInBackground(Void... params) {
        HashMap<String, String> committeeParams = new HashMap<>();
        committeeParams.put("token", Member.getToken(_context));

        Result committeeResult;
        try {
            committeeResult = ServerAPI.get("committee", committeeParams);

            // Any parse failure here, such as a body that is not JSON or has no content key, is
            // caught below and turns the whole result into status 400.
            if(committeeResult.response == 200)
                committeeResult.result = new JSONObject(committeeResult.body).getString("content");
        } catch(Exception e) {
            committeeResult = new Result();
            committeeResult.response = 400;
        }

        return committeeResult;
    }

    @Override
    protected void onPostExecute(Result committeeResult) {
        if(committeeResult.response == 200) {
            _listener.onSuccess((String)committeeResult.result);
        } else if(committeeResult.response == 401) {
            Member.logout(_context);
        } else {
            String message = "Unknown error";
            try {
                JSONObject committeeJSON = new JSONObject(committeeResult.body);
                if(committeeJSON.has("message"))
                    message = committeeJSON.getString("message");
            } catch(Exception e) {
                message = e.toString();
            }
            _listener.onError(committeeResult.response, message);
        }
    }
}
