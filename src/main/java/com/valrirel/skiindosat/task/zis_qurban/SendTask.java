/*
 * Posts one qurban entry to "zis-qurbans" on a background thread and reports the outcome to a
 * listener. The entry has a type, a list item id, an amount and optional start and end dates. The
 * constructor only stores the values. doInBackground turns them into form parameters and calls
 * ServerAPI.post. onPostExecute, on the main thread, sends 200 to onSuccess, 401 to Member.logout
 * and any other status to onError with a message from the body.
 */
package com.valrirel.skiindosat.task.zis_qurban;

import android.content.Context;
import android.os.AsyncTask;

import com.valrirel.skiindosat.helper.ServerAPI;
import com.valrirel.skiindosat.model.singleton.Member;
import com.valrirel.skiindosat.model.singleton.ZisQurban;

import java.util.HashMap;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONObject;

public class SendTask extends AsyncTask<Void, Void, ServerAPI.Result> {

    private Context _context;
    private int _type;
    private int _qurbanItemId;
    private double _ammount;
    private DateTime _payrollStartDate;
    private DateTime _payrollEndDate;
    private ZisQurban.SendZisQurbanEventListener _listener;

    public SendTask(Context context,int type, int qurbanItemId, double ammount, DateTime payrollStartDate, DateTime payrollEndDate, ZisQurban.SendZisQurbanEventListener listener) {
        _context = context;
        _type = type;
        _qurbanItemId = qurbanItemId;
        _ammount = ammount;
        _payrollStartDate = payrollStartDate;
        _payrollEndDate = payrollEndDate;
        _listener = listener;
    }

    @Override
    protected ServerAPI.Result doInBackground(Void... params) {

        // Prepare service
        ServerAPI.Result zisQurbanResult;
        HashMap<String,String> zisQurbanParams = new HashMap<>();

        zisQurbanParams.put("token",Member.getToken(_context));
        // Type and item id are sent as plain integer strings, so type 2 becomes "2".
        zisQurbanParams.put("data[type]",String.valueOf(_type));
        zisQurbanParams.put("data[zis_qurban_list_id]",String.valueOf(_qurbanItemId));
        // The amount goes through String.valueOf on a double, so 750 is sent as "750.0", and
        // values from 10,000,000 upward take exponent form, such as "1.0E7".
        zisQurbanParams.put("data[ammount]",String.valueOf(_ammount));

        // The date keys use the same payroll_start_date and payroll_end_date names as the payroll
        // request. A null date omits its key, and a set date is printed in its own time zone.
        if( _payrollStartDate != null ) {
            DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
            zisQurbanParams.put("data[payroll_start_date]", fmt.print(_payrollStartDate));
        }

        if( _payrollEndDate != null ) {
            DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
            zisQurbanParams.put("data[payroll_end_date]", fmt.print(_payrollEndDate));
        }

        // A thrown exception becomes a 400 result, so the status check in onPostExecute always has
        // a value.
        try {
            zisQurbanResult = ServerAPI.post("zis-qurbans",zisQurbanParams);
        } catch (Exception ex) {
            zisQurbanResult = new ServerAPI.Result();
            zisQurbanResult.response = 400;
        }

        return zisQurbanResult;
    }

    @Override
    protected void onPostExecute(ServerAPI.Result zisQurbanResult) {
        if( zisQurbanResult.response == 200 ) {
            _listener.onSuccess();
        }
        else if( zisQurbanResult.response == 401 ) {
            // A 401 stops here, and neither listener method is called.
            Member.logout(_context);
        }
        else {
            // The message is the body's "message" field when present. It stays "Unknown error" if
            // the field is absent, and becomes the parse exception's text if the body is not a
            // JSON object.
            String message = "Unknown error";

            try {
                JSONObject zisQurbanJSON = new JSONObject(zisQurbanResult.body);

                if( zisQurbanJSON.has("message") )
                    message = zisQurbanJSON.getString("message");
            }
            catch(Exception ex) {
                message = ex.toString();
            }


            _listener.onError(zisQurbanResult.response,message);
        }
    }
}
