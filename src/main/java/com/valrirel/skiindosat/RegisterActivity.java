/*
 * Collects email, password, password confirmation, name, phone and nik, and passes them to
 * Member.register exactly as typed. This screen does no checking of its own; any error message
 * from the callback is shown as a toast. On success it sets RESULT_OK and finishes, so an activity
 * that started it for a result can act on the registration. Each password field has a touch
 * listener on its right-hand drawable, which switches the field between masked and plain text. A
 * separate flag tracks each field.
 */
package com.valrirel.skiindosat;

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

public class RegisterActivity extends AppCompatActivity {

    private EditText emailET;
    private EditText passwordET;
    private EditText confirmPasswordET;
    private EditText nameET;
    private EditText phoneET;
    private EditText nikET;
    private TextView registerTV;

    /**
     * True while the field is treated as masked. Each tap on its icon flips both this flag and the
     * transformation method, so the two stay in step.
     */
    private boolean _passwordHide = true;
    private boolean _confirmPasswordHide = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        emailET = (EditText) findViewById(R.id.emailET);
        passwordET = (EditText) findViewById(R.id.passwordET);
        confirmPasswordET = (EditText) findViewById(R.id.confirmPasswordET);
        nameET = (EditText) findViewById(R.id.nameET);
        phoneET = (EditText) findViewById(R.id.phoneET);
        nikET = (EditText) findViewById(R.id.nikET);
        registerTV = (TextView) findViewById(R.id.registerTV);

        // Only touches on the right-hand drawable reach onDrawableTouch, according to the listener
        // type; other touches edit the field as usual.
        passwordET.setOnTouchListener(new RightDrawableOnTouchListener(passwordET) {
            @Override
            public boolean onDrawableTouch(MotionEvent event) {
                if (_passwordHide) {
                    // HideReturnsTransformationMethod shows the typed characters in plain text.
                    passwordET.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    _passwordHide = false;
                } else {
                    passwordET.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    _passwordHide = true;
                }

                // The event is rewritten as a cancel so that, if it is passed on, the field does
                // not treat the icon tap as an ordinary press.
                event.setAction(MotionEvent.ACTION_CANCEL);
                return false;
            }
        });

        // Works the same way as the password field's toggle, but with its own flag, so each field
        // can be shown or masked on its own.
        confirmPasswordET.setOnTouchListener(new RightDrawableOnTouchListener(confirmPasswordET) {
            @Override
            public boolean onDrawableTouch(MotionEvent event) {
                if (_confirmPasswordHide) {
                    confirmPasswordET.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    _confirmPasswordHide = false;
                } else {
                    confirmPasswordET.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    _confirmPasswordHide = true;
                }

                event.setAction(MotionEvent.ACTION_CANCEL);
                return false;
            }
        });

        registerTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The values are taken as typed, with no trimming; surrounding spaces are sent
                // too.
                String email = emailET.getText().toString();
                String password = passwordET.getText().toString();
                String passwordConfirm = confirmPasswordET.getText().toString();
                String name = nameET.getText().toString();
                String phone = phoneET.getText().toString();
                String nik = nikET.getText().toString();
                Member.register(RegisterActivity.this, email, password, passwordConfirm, name, phone, nik, new Member.RegisterEventListener() {
                    @Override
                    public void onSuccess() {
                        // RESULT_OK tells the caller that registration succeeded before this
                        // screen closes.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onError(int statusCode, String message) {
                        // On failure the screen stays open with its fields filled in, so the user
                        // can correct them and tap again.
                        Toast.makeText(RegisterActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

}
