/*
 * Loads the payroll item list from "zis-payroll-lists" in the background, turns the JSON array
 * into ZisPayrollItem objects and hands them to a listener on the main thread. doInBackground does
 * the parsing and stores the list in the Result's result field. onPostExecute casts that field
 * back, so both methods rely on a 200 result always carrying the list. Status 401 goes to
 * Member.logout and other statuses go to onError.
 */
package com.valrirel.skiindosat.task.zis_payroll_items;

import android.content.Context;
import android.os.AsyncTask;

import com.valrirel.skiindosat.helper.ServerAPI;
import com.valrirel.skiindosat.model.collection.ZisPayrollItems;
import com.valrirel.skiindosat.model.singleton.Member;
import com.valrirel.skiindosat.model.singleton.ZisPayrollItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FetchTask extends AsyncTask<Void, Void, ServerAPI.Result> {

    private Context _context;
    private ZisPayrollItems.FetchZisPayrollItemsListner _listener;

    public FetchTask(Context context, ZisPayrollItems.FetchZisPayrollItemsListner listener) {
        _context = context;
        _listener = listener;
    }

    @Override
    protected ServerAPI.Result doInBackground(Void... params) {

        // Prepare service
        ServerAPI.Result zisPayrollItemsResult;
        HashMap<String,String> zisPayrollItemsParams = new HashMap<>();

        zisPayrollItemsParams.put("token",Member.getToken(_context));

        try {
            zisPayrollItemsResult = ServerAPI.get("zis-payroll-lists",zisPayrollItemsParams);

            // Only a 200 body is parsed. Any other status keeps its server body, which the error
            // branch below reads for a message.
            if( zisPayrollItemsResult.response == 200 ) {
                JSONArray zisPayrollItemsArray = new JSONArray(zisPayrollItemsResult.body);
                ArrayList<ZisPayrollItem> zisPayrollItems = new ArrayList<>();

                // Each element must be an object with an integer "id" and a string "name". One
                // missing or mistyped field throws, and the catch discards the whole list, not
                // just that entry. An empty array yields an empty list, which still reaches
                // onSuccess.
                for( int i = 0; i < zisPayrollItemsArray.length(); ++i ) {
                    JSONObject zisPayrollItemJSON = zisPayrollItemsArray.getJSONObject(i);
                    ZisPayrollItem zisPayrollItem = new ZisPayrollItem();

                    zisPayrollItem.id = zisPayrollItemJSON.getInt("id");
                    zisPayrollItem.name = zisPayrollItemJSON.getString("name");

                    zisPayrollItems.add(zisPayrollItem);
                }

                zisPayrollItemsResult.result = zisPayrollItems;
            }
        } catch (Exception ex) {
            // This replaces any partial result. A 200 whose body failed to parse therefore arrives
            // as 400, and the unchecked cast below only sees a fully built list.
            zisPayrollItemsResult = new ServerAPI.Result();
            zisPayrollItemsResult.response = 400;
        }

        return zisPayrollItemsResult;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onPostExecute(ServerAPI.Result zisPayrollItemsResult) {
        if( zisPayrollItemsResult.response == 200 ) {
            _listener.onSuccess((ArrayList<ZisPayrollItem>)zisPayrollItemsResult.result);
        }
        else if( zisPayrollItemsResult.response == 401 ) {
            Member.logout(_context);
        }
        else {
            // The message comes from the body's "message" field if present. Otherwise it stays
            // "Unknown error", or becomes the parse exception's text when the body is not a JSON
            // object.
            String message = "Unknown error";

            try {
                JSONObject zisPayrollItemsJSON = new JSONObject(zisPayrollItemsResult.body);

                if( zisPayrollItemsJSON.has("message") )
                    message = zisPayrollItemsJSON.getString("message");
            }
            catch(Exception ex) {
                message = ex.toString();
            }


            _listener.onError(zisPayrollItemsResult.response,message);
        }
    }
}
