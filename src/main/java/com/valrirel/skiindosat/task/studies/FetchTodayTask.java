/*
 * Fetches the study entries whose event date is the current day and parses them into StudyItem
 * objects on the background thread. It sends no offset or category, only the token, the field list
 * and today's date. It uses the same listener type and the same list shape as the paged study
 * fetch, so callers can reuse the same handling. A request or parsing failure becomes a synthetic
 * 400; onPostExecute then delivers the list, logs out on 401, or reports an error.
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
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONObject;

public class FetchTodayTask extends AsyncTask<Void, Void, ServerAPI.Result> {

    private Context _context;
    /**
     * Receives the parsed list, or a status and message; a 401 calls neither method.
     */
    private Studies.FetchStudiesListener _listener;

    public FetchTodayTask(Context context, Studies.FetchStudiesListener listener){
        this._context = context;
        this._listener = listener;
    }

    @Override
    protected ServerAPI.Result doInBackground(Void... voids) {
        ServerAPI.Result studyResult;
        HashMap<String, String> studyParams = new HashMap<>();
        studyParams.put("token", Member.getToken(_context));
        studyParams.put("fields", "id,title,description,image_url,schedule_date,date_time");
        // Formats the date as a four-digit year, a two-digit month and a two-digit day, joined by
        // dashes, with no time part.
        DateTimeFormatter fmt = DateTimeFormat.forPattern("YYYY-MM-dd");
        // new DateTime() takes the device clock in the default time zone, so "today" depends on
        // the phone's zone setting.
        studyParams.put("event_date", fmt.print(new DateTime()));
        try {
            studyResult = ServerAPI.get("studies", studyParams);
            if(studyResult.response == 200){
                JSONArray studyArray = new JSONArray(studyResult.body);
                ArrayList<StudyItem> studyItems = new ArrayList<>();
                // With no offset sent, this one response holds every entry the server returns for
                // the day.
                for(int i = 0; i < studyArray.length(); i++){
                    JSONObject studyItemJSON = studyArray.getJSONObject(i);
                    StudyItem studyItem = new StudyItem(studyItemJSON.getInt("id"));
                    studyItem.setDateTime(new DateTime(studyItemJSON.getString("date_time")));
                    studyItem.setTitle(studyItemJSON.getString("title"));
                    studyItem.setDescription(studyItemJSON.getString("description"));
                    studyItem.setImageUrl(studyItemJSON.getString("image_url"));
                    // schedule_date becomes the item's event date; a missing or unparseable value
                    // throws and fails the whole result.
                    studyItem.setEventDate(new DateTime(studyItemJSON.getString("schedule_date")));
                    studyItems.add(studyItem);
                }
                // Only set on 200, the sole branch that casts it back to a list.
                studyResult.result = studyItems;
            }
        } catch (Exception e) {
            // Any exception, including one from a single bad entry, discards the partial list and
            // reports 400.
            studyResult = new ServerAPI.Result();
            studyResult.response = 400;
        }
        return studyResult;
    }

    protected void onPostExecute(ServerAPI.Result studyResult){
        if(studyResult.response == 200){
            _listener.onSuccess((ArrayList<StudyItem>) studyResult.result);
        } else if (studyResult.response == 401) {
            // Logging out replaces any listener callback.
            Member.logout(_context);
        } else {
            // Overridden by a JSON "message" in the body, or by the parse exception's text when
            // the body cannot be read.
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
