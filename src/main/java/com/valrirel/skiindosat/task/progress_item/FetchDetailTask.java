/*
 * Fetches a single progress entry by id in the background and hands the result to a listener on
 * the UI thread. The request carries the member token and targets "progresses/<id>"; any exception
 * becomes a synthetic 400 result. onPostExecute branches on status: 200 passes the unparsed result
 * on, 401 logs the member out, and anything else becomes an error message.
 */
package com.valrirel.skiindosat.task.progress_item;

import android.content.Context;
import android.os.AsyncTask;

import com.valrirel.skiindosat.helper.ServerAPI;
import com.valrirel.skiindosat.model.singleton.Member;
import com.valrirel.skiindosat.model.singleton.ProgressItem;

import java.util.HashMap;

import org.json.JSONObject;

public class FetchDetailTask extends AsyncTask<Void, Void, ServerAPI.Result> {

    private Context _context;
    private int _id;
    /**
     * Gets onSuccess with the raw result or onError with status and message; a 401 reaches
     * neither.
     */
    private ProgressItem.FetchProgressDetailListener _listener;

    public FetchDetailTask(Context context, int id, ProgressItem.FetchProgressDetailListener listener){
        this._context = context;
        this._id = id;
        this._listener = listener;
    }

    @Override
    protected ServerAPI.Result doInBackground(Void... voids) {
        ServerAPI.Result progressResult;
        HashMap<String, String> progressParams = new HashMap<>();
        progressParams.put("token", Member.getToken(_context));
        try {
            // For id 7 this requests "progresses/7".
            progressResult = ServerAPI.get("progresses/" + String.valueOf(_id), progressParams);
        } catch (Exception e) {
            progressResult = new ServerAPI.Result();
            // An exception is recorded as status 400 so it reaches the error branch below.
            progressResult.response = 400;
        }
        return progressResult;
    }

    protected void onPostExecute(ServerAPI.Result progressResult){
        if(progressResult.response == 200){
            _listener.onSuccess(progressResult);
        } else if (progressResult.response == 401) {
            // The session is cleared and the listener is left uncalled.
            Member.logout(_context);
        } else {
            // Replaced by the body's "message" value when present, or by the parse exception's
            // text when the body is not a JSON object.
            String message = "Unknown error";
            try{
                JSONObject progressJSON = new JSONObject(progressResult.body);
                if(progressJSON.has("message")){
                    message = progressJSON.getString("message");
                }
            } catch (Exception e){
                message = e.toString();
            }
            _listener.onError(progressResult.response, message);
        }
    }
}
