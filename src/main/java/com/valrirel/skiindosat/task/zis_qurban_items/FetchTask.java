/*
 * Loads the qurban item list from "zis-qurban-lists" in the background and converts each JSON
 * object into a ZisQurbanItem with id, type, weight and price. The list is stored in the Result's
 * result field. onPostExecute, on the main thread, casts it back and hands it to onSuccess, so a
 * 200 result must always carry that list. A 401 calls Member.logout, and every other status
 * reaches onError with a message drawn from the body.
 */
package com.valrirel.skiindosat.task.zis_qurban_items;

import android.content.Context;
import android.os.AsyncTask;

import com.valrirel.skiindosat.helper.ServerAPI;
import com.valrirel.skiindosat.model.collection.ZisQurbanItems;
import com.valrirel.skiindosat.model.singleton.Member;
import com.valrirel.skiindosat.model.singleton.ZisQurbanItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FetchTask extends AsyncTask<Void, Void, ServerAPI.Result> {

    private Context _context;
    private ZisQurbanItems.FetchZisQurbanItemsListner _listener;

    public FetchTask(Context context, ZisQurbanItems.FetchZisQurbanItemsListner listener) {
        _context = context;
        _listener = listener;
    }

    @Override
    protected ServerAPI.Result doInBackground(Void... params) {

        // Prepare service
        ServerAPI.Result zisQurbanItemsResult;
        HashMap<String,String> zisQurbanItemsParams = new HashMap<String,String>();

        zisQurbanItemsParams.put("token",Member.getToken(_context));

        try {
            zisQurbanItemsResult = ServerAPI.get("zis-qurban-lists",zisQurbanItemsParams);

            // Parsing is done only for 200. Other statuses keep their server body for the error
            // message.
            if( zisQurbanItemsResult.response == 200 ) {
                JSONArray zisQurbanItemsArray = new JSONArray(zisQurbanItemsResult.body);
                ArrayList<ZisQurbanItem> zisQurbanItems = new ArrayList<>();

                // Each element must be an object with numeric "id", "type", "weight" and "price".
                // One missing field throws, and the catch drops the entire list. An empty array
                // gives an empty list to onSuccess.
                for( int i = 0; i < zisQurbanItemsArray.length(); ++i ) {
                    JSONObject zisQurbanItemJSON = zisQurbanItemsArray.getJSONObject(i);
                    ZisQurbanItem zisQurbanItem = new ZisQurbanItem();

                    zisQurbanItem.id = zisQurbanItemJSON.getInt("id");
                    zisQurbanItem.type = zisQurbanItemJSON.getInt("type");
                    // getInt truncates a fractional number, so a weight of 2.5 becomes 2. Price is
                    // read with getDouble and keeps its fraction.
                    zisQurbanItem.weight = zisQurbanItemJSON.getInt("weight");
                    zisQurbanItem.price = zisQurbanItemJSON.getDouble("price");

                    zisQurbanItems.add(zisQurbanItem);
                }

                zisQurbanItemsResult.result = zisQurbanItems;
            }
        } catch (Exception ex) {
            // This discards any partly filled list, so a 200 with an unparsable body arrives as
            // 400. The cast below therefore only runs on a complete list.
            zisQurbanItemsResult = new ServerAPI.Result();
            zisQurbanItemsResult.response = 400;
        }

        return zisQurbanItemsResult;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onPostExecute(ServerAPI.Result zisQurbanItemsResult) {
        if( zisQurbanItemsResult.response == 200 ) {
            _listener.onSuccess((ArrayList<ZisQurbanItem>)zisQurbanItemsResult.result);
        }
        else if( zisQurbanItemsResult.response == 401 ) {
            // A 401 ends here without notifying the listener.
            Member.logout(_context);
        }
        else {
            // This is replaced by the body's "message" field when present, or by the parse
            // exception's text when the body is not a JSON object.
            String message = "Unknown error";

            try {
                JSONObject zisQurbanItemsJSON = new JSONObject(zisQurbanItemsResult.body);

                if( zisQurbanItemsJSON.has("message") )
                    message = zisQurbanItemsJSON.getString("message");
            }
            catch(Exception ex) {
                message = ex.toString();
            }


            _listener.onError(zisQurbanItemsResult.response,message);
        }
    }
}
