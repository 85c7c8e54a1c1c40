/*
 * Posts one payroll entry to the "zis-payrolls" endpoint on a background thread: an item id, an
 * amount and optional start and end dates. The constructor only stores these values.
 * doInBackground builds form parameters and calls ServerAPI.post. onPostExecute, on the main
 * thread, maps 200 to onSuccess, 401 to Member.logout and every other status to onError. An
 * instance can be executed only once, as with any AsyncTask.
 */
package com.valrirel.skiindosat.task.zis_payroll;

import android.content.Context;
import android.os.AsyncTask;

import com.valrirel.skiindosat.helper.ServerAPI;
import com.valrirel.skiindosat.model.singleton.Member;
import com.valrirel.skiindosat.model.singleton.ZisPayroll;

import java.util.HashMap;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONObject;

public class SendTask extends AsyncTask<Void, Void, ServerAPI.Result> {

    private Context _context;
    private int _payrollItemId;
    private double _ammount;
    private DateTime _payrollStartDate;
    private DateTime _payrollEndDate;
    private ZisPayroll.SendZisPayrollEventListener _listener;

    public SendTask(Context context, int payrollItemId, double ammount, DateTime payrollStartDate, DateTime payrollEndDate, ZisPayroll.SendZisPayrollEventListener listener) {
        _context = context;
        _payrollItemId = payrollItemId;
        _ammount = ammount;
        _payrollStartDate = payrollStartDate;
        _payrollEndDate = payrollEndDate;
        _listener = listener;
    }

    @Override
    protected ServerAPI.Result doInBackground(Void... params) {

        // Prepare service
        ServerAPI.Result zisPayrollResult;
        HashMap<String,String> zisPayrollParams = new HashMap<>();

        zisPayrollParams.put("token",Member.getToken(_context));
        zisPayrollParams.put("data[zis_payroll_list_id]",String.valueOf(_payrollItemId));
        // String.valueOf on a double always prints a decimal part, so 1500 is sent as "1500.0".
        // From 10,000,000 upward it switches to exponent form, such as "1.0E7".
        zisPayrollParams.put("data[ammount]",String.valueOf(_ammount));

        // A null date leaves its key out of the request instead of sending an empty value. Each
        // date is printed in the time zone its DateTime carries.
        if( _payrollStartDate != null ) {
            DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
            zisPayrollParams.put("data[payroll_start_date]", fmt.print(_payrollStartDate));
        }

        if( _payrollEndDate != null ) {
            DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
            zisPayrollParams.put("data[payroll_end_date]", fmt.print(_payrollEndDate));
        }

        // Any exception from building or sending the request becomes a 400 result, so
        // onPostExecute never lacks a status.
        try {
            zisPayrollResult = ServerAPI.post("zis-payrolls",zisPayrollParams);
        } catch (Exception ex) {
            zisPayrollResult = new ServerAPI.Result();
            zisPayrollResult.response = 400;
        }

        return zisPayrollResult;
    }

    @Override
    protected void onPostExecute(ServerAPI.Result zisPayrollResult) {
        if( zisPayrollResult.response == 200 ) {
            _listener.onSuccess();
        }
        else if( zisPayrollResult.response == 401 ) {
            // A 401 ends here without calling the listener, so a caller waiting for onSuccess or
            // onError gets no callback.
            Member.logout(_context);
        }
        else {
            // The error text is the body's "message" field when the body is a JSON object that has
            // it. It stays "Unknown error" when the field is absent. It becomes the parse
            // exception's text when the body is not a JSON object.
            String message = "Unknown error";

            try {
                JSONObject zisPayrollJSON = new JSONObject(zisPayrollResult.body);

                if( zisPayrollJSON.has("message") )
                    message = zisPayrollJSON.getString("message");
            }
            catch(Exception ex) {
                message = ex.toString();
            }


            _listener.onError(zisPayrollResult.response,message);
        }
    }
}
