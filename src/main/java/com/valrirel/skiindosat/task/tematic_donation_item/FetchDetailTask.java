/*
 * Fetches one thematic donation with a GET to the zis-donations resource, sending the member's
 * token, and hands the unparsed 200 result to the listener. A 401 logs the member out without
 * notifying the listener, and any other status becomes onError with a message pulled from a JSON
 * body.
 */
package com.valrirel.skiindosat.task.tematic_donation_item;

import android.content.Context;
import android.os.AsyncTask;

import com.valrirel.skiindosat.helper.ServerAPI;
import com.valrirel.skiindosat.model.singleton.Member;
import com.valrirel.skiindosat.model.singleton.TematicDonationItem;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Fetches one thematic donation by id off the UI thread and reports back through the listener on
 * the UI thread.
 */
public class FetchDetailTask extends AsyncTask<Void, Void, ServerAPI.Result> {

    private Context _context;
    private int _id;
    private TematicDonationItem.FetchTematicDonationDetailListener _listener;

    public FetchDetailTask(Context context, int id, TematicDonationItem.FetchTematicDonationDetailListener listener) {
        _context = context;
        _id = id;
        _listener = listener;
    }

    @Override
    protected ServerAPI.Result doInBackground(Void... params) {

        // Prepare service
        ServerAPI.Result tematicDonationResult;
        HashMap<String,String> tematicDonationParams = new HashMap<String,String>();

        tematicDonationParams.put("token",Member.getToken(_context));

        try {
            // For id 7 the path becomes "zis-donations/7"; the token travels in the parameter map,
            // not the path.
            tematicDonationResult = ServerAPI.get("zis-donations/"+String.valueOf(_id),tematicDonationParams);
        } catch (Exception ex) {
            // Any exception, network failures included, is mapped to response 400, so the UI side
            // reports it through onError.
            tematicDonationResult = new ServerAPI.Result();
            tematicDonationResult.response = 400;
        }

        return tematicDonationResult;
    }

    @Override
    protected void onPostExecute(ServerAPI.Result tematicDonationResult) {
        if( tematicDonationResult.response == 200 ) {
            _listener.onSuccess(tematicDonationResult);
        }
        else if( tematicDonationResult.response == 401 ) {
            Member.logout(_context);
        }
        else {
            String message = "Unknown error";

            try {
                JSONObject tematicDonationJSON = new JSONObject(tematicDonationResult.body);

                if( tematicDonationJSON.has("message") )
                    message = tematicDonationJSON.getString("message");
            }
            catch(Exception ex) {
                // A body that cannot be parsed as a JSON object lands here, and the exception text
                // becomes the message shown to the listener.
                message = ex.toString();
            }


            _listener.onError(tematicDonationResult.response,message);
        }
    }
}
