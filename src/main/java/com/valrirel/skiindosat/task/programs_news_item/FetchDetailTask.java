/*
 * Fetches one programs-news entry by its id off the UI thread and reports the outcome to a
 * listener back on the UI thread. doInBackground sends the stored member token and requests
 * "programs-news/<id>", turning any thrown exception into a synthetic 400 result. onPostExecute
 * then picks one of three outcomes by status code. On success the raw result goes to the listener
 * unparsed, so reading the body is left to the listener.
 */
package com.valrirel.skiindosat.task.programs_news_item;

import android.content.Context;
import android.os.AsyncTask;

import com.valrirel.skiindosat.helper.ServerAPI;
import com.valrirel.skiindosat.model.singleton.Member;
import com.valrirel.skiindosat.model.singleton.ProgramsNewsItem;

import java.util.HashMap;

import org.json.JSONObject;

public class FetchDetailTask extends AsyncTask<Void, Void, ServerAPI.Result> {

    private Context _context;
    private int _id;
    /**
     * Receives onSuccess with the whole result, or onError with a status and message; it is not
     * called at all on a 401.
     */
    private ProgramsNewsItem.FetchProgramsNewsDetailListener _listener;

    public FetchDetailTask(Context context, int id, ProgramsNewsItem.FetchProgramsNewsDetailListener listener){
        this._context = context;
        this._id = id;
        this._listener = listener;
    }

    @Override
    protected ServerAPI.Result doInBackground(Void... voids) {
        ServerAPI.Result programsNewsResult;
        HashMap<String, String> programsNewsParams = new HashMap<>();
        programsNewsParams.put("token", Member.getToken(_context));
        try {
            // For id 42 the path becomes "programs-news/42".
            programsNewsResult = ServerAPI.get("programs-news/" + String.valueOf(_id), programsNewsParams);
        } catch (Exception e) {
            // Any exception from the request is reported as status 400, so onPostExecute still
            // gets a result with a status to branch on.
            programsNewsResult = new ServerAPI.Result();
            programsNewsResult.response = 400;
        }
        return programsNewsResult;
    }

    protected void onPostExecute(ServerAPI.Result programsNewsResult){
        if(programsNewsResult.response == 200){
            _listener.onSuccess(programsNewsResult);
        } else if (programsNewsResult.response == 401) {
            // A 401 ends the session instead of notifying the listener.
            Member.logout(_context);
        } else {
            // Used unless the body parses as a JSON object with a "message" key; if parsing
            // throws, the exception's text replaces it.
            String message = "Unknown error";
            try{
                JSONObject programsNewsJSON = new JSONObject(programsNewsResult.body);
                if(programsNewsJSON.has("message")){
                    message = programsNewsJSON.getString("message");
                }
            } catch (Exception e){
                message = e.toString();
            }
            _listener.onError(programsNewsResult.response, message);
        }
    }
}
