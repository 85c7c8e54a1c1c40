/*
 * Lets a signed-in member change their password using three password fields, each with its own
 * show/hide toggle, and a save action that passes the three strings to Member.changePassword.
 * While the request runs, toggleLoading swaps the form for a loading view. On success the screen
 * closes; on error the message is shown and the form comes back. Each hide flag is read and
 * written only by its own field's touch callback, so the three fields change visibility
 * independently.
 */
package com.valrirel.skiindosat;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrirel.skiindosat.helper.GeneralFunction;
import com.valrirel.skiindosat.helper.RightDrawableOnTouchListener;
import com.valrirel.skiindosat.model.singleton.Member;

public class ChangePasswordActivity extends AppCompatActivity {
    Toolbar toolbar;
    ImageView logoIV;
    RelativeLayout loadingRL;
    LinearLayout passwordLL;
    EditText oldPasswordET;
    EditText newPasswordET;
    EditText confirmPasswordET;
    TextView saveTV;
    /**
     * Each flag mirrors whether its field is masked; it starts true, so the first touch on that
     * field's icon reveals the text and the next one masks it again.
     */
    private boolean _oldPasswordHide = true;
    private boolean _newPasswordHide = true;
    private boolean _confirmPasswordHide = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        logoIV = (ImageView) findViewById(R.id.logoIV);
        loadingRL = (RelativeLayout) findViewById(R.id.loadingRL);
        passwordLL = (LinearLayout) findViewById(R.id.passwordLL);
        oldPasswordET = (EditText) findViewById(R.id.oldPasswordET);
        newPasswordET = (EditText) findViewById(R.id.newPasswordET);
        confirmPasswordET = (EditText) findViewById(R.id.confirmPasswordET);
        saveTV = (TextView) findViewById(R.id.saveTV);

        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        logoIV.setLayoutParams(GeneralFunction.getLogoLayoutParams(this));

        // The same toggle pattern repeats for all three fields: swap the transformation method,
        // flip the flag, then turn the event into ACTION_CANCEL and return false, so later
        // handlers of this touch see a cancel instead of the original action.
        oldPasswordET.setOnTouchListener(new RightDrawableOnTouchListener(oldPasswordET) {
            @Override
            public boolean onDrawableTouch(final MotionEvent event) {
                if (_oldPasswordHide) {
                    // HideReturnsTransformationMethod shows the characters as typed, while
                    // PasswordTransformationMethod in the else branch masks them.
                    oldPasswordET.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    _oldPasswordHide = false;
                } else {
                    oldPasswordET.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    _oldPasswordHide = true;
                }
                event.setAction(MotionEvent.ACTION_CANCEL);
                return false;
            }
        });

        newPasswordET.setOnTouchListener(new RightDrawableOnTouchListener(newPasswordET) {
            @Override
            public boolean onDrawableTouch(final MotionEvent event) {
                if (_newPasswordHide) {
                    newPasswordET.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    _newPasswordHide = false;
                } else {
                    newPasswordET.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    _newPasswordHide = true;
                }
                event.setAction(MotionEvent.ACTION_CANCEL);
                return false;
            }
        });

        confirmPasswordET.setOnTouchListener(new RightDrawableOnTouchListener(confirmPasswordET) {
            @Override
            public boolean onDrawableTouch(final MotionEvent event) {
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

        saveTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The form is hidden before the request starts, so it cannot be submitted again
                // while a call is pending; only the error path restores it, because success
                // finishes the activity.
                toggleLoading(true);
                // This screen does not compare the new and confirmation values; all three strings
                // are passed on exactly as typed.
                String oldPassword = oldPasswordET.getText().toString();
                String newPassword = newPasswordET.getText().toString();
                String confirmPassword = confirmPasswordET.getText().toString();

                Member.changePassword(ChangePasswordActivity.this, oldPassword, newPassword, confirmPassword, new Member.ChangePasswordListener() {
                    @Override
                    public void onSuccess() {
                        Toast.makeText(ChangePasswordActivity.this, "Password berhasil diganti", Toast.LENGTH_LONG).show();
                        finish();
                    }

                    @Override
                    public void onError(int code, String message) {
                        // The listener's message is shown as is, and the form returns so the user
                        // can edit it and retry.
                        Toast.makeText(ChangePasswordActivity.this, message, Toast.LENGTH_SHORT).show();
                        toggleLoading(false);
                    }
                });
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow, enabled in onCreate, closes the screen; every item, including
        // this one, still falls through to super.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows either the form or the loading view, never both; true means a request is in flight.
     */
    private void toggleLoading(boolean loading) {
        if (loading) {
            passwordLL.setVisibility(View.GONE);
            loadingRL.setVisibility(View.VISIBLE);
        } else {
            passwordLL.setVisibility(View.VISIBLE);
            loadingRL.setVisibility(View.GONE);
        }
    }
}
