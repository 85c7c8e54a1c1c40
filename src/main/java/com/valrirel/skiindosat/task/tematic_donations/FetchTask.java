/*
 * Loads one page of thematic donations for a list screen. The background step sends the token, the
 * paging offset and a field list to the zis-donations resource. On 200 it parses the JSON array
 * into TematicDonationItem objects and stores them in the result's result field. onPostExecute
 * passes that list to the listener, logs out on 401, or reports other codes with a message from
 * the body. Because parsing happens off the UI thread, a malformed item is caught there and turns
 * the whole page into a 400 error.
 */
package com.valrirel.skiindosat.task.tematic_donations;

import android.content.Context;
import android.os.AsyncTask;

import com.valrirel.skiindosat.helper.ServerAPI;
import com.valrirel.skiindosat.model.collection.TematicDonations;
import com.valrirel.skiindosat.model.singleton.Member;
import com.valrirel.skiindosat.model.singleton.TematicDonationItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches one page of thematic donations from the given offset and builds TematicDonationItem
 * objects in the background.
 */
public class FetchTask extends AsyncTask<Void, Void, ServerAPI.Result> {

    private Context _context;
    private int _offset;
    private TematicDonations.FetchTematicDonationsListener _listener;

    public FetchTask(Context context, int offset, TematicDonations.FetchTematicDonationsListener listener){
        _context = context;
        _offset = offset;
        _listener = listener;
    }

    @Override
    protected ServerAPI.Result doInBackground(Void... voids) {
        ServerAPI.Result tematicDonationResult;
        HashMap<String, String> tematicDonationParams = new HashMap<>();
        tematicDonationParams.put("token", Member.getToken(_context));
        // The offset is sent as given; how many items one page holds is decided by the server.
        tematicDonationParams.put("offset", String.valueOf(_offset));
        // Limits the reply to the five keys read below; each must be present, because getInt and
        // getString throw on a missing key.
        tematicDonationParams.put("fields", "id,title,description,image_url,date_time");
        try {
            tematicDonationResult = ServerAPI.get("zis-donations", tematicDonationParams);
            if(tematicDonationResult.response == 200){
                // A 200 body must be a JSON array; an object or invalid text throws and drops to
                // the catch below.
                JSONArray tematicDonationArray = new JSONArray(tematicDonationResult.body);
                ArrayList<TematicDonationItem> tematicDonationItems = new ArrayList<>();
                for(int i = 0; i < tematicDonationArray.length(); i++){
                    JSONObject tematicDonationItemJSON = tematicDonationArray.getJSONObject(i);
                    TematicDonationItem tematicDonationItem = new TematicDonationItem(tematicDonationItemJSON.getInt("id"));
                    // Joda's DateTime constructor parses ISO-8601 text here; any other format
                    // throws and fails the page.
                    tematicDonationItem.setDateTime(new DateTime(tematicDonationItemJSON.getString("date_time")));
                    tematicDonationItem.setTitle(tematicDonationItemJSON.getString("title"));
                    tematicDonationItem.setDescription(tematicDonationItemJSON.getString("description"));
                    tematicDonationItem.setImageUrl(tematicDonationItemJSON.getString("image_url"));
                    tematicDonationItems.add(tematicDonationItem);
                }
                // Set only on the 200 path, which is what lets onPostExecute cast it back to a
                // list. An empty array gives an empty list, not an error.
                tematicDonationResult.result = tematicDonationItems;
            }
        } catch (Exception e) {
            // One bad item discards the whole page, since the partly built list is dropped with
            // the replaced result.
            tematicDonationResult = new ServerAPI.Result();
            tematicDonationResult.response = 400;
        }
        return tematicDonationResult;
    }

    protected void onPostExecute(ServerAPI.Result tematicDonationResult){
        if(tematicDonationResult.response == 200){
            _listener.onSuccess((ArrayList<TematicDonationItem>) tematicDonationResult.result);
        } else if (tematicDonationResult.response == 401) {
            Member.logout(_context);
        } else {
            String message = "Unknown error";
            try{
                JSONObject tematicDonationJSON = new JSONObject(tematicDonationResult.body);
                if(tematicDonationJSON.has("message")){
                    message = tematicDonationJSON.getString("message");
                }
            } catch (Exception e){
                message = e.toString();
            }
            _listener.onError(tematicDonationResult.response, message);
        }
    }
}
