/*
 * Reads back the member's saved haji program entry in the background and hands it to a listener as
 * a ProgramsHaji object. doInBackground sends the token to the view endpoint and, on 200, copies
 * the seven fields of the JSON object into a new ProgramsHaji. onPostExecute then routes by status
 * code to onSuccess, Member.logout or onError, the same way SendTask does.
 */
package com.valrirel.skiindosat.task.programs_haji;

import android.content.Context;
import android.os.AsyncTask;

import com.valrirel.skiindosat.helper.ServerAPI;
import com.valrirel.skiindosat.model.singleton.Member;
import com.valrirel.skiindosat.model.singleton.ProgramsHaji;

import java.util.HashMap;

import org.joda.time.DateTime;
import org.json.JSONObject;

public class ViewTask extends AsyncTask<Void, Void, ServerAPI.Result> {
    private Context _context;

    private ProgramsHaji.ViewProgramsHajiEventListener _listener;

    public ViewTask(Context context, ProgramsHaji.ViewProgramsHajiEventListener listener) {
        _context = context;

        _listener = listener;
    }

    @Override
    protected ServerAPI.Result doInBackground(Void... args) {
        HashMap<String, String> programsHajiParams = new HashMap<>();
        programsHajiParams.put("token", Member.getToken(_context));

        ServerAPI.Result programsHajiResult;

        try {
            programsHajiResult = ServerAPI.get("programs-hajis/view", programsHajiParams);

            if (programsHajiResult.response == 200) {
                JSONObject programsHajiJSON = new JSONObject(programsHajiResult.body);
                ProgramsHaji programsHaji = new ProgramsHaji();
                // Each getString throws if its key is missing, and the catch then reports a 400
                // for the whole view; Joda parses the date string as ISO 8601.
                programsHaji.setWorkingDate(new DateTime(programsHajiJSON.getString("start_working_date")));
                programsHaji.setDivision(programsHajiJSON.getString("division"));
                programsHaji.setLocation(programsHajiJSON.getString("location"));
                programsHaji.setPlacement(programsHajiJSON.getString("placement"));
                programsHaji.setEmployeeStatus(programsHajiJSON.getString("employee_status"));
                programsHaji.setGrade(programsHajiJSON.getString("grade"));
                programsHaji.setJobPosition(programsHajiJSON.getString("job_position"));
                // result is set only here, which is what makes the cast in onPostExecute hold.
                programsHajiResult.result = programsHaji;
            }
        } catch (Exception e) {
            programsHajiResult = new ServerAPI.Result();
            programsHajiResult.response = 400;
        }

        return programsHajiResult;
    }

    @Override
    protected void onPostExecute(ServerAPI.Result programsHajiResult) {
        if (programsHajiResult.response == 200) {
            _listener.onSuccess((ProgramsHaji) programsHajiResult.result);
        } else if (programsHajiResult.response == 401) {
            // On 401 the member is logged out and the listener hears nothing.
            Member.logout(_context);
        } else {
            String message = "Unknown error";

            try {
                JSONObject programsHajiJSON = new JSONObject(programsHajiResult.body);

                if (programsHajiJSON.has("message")) {
                    message = programsHajiJSON.getString("message");
                }
            } catch (Exception e) {
                // A locally built 400 has no body set, so the message may come from this exception
                // rather than from the server.
                message = e.toString();
            }

            _listener.onError(programsHajiResult.response, message);
        }
    }
}
