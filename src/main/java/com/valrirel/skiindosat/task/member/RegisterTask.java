/*
 * Creates a member account and signs it in on a background thread. doInBackground posts email,
 * password, name, phone and nik under data[...] keys to the members endpoint. On status 200 it
 * stores the returned id and token in SKIINDOSATPREF with a logged-in flag, using the same keys
 * the login task writes. onPostExecute calls onSuccess on 200 and onError for every other status,
 * including 401, with no Member.logout branch.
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

public class RegisterTask extends AsyncTask<Void, Void, Result> {
    private Context _context;
    private String _email, _password, _name, _phone, _nik;
    private Member.RegisterEventListener _listener;

    public RegisterTask(Context context, String email, String password, String name, String phone, String nik, Member.RegisterEventListener listener) {
        _context = context;
        _email = email;
        _password = password;
        _name = name;
        _phone = phone;
        _nik = nik;
        _listener = listener;
    }

    @Override
    protected Result doInBackground(Void... voids) {
        HashMap<String, String> registerParams = new HashMap<>();
        registerParams.put("data[email]", _email);
        // The password passed in is sent unchanged under the data[password_hash] key.
        registerParams.put("data[password_hash]", _password);
        registerParams.put("data[name]", _name);
        registerParams.put("data[phone]", _phone);
        registerParams.put("data[nik]", _nik);

        Result registerResult;
        try {
            registerResult = ServerAPI.post("members", registerParams);

            // Parsing and storing happen here, off the main thread. A body without an integer id
            // or a string token throws, and the catch turns the result into status 400, so no
            // session values are written.
            if(registerResult.response == 200) {
                JSONObject registerJSON = new JSONObject(registerResult.body);
                SharedPreferences pref = _context.getSharedPreferences("SKIINDOSATPREF", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                int id = registerJSON.getInt("id");
                String token = registerJSON.getString("token");

                editor.putInt("idPref", id);
                editor.putString("loginToken", token);
                editor.putBoolean("isloggedin", true);
                editor.apply();
            }
        } catch(Exception e) {
            registerResult = new Result();
            registerResult.response = 400;
        }

        return registerResult;
    }

    @Override
    protected void onPostExecute(Result registerResult) {
        if(registerResult.response == 200) {
            _listener.onSuccess();
        } else {
            // When the body is not a JSON object, the exception text becomes the message. When it
            // is JSON without a message key, Unknown error is kept.
            String message = "Unknown error";
            try {
                JSONObject registerJSON = new JSONObject(registerResult.body);
                if(registerJSON.has("message"))
                    message = registerJSON.getString("message");
            } catch(Exception e) {
                message = e.toString();
            }
            _listener.onError(registerResult.response, message);
        }
    }
}
