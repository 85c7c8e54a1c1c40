/*
 * Requests one ski-news entry by id on a background thread and reports the outcome to a listener
 * on the UI thread. A thrown exception during the request becomes a synthetic 400 result. On 200
 * the listener receives the raw result without any parsing, a 401 logs the member out, and every
 * other status becomes an error with a message taken from the body when possible.
 */
package com.valrirel.skiindosat.task.ski_news_item;

import android.content.Context;
import android.os.AsyncTask;

import com.valrirel.skiindosat.helper.ServerAPI;
import com.valrirel.skiindosat.model.singleton.Member;
import com.valrirel.skiindosat.model.singleton.SkiNewsItem;

import java.util.HashMap;

import org.json.JSONObject;

public class FetchDetailTask extends AsyncTask<Void, Void, ServerAPI.Result> {

    private Context _context;
    private int _id;
    /**
     * Not called at all when the server answers 401.
     */
    private SkiNewsItem.FetchSkiNewsDetailListener _listener;

    public FetchDetailTask(Context context, int id, SkiNewsItem.FetchSkiNewsDetailListener listener){
        this._context = context;
        this._id = id;
        this._listener = listener;
    }

    @Override
    protected ServerAPI.Result doInBackground(Void... voids) {
        ServerAPI.Result newsResult;
        HashMap<String, String> newsParams = new HashMap<>();
        newsParams.put("token", Member.getToken(_context));
        try {
            // For id 15 the path is "ski-news/15"; only the token goes as a parameter.
            newsResult = ServerAPI.get("ski-news/" + String.valueOf(_id), newsParams);
        } catch (Exception e) {
            newsResult = new ServerAPI.Result();
            // Status 400 routes the failure into the error branch of onPostExecute.
            newsResult.response = 400;
        }
        return newsResult;
    }

    protected void onPostExecute(ServerAPI.Result newsResult){
        if(newsResult.response == 200){
            _listener.onSuccess(newsResult);
        } else if (newsResult.response == 401) {
            Member.logout(_context);
        } else {
            // Falls back to this unless the body yields a "message"; a body that cannot be parsed
            // as a JSON object gives the exception's text instead.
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
