/*
 * Changes the logged-in member's password on a background thread and reports the result to a
 * Member.ChangePasswordListener on the main thread. The token plus the old and new passwords are
 * sent with a PUT to members/password, and the body of a successful answer is not read.
 * onPostExecute calls onSuccess on 200, ends the session through Member.logout on 401 without
 * notifying the listener, and otherwise calls onError.
 */
package com.valrirel.skiindosat.task.member;

import android.content.Context;
import android.os.AsyncTask;

import com.valrirel.skiindosat.helper.ServerAPI;
import com.valrirel.skiindosat.helper.ServerAPI.Result;
import com.valrirel.skiindosat.model.singleton.Member;

import java.util.HashMap;

import org.json.JSONObject;

public class ChangePasswordTask extends AsyncTask<Void, Void, Result> {
    private Context _context;
    private String _oldPassword, _newPassword;
    private Member.ChangePasswordListener _listener;

    public ChangePasswordTask(Context context, String oldPassword, String newPassword, Member.ChangePasswordListener listener) {
        _context = context;
        _oldPassword = oldPassword;
        _newPassword = newPassword;
        _listener = listener;
    }

    @Override
    protected Result doInBackground(Void... params) {
        HashMap<String, String> passwordParams = new HashMap<>();
        passwordParams.put("token", Member.getToken(_context));
        passwordParams.put("old_password", _oldPassword);
        passwordParams.put("new_password", _newPassword);

        Result passwordResult;
        try {
            passwordResult = ServerAPI.put("members/password", passwordParams);
        } catch(Exception e) {
            passwordResult = new Result();
            passwordResult.response = 400;
        }

        return passwordResult;
    }

    @Override
    protected void onPostExecute(Result passwordResult) {
        if(passwordResult.response == 200) {
            _listener.onSuccess();
        } else if(passwordResult.response == 401) {
            Member.logout(_context);
        } else {
            // Keeps Unknown error when the body is JSON without a message key, and is replaced by
            // the exception text when the body is not a JSON object.
            String message = "Unknown error";
            try {
                JSONObject passwordJSON = new JSONObject(passwordResult.body);
                if(passwordJSON.has("message"))
                    message = passwordJSON.getString("message");
            } catch(Exception e) {
                message = e.toString();
            }
            _listener.onError(passwordResult.response, message);
        }
    }
}
