/*
 * Signs a member in. doInBackground posts email and password to the login endpoint; on status 200
 * it stores the returned id and token in the SKIINDOSATPREF private preferences, along with a
 * logged-in flag, before the main thread is told anything. onPostExecute then calls the
 * Member.LoginEventListener: onSuccess on 200, onUnauthorized on 401, and onError with the
 * server's message otherwise. No token is sent, and a 401 goes to the listener instead of
 * Member.logout.
 */
package com.valrirel.skiindosat.task.member;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.valrirel.skiindosat.helper.ServerAPI;
import com.valrirel.skiindosat.helper.ServerAPI.Result;
import com.valrirel.skiindosat.model.singleton.Member;

import java.util.HashMap;

import org.json.JSONObject;

public class LoginTask extends AsyncTask<Void, Void, Result> {
    private Context _context;
    private String _email, _password;
    private Member.LoginEventListener _listener;

    public LoginTask(Context context, String email, String password, Member.LoginEventListener listener) {
        _context = context;
        _email = email;
        _password = password;
        _listener = listener;
    }

    @Override
    protected Result doInBackground(Void... voids) {
        HashMap<String, String> loginParams = new HashMap<>();
        loginParams.put("email", _email);
        loginParams.put("password", _password);

        Result loginResult;
        try {
            loginResult = ServerAPI.post("login", loginParams);

            // If the body lacks an integer id or a string token, the exception replaces the result
            // with status 400. Because both are read before any put, nothing is stored and onError
            // is called.
            if(loginResult.response == 200) {
                JSONObject loginJSON = new JSONObject(loginResult.body);
                SharedPreferences pref = _context.getSharedPreferences("SKIINDOSATPREF", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                int id = loginJSON.getInt("id");
                String token = loginJSON.getString("token");

                editor.putInt("idPref", id);
                editor.putString("loginToken", token);
                editor.putBoolean("isloggedin", true);
                // apply updates the in-memory preferences at once and writes to disk in the
                // background. The stored session is therefore visible to reads in this process
                // before onSuccess runs.
                editor.apply();
            }
        } catch(Exception e) {
            loginResult = new Result();
            loginResult.response = 400;
        }

        return loginResult;
    }

    @Override
    protected void onPostExecute(Result loginResult) {
        if(loginResult.response == 200) {
            _listener.onSuccess();
        } else if(loginResult.response == 401) {
            _listener.onUnauthorized();
        } else {
            String message = "Unknown error";
            try {
                JSONObject loginJSON = new JSONObject(loginResult.body);
                if(loginJSON.has("message"))
                    message = loginJSON.getString("message");
            } catch(Exception e) {
                message = e.toString();
            }
            _listener.onError(loginResult.response, message);
        }
    }
}
