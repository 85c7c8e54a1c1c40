/*
 * Fetches one news entry by its numeric id from the server on a background thread and reports the
 * outcome to a listener. The constructor only stores the context, id and listener. doInBackground
 * issues the GET with the member token. onPostExecute then runs on the main thread and routes the
 * status to onSuccess, to Member.logout, or to onError with a message taken from the response
 * body.
 */
package com.valrirel.skiindosat.task.zis_news_item;

import android.content.Context;
import android.os.AsyncTask;

import com.valrirel.skiindosat.helper.ServerAPI;
import com.valrirel.skiindosat.model.singleton.Member;
import com.valrirel.skiindosat.model.singleton.ZisNewsItem;

import java.util.HashMap;

import org.json.JSONObject;

public class FetchDetailTask extends AsyncTask<Void, Void, ServerAPI.Result> {

    private Context _context;
    private int _id;
    private ZisNewsItem.FetchZisNewsDetailListener _listener;

    public FetchDetailTask(Context context, int id, ZisNewsItem.FetchZisNewsDetailListener listener) {
        _context = context;
        _id = id;
        _listener = listener;
    }

    @Override
    protected ServerAPI.Result doInBackground(Void... params) {

        // Prepare service
        ServerAPI.Result zisNewsResult;
        HashMap<String,String> zisNewsParams = new HashMap<String,String>();

        zisNewsParams.put("token",Member.getToken(_context));

        try {
            // The id becomes the last path segment, so id 42 requests "zis-news/42". Any exception
            // is turned into a 400 result, so onPostExecute always has a status to branch on.
            zisNewsResult = ServerAPI.get("zis-news/"+String.valueOf(_id),zisNewsParams);
        } catch (Exception ex) {
            zisNewsResult = new ServerAPI.Result();
            zisNewsResult.response = 400;
        }

        return zisNewsResult;
    }

    @Override
    protected void onPostExecute(ServerAPI.Result zisNewsResult) {
        // On 200 the raw Result is passed through unparsed. A 401 calls neither listener method.
        if( zisNewsResult.response == 200 ) {
            _listener.onSuccess(zisNewsResult);
        }
        else if( zisNewsResult.response == 401 ) {
            Member.logout(_context);
        }
        else {
            // This fallback is kept when the body is JSON without a "message" key. If the body is
            // not a JSON object, the parse exception's text replaces it.
            String message = "Unknown error";

            try {
                JSONObject zisNewsJSON = new JSONObject(zisNewsResult.body);

                if( zisNewsJSON.has("message") )
                    message = zisNewsJSON.getString("message");
            }
            catch(Exception ex) {
                message = ex.toString();
            }


            _listener.onError(zisNewsResult.response,message);
        }
    }
}
