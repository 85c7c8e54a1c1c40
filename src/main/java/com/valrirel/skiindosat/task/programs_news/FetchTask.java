/*
 * Loads one page of program news from the server in the background and gives the parsed items to a
 * listener on the main thread. It works like the news FetchTask: doInBackground sends the token,
 * the offset and a field list. It builds a ProgramsNewsItem for each element of a 200 JSON array
 * and stores the list as the result. onPostExecute then chooses between onSuccess, Member.logout
 * on 401, and onError with a message read from the body.
 */
package com.valrirel.skiindosat.task.programs_news;

import android.content.Context;
import android.os.AsyncTask;

import com.valrirel.skiindosat.helper.ServerAPI;
import com.valrirel.skiindosat.model.collection.ProgramsNews;
import com.valrirel.skiindosat.model.singleton.Member;
import com.valrirel.skiindosat.model.singleton.ProgramsNewsItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONObject;

public class FetchTask extends AsyncTask<Void, Void, ServerAPI.Result> {
    private Context _context;
    /**
     * Passed through unchanged as the offset parameter, e.g. 10 is sent as "10".
     */
    private int _offset;

    private ProgramsNews.FetchProgramsNewsListener _listener;

    public FetchTask(Context context, int offset, ProgramsNews.FetchProgramsNewsListener listener) {
        _context = context;
        _offset = offset;

        _listener = listener;
    }

    @Override
    protected ServerAPI.Result doInBackground(Void... params) {
        HashMap<String, String> programsNewsParams = new HashMap<>();
        programsNewsParams.put("token", Member.getToken(_context));
        programsNewsParams.put("offset", String.valueOf(_offset));
        // These five names are exactly the keys the loop reads; dropping one from the list would
        // make its getter throw and fail the page as a 400.
        programsNewsParams.put("fields", "id,title,description,image_url,date_time");

        ServerAPI.Result programsNewsResult;

        try {
            programsNewsResult = ServerAPI.get("programs-news", programsNewsParams);

            if (programsNewsResult.response == 200) {
                JSONArray programsNewsArray = new JSONArray(programsNewsResult.body);
                ArrayList<ProgramsNewsItem> programsNewsItems = new ArrayList<>();

                // Items keep the server's order, and an empty array gives an empty list that still
                // goes to onSuccess.
                for (int i = 0; i < programsNewsArray.length(); i ++) {
                    JSONObject programsNewsItemJSON = programsNewsArray.getJSONObject(i);
                    ProgramsNewsItem programsNewsItem = new ProgramsNewsItem(programsNewsItemJSON.getInt("id"));
                    programsNewsItem.setDateTime(new DateTime(programsNewsItemJSON.getString("date_time")));
                    programsNewsItem.setTitle(programsNewsItemJSON.getString("title"));
                    programsNewsItem.setDescription(programsNewsItemJSON.getString("description"));
                    // A missing key throws here, so one incomplete item fails the whole page
                    // rather than being skipped.
                    programsNewsItem.setImageUrl(programsNewsItemJSON.getString("image_url"));
                    programsNewsItems.add(programsNewsItem);
                }

                programsNewsResult.result = programsNewsItems;
            }
        } catch (Exception e) {
            programsNewsResult = new ServerAPI.Result();
            // Network failures and parse failures all collapse into this 400, so onError cannot
            // tell them apart by code.
            programsNewsResult.response = 400;
        }

        return programsNewsResult;
    }

    @Override
    protected void onPostExecute(ServerAPI.Result programsNewsResult) {
        if (programsNewsResult.response == 200) {
            _listener.onSuccess((ArrayList<ProgramsNewsItem>) programsNewsResult.result);
        } else if (programsNewsResult.response == 401) {
            Member.logout(_context);
        } else {
            String message = "Unknown error";

            try {
                JSONObject programsNewsJSON = new JSONObject(programsNewsResult.body);

                if (programsNewsJSON.has("message")) {
                    message = programsNewsJSON.getString("message");
                }
            } catch (Exception e) {
                message = e.toString();
            }

            _listener.onError(programsNewsResult.response, message);
        }
    }
}
