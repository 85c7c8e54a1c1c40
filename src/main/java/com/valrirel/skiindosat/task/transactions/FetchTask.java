/*
 * Loads one page of the logged-in member's transactions. The background step sends the token and
 * offset to the transactions resource. On a 200 reply it turns each JSON object into a Transaction
 * by assigning its public fields directly. The parsed list rides back in the result's result
 * field, and onPostExecute gives it to the listener, logs out on 401, or reports other codes with
 * a message read from the body. Unlike the news and donation page fetches, no field list is sent.
 */
package com.valrirel.skiindosat.task.transactions;

import android.content.Context;
import android.os.AsyncTask;

import com.valrirel.skiindosat.helper.ServerAPI;
import com.valrirel.skiindosat.model.collection.Transactions;
import com.valrirel.skiindosat.model.singleton.Member;
import com.valrirel.skiindosat.model.singleton.Transaction;

import java.util.ArrayList;
import java.util.HashMap;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches one page of the member's transactions starting at the given offset and parses them into
 * Transaction objects before returning to the UI thread.
 */
public class FetchTask extends AsyncTask<Void, Void, ServerAPI.Result> {

    private Context _context;
    private int _offset;
    private Transactions.FetchTransactionsListener _listener;

    public FetchTask(Context context, int offset, Transactions.FetchTransactionsListener listener){
        _context = context;
        _offset = offset;
        _listener = listener;
    }

    @Override
    protected ServerAPI.Result doInBackground(Void... voids) {
        ServerAPI.Result transactionResult;
        HashMap<String, String> transactionParams = new HashMap<>();
        transactionParams.put("token", Member.getToken(_context));
        // The server picks the page size; the offset only says where the page starts.
        transactionParams.put("offset", String.valueOf(_offset));
        try {
            transactionResult = ServerAPI.get("transactions", transactionParams);
            if(transactionResult.response == 200){
                JSONArray transactionArray = new JSONArray(transactionResult.body);
                ArrayList<Transaction> transactions = new ArrayList<>();
                for(int i = 0; i < transactionArray.length(); i++){
                    // Each element must carry id, status, ammount, date_time and description; a
                    // missing key or wrong type throws and turns the whole page into a 400 error.
                    JSONObject transactionJSON = transactionArray.getJSONObject(i);
                    Transaction transaction = new Transaction();
                    transaction.id = transactionJSON.getInt("id");
                    transaction.status = transactionJSON.getInt("status");
                    // Read with getDouble, so an integer 150000 in the JSON becomes 150000.0.
                    transaction.ammount = transactionJSON.getDouble("ammount");
                    // Joda parses ISO-8601 text here; other formats throw.
                    transaction.dateTime = new DateTime(transactionJSON.getString("date_time"));
                    transaction.description = transactionJSON.getString("description");
                    transactions.add(transaction);
                }
                transactionResult.result = transactions;
            }
        } catch (Exception e) {
            // A request or parse failure replaces the result with a bare 400 one, so a half-parsed
            // list never reaches the listener.
            transactionResult = new ServerAPI.Result();
            transactionResult.response = 400;
        }
        return transactionResult;
    }

    protected void onPostExecute(ServerAPI.Result transactionResult){
        if(transactionResult.response == 200){
            // This cast holds because result is only set to an ArrayList of Transaction when the
            // response is 200.
            _listener.onSuccess((ArrayList<Transaction>) transactionResult.result);
        } else if (transactionResult.response == 401) {
            Member.logout(_context);
        } else {
            String message = "Unknown error";
            try{
                JSONObject transactionJSON = new JSONObject(transactionResult.body);
                if(transactionJSON.has("message")){
                    message = transactionJSON.getString("message");
                }
            } catch (Exception e){
                message = e.toString();
            }
            // The original status code is passed on together with the server's message or the
            // parse error text.
            _listener.onError(transactionResult.response, message);
        }
    }
}
