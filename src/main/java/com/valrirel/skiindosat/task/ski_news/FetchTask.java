/*
 * Loads a page of ski-news entries from a given offset and builds SkiNewsItem objects from them in
 * the background, then reports on the UI thread. Because the request and the per-item parsing sit
 * in one try block, any failure, from the connection to one entry with a bad date, turns the whole
 * page into a synthetic 400 result. onPostExecute delivers the list on 200, logs out on 401, and
 * otherwise sends the status and a message to the listener.
 */
package com.valrirel.skiindosat.task.ski_news;

import android.content.Context;
import android.os.AsyncTask;

import com.valrirel.skiindosat.helper.ServerAPI;
import com.valrirel.skiindosat.model.collection.SkiNews;
import com.valrirel.skiindosat.model.singleton.Member;
import com.valrirel.skiindosat.model.singleton.SkiNewsItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONObject;

public class FetchTask extends AsyncTask<Void, Void, ServerAPI.Result> {

    private Context _context;
    /**
     * Passed to the server as the "offset" parameter in text form.
     */
    private int _offset;
    private SkiNews.FetchSkiNewsListener _listener;

    public FetchTask(Context context, int offset, SkiNews.FetchSkiNewsListener listener){
        _context = context;
        _offset = offset;
        _listener = listener;
    }

    @Override
    protected ServerAPI.Result doInBackground(Void... voids) {
        ServerAPI.Result newsResult;
        HashMap<String, String> newsParams = new HashMap<>();
        newsParams.put("token", Member.getToken(_context));
        newsParams.put("offset", String.valueOf(_offset));
        // Each named field is read in the loop below, and a missing one makes getString or getInt
        // throw.
        newsParams.put("fields", "id,title,description,image_url,date_time");
        try {
            newsResult = ServerAPI.get("ski-news", newsParams);
            if(newsResult.response == 200){
                // A body that is not a JSON array throws here and the page becomes a 400.
                JSONArray newsArray = new JSONArray(newsResult.body);
                ArrayList<SkiNewsItem> newsItems = new ArrayList<>();
                for(int i = 0; i < newsArray.length(); i++){
                    JSONObject newsItemJSON = newsArray.getJSONObject(i);
                    SkiNewsItem newsItem = new SkiNewsItem(newsItemJSON.getInt("id"));
                    newsItem.setDateTime(new DateTime(newsItemJSON.getString("date_time")));
                    newsItem.setTitle(newsItemJSON.getString("title"));
                    newsItem.setDescription(newsItemJSON.getString("description"));
                    newsItem.setImageUrl(newsItemJSON.getString("image_url"));
                    newsItems.add(newsItem);
                }
                // Only set for a 200 response, which is also the only case where onPostExecute
                // casts it to a list.
                newsResult.result = newsItems;
            }
        } catch (Exception e) {
            // A partly built list is discarded here; the listener receives only the error.
            newsResult = new ServerAPI.Result();
            newsResult.response = 400;
        }
        return newsResult;
    }

    protected void onPostExecute(ServerAPI.Result newsResult){
        if(newsResult.response == 200){
            _listener.onSuccess((ArrayList<SkiNewsItem>) newsResult.result);
        } else if (newsResult.response == 401) {
            // No listener callback follows a 401.
            Member.logout(_context);
        } else {
            // Kept unless the body is a JSON object carrying "message"; a parse failure
            // substitutes the exception's text.
            String message = "Unknown error";
            try{
                JSONObject newsJSON = new JSONObject(newsResult.body);
                if(newsJSON.has("message")){
                    message = newsJSON.getString("message");
                }
            } catch (Exception e){
                message = e.toString();
            }
            _listener.onError(newsResult.response, message);
        }
    }
}
