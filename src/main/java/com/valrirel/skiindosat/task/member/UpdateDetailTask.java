/*
 * Saves edits to the logged-in member's profile on a background thread and reports back to a
 * Member.UpdateMemberDetailListener on the main thread. The token and the new email, name, phone
 * and nik go under data[...] keys in a PUT to members/ followed by the stored member id. The
 * response body is read only to find an error message. Status 200 calls onSuccess, 401 ends the
 * session through Member.logout without calling the listener, and any other status calls onError.
 */
package com.valrirel.skiindosat.task.member;

import android.content.Context;
import android.os.AsyncTask;

import com.valrirel.skiindosat.helper.ServerAPI;
import com.valrirel.skiindosat.helper.ServerAPI.Result;
import com.valrirel.skiindosat.model.singleton.Member;

import java.util.HashMap;

import org.json.JSONObject;

public class UpdateDetailTask extends AsyncTask<Void, Void, Result> {
    private Context _context;
    private String _email, _name, _phone, _nik;
    private Member.UpdateMemberDetailListener _listener;

    public UpdateDetailTask(Context context, String email, String name, String phone, String nik, Member.UpdateMemberDetailListener listener) {
        _context = context;
        _email = email;
        _name = name;
        _phone = phone;
        _nik = nik;
        _listener = listener;
    }

    @Override
    protected Result doInBackground(Void... params) {
        HashMap<String, String> memberParams = new HashMap<>();
        memberParams.put("token", Member.getToken(_context));
        memberParams.put("data[email]", _email);
        memberParams.put("data[name]", _name);
        memberParams.put("data[phone]", _phone);
        // All four profile fields are put in every request, even when a value is null or
        // unchanged, and ServerAPI receives them as given.
        memberParams.put("data[nik]", _nik);

        Result memberResult;
        try {
            memberResult = ServerAPI.put("members/" + String.valueOf(Member.getId(_context)), memberParams);
        } catch(Exception e) {
            memberResult = new Result();
            memberResult.response = 400;
        }

        return memberResult;
    }

    @Override
    protected void onPostExecute(Result memberResult) {
        if(memberResult.response == 200) {
            _listener.onSuccess();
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
