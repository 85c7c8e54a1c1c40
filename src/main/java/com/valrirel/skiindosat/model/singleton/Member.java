/*
 * Keeps the member's session as three entries in one private SharedPreferences file and offers
 * static calls that each start one background task with a listener. login, fetchDetail and
 * updateDetail pass straight to their tasks. register and changePassword first compare the
 * password with its confirmation and report a mismatch as error 400 without sending a request.
 * logout removes the session entries and restarts at the login screen, while getToken and getId
 * read the stored values for other code.
 */
package com.valrirel.skiindosat.model.singleton;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Patterns;

import com.valrirel.skiindosat.LoginActivity;
import com.valrirel.skiindosat.task.member.ChangePasswordTask;
import com.valrirel.skiindosat.task.member.FetchDetailTask;
import com.valrirel.skiindosat.task.member.LoginTask;
import com.valrirel.skiindosat.task.member.RegisterTask;
import com.valrirel.skiindosat.task.member.UpdateDetailTask;

/**
 * The logged-in member: the session kept in SharedPreferences and the calls made on its behalf.
 */
public class Member {
    /**
     * Every session read and write uses this file name; logout removes the three keys below and
     * leaves any other entries in place.
     */
    public static final String PREF_NAME = "SKIINDOSATPREF";
    public static final String PREF_ID = "idPref";
    public static final String PREF_TOKEN = "loginToken";
    public static final String PREF_LOGGED_IN = "isloggedin";

    public static boolean validateEmail(String email) {
        return email != null && email.length() > 0 && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static void login(Context context, String email, String password, LoginEventListener loginListener) {
        LoginTask loginTask = new LoginTask(context, email, password, loginListener);
        loginTask.execute();
    }

    /**
     * The confirmation is checked here; the task only sends the password.
     */
    public static void register(Context context, String email, String password, String passwordConfirm, String name, String phone, String nik, RegisterEventListener registerListener) {
        if (!password.equals(passwordConfirm)) {
            // The error reaches the listener before register returns, and no task is created.
            registerListener.onError(400, "Password confirmation does not match");
            return;
        }
        RegisterTask registerTask = new RegisterTask(context, email, password, name, phone, nik, registerListener);
        registerTask.execute();
    }

    /**
     * Ends the session and opens LoginActivity in a fresh task; the context may be any context.
     */
    public static void logout(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.remove(PREF_ID);
        editor.remove(PREF_TOKEN);
        editor.remove(PREF_LOGGED_IN);
        // apply writes to disk in the background, but the in-memory values change at once, so a
        // getToken call right after this already finds no token.
        editor.apply();

        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK lets a non-activity context start the activity, and CLEAR_TASK then drops every
        // screen left in that task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public static String getToken(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // The default given here is returned when no token is stored, as after logout.
        return pref.getString(PREF_TOKEN, "");
    }

    public static int getId(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // 0 comes back when no id has been stored.
        return pref.getInt(PREF_ID, 0);
    }

    public static void fetchDetail(Context context, FetchMemberDetailListener fetchDetailListener) {
        FetchDetailTask fetchDetailTask = new FetchDetailTask(context, fetchDetailListener);
        fetchDetailTask.execute();
    }

    public static void updateDetail(Context context, String email, String name, String phone, String nik, UpdateMemberDetailListener updateDetailListener) {
        UpdateDetailTask updateDetailTask = new UpdateDetailTask(context, email, name, phone, nik, updateDetailListener);
        updateDetailTask.execute();
    }

    /**
     * The confirmation is checked here; the server checks the old password.
     */
    public static void changePassword(Context context, String oldPassword, String newPassword, String confirmPassword, ChangePasswordListener changePasswordListener) {
        if (!newPassword.equals(confirmPassword)) {
            // A mismatch is reported before changePassword returns, so the old password is never
            // sent.
            changePasswordListener.onError(400, "Password confirmation does not match");
            return;
        }
        ChangePasswordTask changePasswordTask = new ChangePasswordTask(context, oldPassword, newPassword, changePasswordListener);
        changePasswordTask.execute();
    }

    public interface LoginEventListener {
        void onSuccess();
        /**
         * Login gives an unauthorized reply its own callback, apart from the coded errors sent to
         * onError.
         */
        void onUnauthorized();
        void onError(int errorCode, String errorMessage);
    }

    public interface RegisterEventListener {
        void onSuccess();
        void onError(int errorCode, String errorMessage);
    }

    public interface FetchMemberDetailListener {
        void onSuccess(String email, String name, String phone, String nik);
        void onError(int errorCode, String errorMessage);
    }

    public interface UpdateMemberDetailListener {
        void onSuccess();
        void onError(int errorCode, String errorMessage);
    }

    public interface ChangePasswordListener {
        void onSuccess();
        void onError(int errorCode, String errorMessage);
    }
}
