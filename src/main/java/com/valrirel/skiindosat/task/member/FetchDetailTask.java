/*
 * Loads the logged-in member's profile on a background thread and hands email, name, phone and nik
 * to a Member.FetchMemberDetailListener. doInBackground issues a GET to members/ followed by the
 * stored member id, with the token as a parameter. The JSON body is parsed later, in onPostExecute
 * on the main thread. A 401 ends the session through Member.logout without calling the listener.
 */
package com.valrirel.skiindosat.task.member;

import android.content.Context;
import android.os.AsyncTask;

import com.valrirel.skiindosat.helper.ServerAPI;
import com.valrirel.skiindosat.helper.ServerAPI.Result;
import com.valrirel.skiindosat.model.singleton.Member;

import java.util.HashMap;

import org.json.JSONObject;

public class FetchDetailTask extends AsyncTask<Void, Void, Result> {
    private Context _context;
    private Member.FetchMemberDetailListener _listener;

    public FetchDetailTask(Context context, Member.FetchMemberDetailListener listener) {
        _context = context;
        _listener = listener;
    }

    @Override
    protected Result doInBackground(Void... params) {
        HashMap<String, String> memberParams = new HashMap<>();
        memberParams.put("token", Member.getToken(_context));

        Result memberResult;
        try {
            // The path is built from Member.getId; for an id of 42 the request goes to members/42.
            memberResult = ServerAPI.get("members/" + String.valueOf(Member.getId(_context)), memberParams);
        } catch(Exception e) {
            memberResult = new Result();
            memberResult.response = 400;
        }

        return memberResult;
    }

    @Override
    protected void onPostExecute(Result memberResult) {
        if(memberResult.response == 200) {
            // All four fields must be present as strings. If any is missing, onError receives the
            // HTTP status (here 200) together with the exception text.
            try {
                JSONObject memberJSON = new JSONObject(memberResult.body);
                String email = memberJSON.getString("email");
                String name = memberJSON.getString("name");
                String phone = memberJSON.getString("phone");
                String nik = memberJSON.getString("nik");
                _listener.onSuccess(email, name, phone, nik);
            } catch(Exception e) {
                _listener.onError(memberResult.response, e.toString());
            }
        } else if(memberResult.response == 401) {
            Member.logout(_context);
        } else {
            String message = "Unknown error";
            try {
                JSONObject memberJSON = new JSONObject(memberResult.body);
                if(memberJSON.has("message"))
                    message = memberJSON.getString("message");
            } catch(Exception e) {
                message = e.toString();
            }
            _listener.onError(memberResult.response, message);
        }
    }
}
