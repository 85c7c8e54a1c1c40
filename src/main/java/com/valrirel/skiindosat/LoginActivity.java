/*
 * Signs a member in by email and password, or sends them to registration, and in both successful
 * cases replaces itself with MainActivity. Local checks run first: email format via
 * Member.validateEmail, then a non-empty password. Member.login is called only when both pass.
 * Registration is started for a result, and a RESULT_OK return is handled like a login success.
 */
package com.valrirel.skiindosat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valrirel.skiindosat.helper.RightDrawableOnTouchListener;
import com.valrirel.skiindosat.model.singleton.Member;

public class LoginActivity extends AppCompatActivity {
    /**
     * Tags the registration request so onActivityResult can tell its result apart from any other.
     */
    public static final int REGISTER_REQUEST_CODE = 5174;

    /**
     * Set to this in onCreate before any listener is attached, so the callbacks that use it never
     * see null.
     */
    Context context;
    EditText emailET;
    EditText passwordET;
    TextView loginTV;
    TextView registerTV;
    /**
     * True while the password is masked; the first touch on the field's icon reveals it.
     */
    private boolean _passwordHide = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        context = this;
        emailET = (EditText) findViewById(R.id.emailET);
        passwordET = (EditText) findViewById(R.id.passwordET);
        loginTV = (TextView) findViewById(R.id.loginTV);
        registerTV = (TextView) findViewById(R.id.registerTV);

        passwordET.setOnTouchListener(new RightDrawableOnTouchListener(passwordET) {
            @Override
            public boolean onDrawableTouch(final MotionEvent event) {
                if (_passwordHide) {
                    passwordET.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    _passwordHide = false;
                } else {
                    passwordET.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    _passwordHide = true;
                }
                // Turning the event into a cancel before returning false keeps later handlers of
                // this touch from acting on the original action.
                event.setAction(MotionEvent.ACTION_CANCEL);
                return false;
            }
        });

        loginTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order and stop at the first failure, so an invalid email is
                // reported even when the password is also empty.
                if (!Member.validateEmail(emailET.getText().toString())) {
                    Toast.makeText(context, "Email not valid !", Toast.LENGTH_LONG).show();
                } else if (passwordET.getText().toString().length() < 1) {
                    Toast.makeText(context, "Password length min 1 char !", Toast.LENGTH_LONG).show();
                } else {
                    Member.login(context, emailET.getText().toString(), passwordET.getText().toString(), new Member.LoginEventListener() {
                        @Override
                        public void onSuccess() {
                            Toast.makeText(context, "Success !", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(context, MainActivity.class);
                            startActivity(intent);
                            // finish removes the login screen, so going back from MainActivity
                            // does not return here.
                            finish();
                        }

                        @Override
                        public void onUnauthorized() {
                            // Unauthorized and other errors show the same message and leave the
                            // fields filled in for another attempt.
                            Toast.makeText(context, "Login Failed !", Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onError(int code, String message) {
                            Toast.makeText(context, "Login Failed !", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });

        // OR-ing in the underline flag keeps whatever paint flags were already set.
        registerTV.setPaintFlags(registerTV.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        registerTV.setTypeface(null, Typeface.BOLD);
        registerTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, RegisterActivity.class);
                startActivityForResult(intent, REGISTER_REQUEST_CODE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the request code and RESULT_OK must match; a cancelled registration leaves the user
        // on this screen.
        if (requestCode == REGISTER_REQUEST_CODE && resultCode == RESULT_OK) {
            Toast.makeText(context, "Success !", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(context, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
