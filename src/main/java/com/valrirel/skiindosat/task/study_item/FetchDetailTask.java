/*
 * Runs a GET for a single study off the UI thread with the member's token, then sorts the outcome
 * on the UI thread. A 200 result goes to the listener unparsed. A 401 logs the member out and
 * calls neither listener method. Any other code goes to onError.
 */
package com.valrirel.skiindosat.task.study_item;

import android.content.Context;
import android.os.AsyncTask;

import com.valrirel.skiindosat.helper.ServerAPI;
import com.valrirel.skiindosat.model.singleton.Member;
import com.valrirel.skiindosat.model.singleton.StudyItem;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Loads one study by id and returns the raw result for the listener to parse.
 */
public class FetchDetailTask extends AsyncTask<Void, Void, ServerAPI.Result> {

    private Context _context;
    private int _id;
    private StudyItem.FetchStudyDetailListener _listener;

    public FetchDetailTask(Context context, int id, StudyItem.FetchStudyDetailListener listener){
        this._context = context;
        this._id = id;
        this._listener = listener;
    }

    @Override
    protected ServerAPI.Result doInBackground(Void... voids) {
        ServerAPI.Result studyResult;
        HashMap<String, String> studyParams = new HashMap<>();
        studyParams.put("token", Member.getToken(_context));
        try {
            // For id 3 the request path is "studies/3".
            studyResult = ServerAPI.get("studies/" + String.valueOf(_id), studyParams);
        } catch (Exception e) {
            // Any exception from the request becomes a 400 result, so it is reported through
            // onError like a server error.
            studyResult = new ServerAPI.Result();
            studyResult.response = 400;
        }
        return studyResult;
    }

    protected void onPostExecute(ServerAPI.Result studyResult){
        if(studyResult.response == 200){
            _listener.onSuccess(studyResult);
        } else if (studyResult.response == 401) {
            // On 401 the listener gets neither onSuccess nor onError, so callers waiting on it get
            // no callback.
            Member.logout(_context);
        } else {
            // Used when the body parses but lacks a "message" key; a body that fails to parse
            // yields the exception's text instead.
            String message = "Unknown error";
            try{
                JSONObject studyJSON = new JSONObject(studyResult.body);
                if(studyJSON.has("message")){
                    message = studyJSON.getString("message");
                }
            } catch (Exception e){
                message = e.toString();
            }
            _listener.onError(studyResult.response, message);
        }
    }
}
