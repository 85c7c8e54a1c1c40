/*
 * Loads one page of ZIS news from the given offset. The background step queries the zis-news
 * resource with the member's token and a restricted field list, and on 200 converts the JSON array
 * into ZisNewsItem objects. onPostExecute hands that list to the listener, ends the session on
 * 401, and for any other code calls onError with a message taken from the body when it has one.
 */
package com.valrirel.skiindosat.task.zis_news;

import android.content.Context;
import android.os.AsyncTask;

import com.valrirel.skiindosat.helper.ServerAPI;
import com.valrirel.skiindosat.model.collection.ZisNews;
import com.valrirel.skiindosat.model.singleton.Member;
import com.valrirel.skiindosat.model.singleton.ZisNewsItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches one page of ZIS news from the given offset and builds ZisNewsItem objects in the
 * background.
 */
public class FetchTask extends AsyncTask<Void, Void, ServerAPI.Result> {

    private Context _context;
    private int _offset;
    private ZisNews.FetchZisNewsListener _listener;

    public FetchTask(Context context, int offset, ZisNews.FetchZisNewsListener listener){
        _context = context;
        _offset = offset;
        _listener = listener;
    }

    @Override
    protected ServerAPI.Result doInBackground(Void... voids) {
        ServerAPI.Result zisNewsResult;
        HashMap<String, String> zisNewsParams = new HashMap<>();
        zisNewsParams.put("token", Member.getToken(_context));
        zisNewsParams.put("offset", String.valueOf(_offset));
        // Asks only for the fields set on each item below; all five must come back, since a
        // missing key makes getInt or getString throw.
        zisNewsParams.put("fields", "id,title,description,image_url,date_time");
        try {
            zisNewsResult = ServerAPI.get("zis-news", zisNewsParams);
            if(zisNewsResult.response == 200){
                JSONArray zisNewsArray = new JSONArray(zisNewsResult.body);
                ArrayList<ZisNewsItem> zisNewsItems = new ArrayList<>();
                for(int i = 0; i < zisNewsArray.length(); i++){
                    JSONObject zisNewsItemJSON = zisNewsArray.getJSONObject(i);
                    // Items are added in the array's order and nothing here sorts them, so the
                    // list keeps the server's order.
                    ZisNewsItem zisNewsItem = new ZisNewsItem(zisNewsItemJSON.getInt("id"));
                    zisNewsItem.setDateTime(new DateTime(zisNewsItemJSON.getString("date_time")));
                    zisNewsItem.setTitle(zisNewsItemJSON.getString("title"));
                    zisNewsItem.setDescription(zisNewsItemJSON.getString("description"));
                    zisNewsItem.setImageUrl(zisNewsItemJSON.getString("image_url"));
                    zisNewsItems.add(zisNewsItem);
                }
                // Stored only when the status is 200, the same branch where onPostExecute casts
                // result back to a list.
                zisNewsResult.result = zisNewsItems;
            }
        } catch (Exception e) {
            // A network error or any malformed item yields a 400 result without the parsed items,
            // so the listener gets onError rather than a partial page.
            zisNewsResult = new ServerAPI.Result();
            zisNewsResult.response = 400;
        }
        return zisNewsResult;
    }

    protected void onPostExecute(ServerAPI.Result zisNewsResult){
        if(zisNewsResult.response == 200){
            // An empty array still arrives here as an empty list, not as an error.
            _listener.onSuccess((ArrayList<ZisNewsItem>) zisNewsResult.result);
        } else if (zisNewsResult.response == 401) {
            Member.logout(_context);
        } else {
            String message = "Unknown error";
            try{
                JSONObject zisNewsJSON = new JSONObject(zisNewsResult.body);
                if(zisNewsJSON.has("message")){
                    message = zisNewsJSON.getString("message");
                }
            } catch (Exception e){
                message = e.toString();
            }
            _listener.onError(zisNewsResult.response, message);
        }
    }
}
