/*
 * Loads a page of study entries for one category from a given offset and parses them into
 * StudyItem objects on the background thread. Along with the usual fields, each item gets an event
 * date taken from "schedule_date". The request and the parsing share one try block, so a network
 * error or a single malformed entry both produce a synthetic 400 result. onPostExecute delivers
 * the list on 200, logs out on 401, and otherwise reports the status and a message.
 */
package com.valrirel.skiindosat.task.studies;

import android.content.Context;
import android.os.AsyncTask;

import com.valrirel.skiindosat.helper.ServerAPI;
import com.valrirel.skiindosat.model.collection.Studies;
import com.valrirel.skiindosat.model.singleton.Member;
import com.valrirel.skiindosat.model.singleton.StudyItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONObject;

public class FetchTask extends AsyncTask<Void, Void, ServerAPI.Result> {

    private Context _context;
    /**
     * Sent as the "category" parameter in text form, like the offset.
     */
    private int _category;
    private int _offset;
    private Studies.FetchStudiesListener _listener;

    public FetchTask(Context context, int category, int offset, Studies.FetchStudiesListener listener){
        this._context = context;
        this._category = category;
        this._offset = offset;
        this._listener = listener;
    }

    @Override
    protected ServerAPI.Result doInBackground(Void... voids) {
        ServerAPI.Result studyResult;
        HashMap<String, String> studyParams = new HashMap<>();
        studyParams.put("token", Member.getToken(_context));
        studyParams.put("offset", String.valueOf(_offset));
        // The loop reads every field named here, including schedule_date, and throws when one is
        // absent, so this list and the loop must change together.
        studyParams.put("fields", "id,title,description,image_url,schedule_date,date_time");
        studyParams.put("category", String.valueOf(_category));
        try {
            studyResult = ServerAPI.get("studies", studyParams);
            if(studyResult.response == 200){
                // The body is expected to be a JSON array; any other shape ends as a 400.
                JSONArray studyArray = new JSONArray(studyResult.body);
                ArrayList<StudyItem> studyItems = new ArrayList<>();
                for(int i = 0; i < studyArray.length(); i++){
                    JSONObject studyItemJSON = studyArray.getJSONObject(i);
                    StudyItem studyItem = new StudyItem(studyItemJSON.getInt("id"));
                    studyItem.setDateTime(new DateTime(studyItemJSON.getString("date_time")));
                    studyItem.setTitle(studyItemJSON.getString("title"));
                    studyItem.setDescription(studyItemJSON.getString("description"));
                    studyItem.setImageUrl(studyItemJSON.getString("image_url"));
                    // Like date_time, this text is parsed by Joda's DateTime constructor, and text
                    // it cannot parse throws, so the whole page fails.
                    studyItem.setEventDate(new DateTime(studyItemJSON.getString("schedule_date")));
                    studyItems.add(studyItem);
                }
                // Read back by onPostExecute through an unchecked cast, which is valid because it
                // is only set on 200.
                studyResult.result = studyItems;
            }
        } catch (Exception e) {
            // Items already parsed are lost; the listener sees only status 400 and a message.
            studyResult = new ServerAPI.Result();
            studyResult.response = 400;
        }
        return studyResult;
    }

    protected void onPostExecute(ServerAPI.Result studyResult){
        if(studyResult.response == 200){
            _listener.onSuccess((ArrayList<StudyItem>) studyResult.result);
        } else if (studyResult.response == 401) {
            // The listener is not notified on 401.
            Member.logout(_context);
        } else {
            // Replaced by the body's "message" when present, or by the parse exception's text.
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
