/*
 * Posts a member's haji program form to the server in the background and tells a listener whether
 * it was accepted. The constructor only stores the form values. doInBackground flattens them into
 * data[...] fields beside the member token and posts them. onPostExecute maps the reply to
 * onSuccess, Member.logout or onError. No body is parsed on success, so only the status code
 * decides the outcome.
 */
package com.valrirel.skiindosat.task.programs_haji;

import android.content.Context;
import android.os.AsyncTask;

import com.valrirel.skiindosat.helper.ServerAPI;
import com.valrirel.skiindosat.model.singleton.Member;
import com.valrirel.skiindosat.model.singleton.ProgramsHaji;

import java.util.HashMap;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONObject;

public class SendTask extends AsyncTask<Void, Void, ServerAPI.Result> {
    private Context _context;

    private DateTime _workingDate;
    private String _division;
    private String _location;
    private String _placement;
    private String _employeeStatus;
    private String _grade;
    private String _jobPosition;
    private String _departureYear;

    private ProgramsHaji.SendProgramsHajiEventListener _listener;

    /**
     * Values are stored as given with no checks, and are read only when doInBackground runs.
     */
    public SendTask(Context context, DateTime workingDate, String division, String location, String placement, String employeeStatus, String grade, String jobPosition, ProgramsHaji.SendProgramsHajiEventListener listener) {
        _context = context;
        _workingDate = workingDate;
        _division = division;
        _location = location;
        _placement = placement;
        _employeeStatus = employeeStatus;
        _grade = grade;
        _jobPosition = jobPosition;

        _listener = listener;
    }

    @Override
    protected ServerAPI.Result doInBackground(Void... params) {
        HashMap<String, String> programsHajiParams = new HashMap<>();
        programsHajiParams.put("token", Member.getToken(_context));
        // HH is the 24-hour field and every field is zero-padded, so 9:05:07 in the morning prints
        // as 09:05:07 and 3 PM as 15; the time is printed in the DateTime's own zone.
        DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
        // Each form field is keyed as data[name], using the same names that ViewTask reads back
        // without the prefix.
        programsHajiParams.put("data[start_working_date]", fmt.print(_workingDate));
        programsHajiParams.put("data[division]", _division);
        programsHajiParams.put("data[location]", _location);
        programsHajiParams.put("data[placement]", _placement);
        programsHajiParams.put("data[employee_status]", _employeeStatus);
        programsHajiParams.put("data[grade]", _grade);
        programsHajiParams.put("data[job_position]", _jobPosition);

        ServerAPI.Result programsHajiResult;

        try {
            // Unlike the fetch tasks, nothing is parsed after this call, so only an exception
            // thrown by the call itself leads to the local 400.
            programsHajiResult = ServerAPI.post("programs-hajis", programsHajiParams);
        } catch (Exception e) {
            programsHajiResult = new ServerAPI.Result();
            programsHajiResult.response = 400;
        }

        return programsHajiResult;
    }

    @Override
    protected void onPostExecute(ServerAPI.Result programsHajiResult) {
        if (programsHajiResult.response == 200) {
            // Only exactly 200 counts as success; any other code, such as 201, goes to onError.
            _listener.onSuccess();
        } else if (programsHajiResult.response == 401) {
            // On 401 the listener is not called.
            Member.logout(_context);
        } else {
            String message = "Unknown error";

            try {
                JSONObject programHajiJSON = new JSONObject(programsHajiResult.body);

                if (programHajiJSON.has("message")) {
                    message = programHajiJSON.getString("message");
                }
            } catch (Exception e) {
                message = e.toString();
            }

            _listener.onError(programsHajiResult.response, message);
        }
    }
}
