/*
 * Loads one page of news headlines from the server off the main thread and hands them to a
 * listener on the main thread. doInBackground builds the query from the stored member token and
 * the offset, then calls ServerAPI.get. A 200 JSON array is turned into NewsItem objects stored in
 * the Result. onPostExecute then routes by status code to onSuccess, to Member.logout, or to
 * onError with a message taken from the response body.
 */
package com.valrirel.skiindosat.task.news;

import android.content.Context;
import android.os.AsyncTask;

import com.valrirel.skiindosat.helper.ServerAPI;
import com.valrirel.skiindosat.model.collection.News;
import com.valrirel.skiindosat.model.singleton.Member;
import com.valrirel.skiindosat.model.singleton.NewsItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONObject;

public class FetchTask extends AsyncTask<Void, Void, ServerAPI.Result> {
    private Context _context;
    /**
     * Sent to the server as a decimal string, e.g. 20 becomes "20".
     */
    private int _offset;

    private News.FetchNewsListener _listener;

    public FetchTask(Context context, int offset, News.FetchNewsListener listener) {
        _context = context;
        _offset = offset;

        _listener = listener;
    }

    @Override
    protected ServerAPI.Result doInBackground(Void... params) {
        HashMap<String, String> newsParams = new HashMap<>();
        newsParams.put("token", Member.getToken(_context));
        newsParams.put("offset", String.valueOf(_offset));
        // Asks only for the four keys the loop below reads; if any of them is missing, getInt or
        // getString throws and the catch turns the whole fetch into a 400.
        newsParams.put("fields", "id,type,title,date_time");

        ServerAPI.Result newsResult;

        try {
            newsResult = ServerAPI.get("news", newsParams);

            if (newsResult.response == 200) {
                JSONArray newsArray = new JSONArray(newsResult.body);
                ArrayList<NewsItem> newsItems = new ArrayList<>();

                // An empty array yields an empty list, which still reaches onSuccess.
                for (int i = 0; i < newsArray.length(); i ++) {
                    JSONObject newsItemJSON = newsArray.getJSONObject(i);
                    NewsItem newsItem = new NewsItem(newsItemJSON.getInt("id"));
                    newsItem.setType(newsItemJSON.getInt("type"));
                    newsItem.setTitle(newsItemJSON.getString("title"));
                    // Joda parses the string as ISO 8601; a value it cannot parse throws and fails
                    // the whole page, not just this item.
                    newsItem.setDateTime(new DateTime(newsItemJSON.getString("date_time")));
                    newsItems.add(newsItem);
                }

                newsResult.result = newsItems;
            }
        } catch (Exception e) {
            // Any failure, from the network call or from parsing, replaces the result with a fresh
            // one whose body is not set here, so onPostExecute may fall back to the exception text
            // rather than a server message.
            newsResult = new ServerAPI.Result();
            newsResult.response = 400;
        }

        return newsResult;
    }

    @Override
    protected void onPostExecute(ServerAPI.Result newsResult) {
        if (newsResult.response == 200) {
            // The cast holds because result is only set to a NewsItem list on the 200 path.
            _listener.onSuccess((ArrayList<NewsItem>) newsResult.result);
        } else if (newsResult.response == 401) {
            // On 401 the listener gets no callback; logout is the only reaction.
            Member.logout(_context);
        } else {
            String message = "Unknown error";

            try {
                JSONObject newsJSON = new JSONObject(newsResult.body);

                if (newsJSON.has("message")) {
                    message = newsJSON.getString("message");
                }
            } catch (Exception e) {
                message = e.toString();
            }

            _listener.onError(newsResult.response, message);
        }
    }
}
