/*
 * Loads one page of designs for a category on a background thread and hands the parsed list to a
 * Designs.FetchDesignsListener on the main thread. The token, category and offset go to the
 * designs endpoint as decimal strings. On status 200 the body is read as a JSON array, and each
 * element becomes a Design with its id and url, stored in Result.result. onPostExecute routes 200
 * to onSuccess, 401 to Member.logout with no listener call, and other statuses to onError with the
 * server's message when one is present.
 */
package com.valrirel.skiindosat.task.designs;

import android.content.Context;
import android.os.AsyncTask;

import com.valrirel.skiindosat.helper.ServerAPI;
import com.valrirel.skiindosat.helper.ServerAPI.Result;
import com.valrirel.skiindosat.model.collection.Designs;
import com.valrirel.skiindosat.model.singleton.Design;
import com.valrirel.skiindosat.model.singleton.Member;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FetchTask extends AsyncTask<Void, Void, Result> {
    private Context _context;
    private int _category, _offset;
    private Designs.FetchDesignsListener _listener;

    public FetchTask(Context context, int category, int offset, Designs.FetchDesignsListener listener) {
        _context = context;
        _category = category;
        _offset = offset;
        _listener = listener;
    }

    @Override
    protected Result doInBackground(Void... params) {
        HashMap<String, String> designsParams = new HashMap<>();
        designsParams.put("token", Member.getToken(_context));
        designsParams.put("category", String.valueOf(_category));
        designsParams.put("offset", String.valueOf(_offset));

        Result designsResult;
        try {
            designsResult = ServerAPI.get("designs", designsParams);

            if(designsResult.response == 200) {
                JSONArray designsArray = new JSONArray(designsResult.body);
                ArrayList<Design> designs = new ArrayList<>();

                // Every element must have an integer id and a string url. One bad element throws,
                // and the catch below replaces the whole page with a status 400 result, so no
                // partial list reaches the listener.
                for(int i = 0; i < designsArray.length(); i++) {
                    JSONObject designJSON = designsArray.getJSONObject(i);
                    Design design = new Design(designJSON.getInt("id"));
                    design.setUrl(designJSON.getString("url"));

                    designs.add(design);
                }

                designsResult.result = designs;
            }
        } catch(Exception e) {
            designsResult = new Result();
            designsResult.response = 400;
        }

        return designsResult;
    }

    @Override
    protected void onPostExecute(Result designsResult) {
        if(designsResult.response == 200) {
            // The unchecked cast holds because result is only set to the list when the response is
            // 200.
            _listener.onSuccess((ArrayList<Design>)designsResult.result);
        } else if(designsResult.response == 401) {
            Member.logout(_context);
        } else {
            String message = "Unknown error";
            try {
                JSONObject designsJSON = new JSONObject(designsResult.body);
                if(designsJSON.has("message"))
                    message = designsJSON.getString("message");
            } catch(Exception e) {
                message = e.toString();
            }
            _listener.onError(designsResult.response, message);
        }
    }
}
