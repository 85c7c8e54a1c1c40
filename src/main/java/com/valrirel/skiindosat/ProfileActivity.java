/*
 * Lets the member view and edit their profile: email, name, phone and nik. On start the form is
 * hidden behind a loading view while Member.fetchDetail fills the four fields; a failed fetch
 * shows its message and closes the screen. Tapping save sends the current field values through
 * Member.updateDetail, closing the screen on success and showing the form again on failure.
 * toggleLoading is the one switch between the form and the loading view.
 */
package com.valrirel.skiindosat;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrirel.skiindosat.helper.GeneralFunction;
import com.valrirel.skiindosat.model.singleton.Member;

public class ProfileActivity extends AppCompatActivity {

    Toolbar toolbar;
    ImageView logoIV;
    RelativeLayout loadingRL;
    LinearLayout profileLL;
    /**
     * These four fields are filled by the fetch and read back on save.
     */
    EditText emailET, nameET, phoneET, nikET;
    TextView saveTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        toolbar = (Toolbar)findViewById(R.id.toolbar);
        logoIV = (ImageView)findViewById(R.id.logoIV);
        loadingRL = (RelativeLayout)findViewById(R.id.loadingRL);
        profileLL = (LinearLayout)findViewById(R.id.profileLL);
        emailET = (EditText)findViewById(R.id.emailET);
        nameET = (EditText)findViewById(R.id.nameET);
        phoneET = (EditText)findViewById(R.id.phoneET);
        nikET = (EditText)findViewById(R.id.nikET);
        saveTV = (TextView)findViewById(R.id.saveTV);

        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);

        logoIV.setLayoutParams(GeneralFunction.getLogoLayoutParams(this));

        // Form stays hidden until the fetch answers, so blank fields are neither shown nor edited
        // before the values arrive.
        toggleLoading(true);

        Member.fetchDetail(ProfileActivity.this, new Member.FetchMemberDetailListener() {
            @Override
            public void onSuccess(String email, String name, String phone, String nik) {
                emailET.setText(email);
                nameET.setText(name);
                phoneET.setText(phone);
                nikET.setText(nik);
                toggleLoading(false);
            }

            // On error the message is shown and the screen closes, since the form can't be filled.
            @Override
            public void onError(int statusCode, String message) {
                Log.e("Fetch member detail", String.valueOf(statusCode)+":"+message);
                Toast.makeText(ProfileActivity.this, message, Toast.LENGTH_SHORT).show();
                finish();
            }
        });

        saveTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loading view replaces the form before the request; reading the fields just after
                // still works, since hiding a view keeps its text.
                toggleLoading(true);
                String email = emailET.getText().toString();
                String name = nameET.getText().toString();
                String phone = phoneET.getText().toString();
                String nik = nikET.getText().toString();
                Member.updateDetail(ProfileActivity.this, email, name, phone, nik, new Member.UpdateMemberDetailListener() {
                    @Override
                    public void onSuccess() {
                        Toast.makeText(ProfileActivity.this, "Profile berhasil disimpan", Toast.LENGTH_LONG).show();
                        finish();
                    }

                    @Override
                    public void onError(int statusCode, String message) {
                        Toast.makeText(ProfileActivity.this, message, Toast.LENGTH_SHORT).show();
                        toggleLoading(false);
                    }
                });
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * true hides the form and shows the loading view, false does the reverse; after each call
     * exactly one of the two is visible.
     */
    private void toggleLoading(boolean loading) {
        if (loading) {
            profileLL.setVisibility(View.GONE);
            loadingRL.setVisibility(View.VISIBLE);
        } else {
            profileLL.setVisibility(View.VISIBLE);
            loadingRL.setVisibility(View.GONE);
        }
    }

}
