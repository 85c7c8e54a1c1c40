/*
 * Submits a donation record on a background thread and reports the outcome to a
 * Donation.SendDonationEventListener on the main thread. doInBackground builds form fields under
 * data[...] keys with the token, type and amount. It adds the payroll start and end dates only
 * when they are non-null, then posts everything to the donations endpoint. onPostExecute maps 200
 * to onSuccess, 401 to Member.logout with no listener call, and other statuses to onError.
 */
package com.valrirel.skiindosat.task.donation;

import android.content.Context;
import android.os.AsyncTask;

import com.valrirel.skiindosat.helper.ServerAPI;
import com.valrirel.skiindosat.helper.ServerAPI.Result;
import com.valrirel.skiindosat.model.singleton.Donation;
import com.valrirel.skiindosat.model.singleton.Member;

import java.util.HashMap;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONObject;

public class SendTask extends AsyncTask<Void, Void, Result> {
    private Context _context;
    private int _type;
    private double _ammount;
    private DateTime _payrollStartDate, _payrollEndDate;
    private Donation.SendDonationEventListener _listener;

    public SendTask(Context context, int type, double ammount, DateTime payrollStartDate, DateTime payrollEndDate, Donation.SendDonationEventListener listener) {
        _context = context;
        _type = type;
        _ammount = ammount;
        _payrollStartDate = payrollStartDate;
        _payrollEndDate = payrollEndDate;
        _listener = listener;
    }

    @Override
    protected Result doInBackground(Void... params) {
        HashMap<String, String> donationParams = new HashMap<>();
        donationParams.put("token", Member.getToken(_context));
        donationParams.put("data[type]", String.valueOf(_type));
        // String.valueOf on a double prints in Java's double format, so 50000 is sent as 50000.0
        // and 10000000 as 1.0E7.
        donationParams.put("data[ammount]", String.valueOf(_ammount));

        // A null date leaves its field out of the request entirely rather than sending an empty
        // value. Each date that is present is printed as year-month-day and 24-hour time to the
        // second.
        if(_payrollStartDate != null) {
            DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
            donationParams.put("data[payroll_start_date]", fmt.print(_payrollStartDate));
        }

        if(_payrollEndDate != null) {
            DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
            donationParams.put("data[payroll_end_date]", fmt.print(_payrollEndDate));
        }

        Result donationResult;
        try {
            // On success only the status is used. The response body is read only to look for an
            // error message.
            donationResult = ServerAPI.post("donations", donationParams);
        } catch(Exception e) {
            donationResult = new Result();
            donationResult.response = 400;
        }

        return donationResult;
    }

    @Override
    protected void onPostExecute(Result donationResult) {
        if(donationResult.response == 200) {
            _listener.onSuccess();
        } else if(donationResult.response == 401) {
            Member.logout(_context);
        } else {
            String message = "Unknown error";
            try {
                JSONObject donationJSON = new JSONObject(donationResult.body);
                if(donationJSON.has("message"))
                    message = donationJSON.getString("message");
            } catch(Exception e) {
                message = e.toString();
            }
            _listener.onError(donationResult.response, message);
        }
    }
}
