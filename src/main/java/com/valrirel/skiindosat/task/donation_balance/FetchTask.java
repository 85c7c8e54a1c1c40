/*
 * Fetches the member's donation balance on a background thread and hands the amount and last
 * update time to a DonationBalance.FetchDonationBalanceListener. doInBackground only performs the
 * GET with the stored token; parsing happens in onPostExecute on the main thread. Status 200 is
 * parsed, 401 ends the session through Member.logout without calling the listener, and other
 * statuses go to onError with the server's message if the body has one.
 */
package com.valrirel.skiindosat.task.donation_balance;

import android.content.Context;
import android.os.AsyncTask;

import com.valrirel.skiindosat.helper.ServerAPI;
import com.valrirel.skiindosat.helper.ServerAPI.Result;
import com.valrirel.skiindosat.model.singleton.DonationBalance;
import com.valrirel.skiindosat.model.singleton.Member;

import java.util.HashMap;

import org.joda.time.DateTime;
import org.json.JSONObject;

public class FetchTask extends AsyncTask<Void, Void, Result> {
    private Context _context;
    private DonationBalance.FetchDonationBalanceListener _listener;

    public FetchTask(Context context, DonationBalance.FetchDonationBalanceListener listener) {
        _context = context;
        _listener = listener;
    }

    @Override
    protected Result doInBackground(Void... params) {
        HashMap<String, String> balanceParams = new HashMap<>();
        balanceParams.put("token", Member.getToken(_context));

        Result balanceResult;
        try {
            balanceResult = ServerAPI.get("donation-balance", balanceParams);
        } catch(Exception e) {
            balanceResult = new Result();
            balanceResult.response = 400;
        }

        return balanceResult;
    }

    @Override
    protected void onPostExecute(Result balanceResult) {
        if(balanceResult.response == 200) {
            // A body missing ammount or last_update, or a last_update string that DateTime cannot
            // parse, is reported to onError as status 400 with the exception text, even though the
            // server answered 200.
            try {
                JSONObject balanceJSON = new JSONObject(balanceResult.body);
                double ammount = balanceJSON.getDouble("ammount");
                DateTime lastUpdate = new DateTime(balanceJSON.getString("last_update"));
                _listener.onSuccess(ammount, lastUpdate);
            } catch(Exception e) {
                _listener.onError(400, e.toString());
            }
        } else if(balanceResult.response == 401) {
            Member.logout(_context);
        } else {
            String message = "Unknown error";
            try {
                JSONObject balanceJSON = new JSONObject(balanceResult.body);
                if(balanceJSON.has("message"))
                    message = balanceJSON.getString("message");
            } catch(Exception e) {
                message = e.toString();
            }
            _listener.onError(balanceResult.response, message);
        }
    }
}
