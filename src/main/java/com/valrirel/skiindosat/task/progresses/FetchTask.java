/*
 * Loads one page of progress entries, starting at a given offset, and converts them into
 * ProgressItem objects on the background thread. The request and the parsing share one try block,
 * so a network failure and a single malformed entry both end as a synthetic 400 result.
 * onPostExecute runs on the UI thread and delivers the parsed list on 200, logs the member out on
 * 401, and otherwise passes the status and a message to the listener.
 */
package com.valrirel.skiindosat.task.progresses;

import android.content.Context;
import android.os.AsyncTask;

import com.valrirel.skiindosat.helper.ServerAPI;
import com.valrirel.skiindosat.model.collection.Progresses;
import com.valrirel.skiindosat.model.singleton.Member;
import com.valrirel.skiindosat.model.singleton.ProgressItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONObject;

public class FetchTask extends AsyncTask<Void, Void, ServerAPI.Result> {

    private Context _context;
    /**
     * Sent as text, so an offset of 20 goes out as "20".
     */
    private int _offset;
    private Progresses.FetchProgressesListener _listener;

    public FetchTask(Context context, int offset, Progresses.FetchProgressesListener listener){
        _context = context;
        _offset = offset;
        _listener = listener;
    }

    @Override
    protected ServerAPI.Result doInBackground(Void... voids) {
        ServerAPI.Result progressResult;
        HashMap<String, String> progressParams = new HashMap<>();
        progressParams.put("token", Member.getToken(_context));
        progressParams.put("offset", String.valueOf(_offset));
        // The loop below reads each of these keys with getInt or getString, which throw when a key
        // is missing, so this list and the loop must stay in step.
        progressParams.put("fields", "id,title,description,image_url,date_time");
        try {
            progressResult = ServerAPI.get("progresses", progressParams);
            if(progressResult.response == 200){
                // The body must be a JSON array; any other shape throws and the page is reported
                // as 400.
                JSONArray progressArray = new JSONArray(progressResult.body);
                ArrayList<ProgressItem> progressItems = new ArrayList<>();
                for(int i = 0; i < progressArray.length(); i++){
                    JSONObject progressItemJSON = progressArray.getJSONObject(i);
                    ProgressItem progressItem = new ProgressItem(progressItemJSON.getInt("id"));
                    // Joda's string constructor parses an ISO-style timestamp; text it cannot
                    // parse throws.
                    progressItem.setDateTime(new DateTime(progressItemJSON.getString("date_time")));
                    progressItem.setTitle(progressItemJSON.getString("title"));
                    progressItem.setDescription(progressItemJSON.getString("description"));
                    progressItem.setImageUrl(progressItemJSON.getString("image_url"));
                    progressItems.add(progressItem);
                }
                // Stored here so onPostExecute can cast it back; it is only set on 200, the only
                // branch that reads it.
                progressResult.result = progressItems;
            }
        } catch (Exception e) {
            // If one entry out of ten lacks "title", the nine parsed items are dropped along with
            // it and the listener sees only a 400.
            progressResult = new ServerAPI.Result();
            progressResult.response = 400;
        }
        return progressResult;
    }

    protected void onPostExecute(ServerAPI.Result progressResult){
        if(progressResult.response == 200){
            _listener.onSuccess((ArrayList<ProgressItem>) progressResult.result);
        } else if (progressResult.response == 401) {
            // The listener gets no callback on 401.
            Member.logout(_context);
        } else {
            // Overridden by a JSON "message" field in the body, or by the parse exception's text.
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
