/*
 * Collects a donation amount and submits it as a Donation of type 2, swapping the button row for a
 * loading row while a send is in flight. A tap on submit first shows the loading row and then
 * checks the input. Any rejection shows a prompt and restores the buttons before returning, so
 * only a parsed amount reaches donation.send. Success shows a toast and closes the screen; an
 * error logs and restores the buttons so the user can retry; cancel just closes.
 */
package com.valrirel.skiindosat;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrirel.skiindosat.model.singleton.Donation;

public class MasjidDonasiBSMActivity extends AppCompatActivity {
    EditText valueET;
    TextView
            submitTV,
            cancelTV;
    LinearLayout
            buttonsLL,
            loadingLL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_masjid_donasi_bsm);

        valueET = (EditText) findViewById(R.id.valueET);
        submitTV = (TextView) findViewById(R.id.submitTV);
        cancelTV = (TextView) findViewById(R.id.cancelTV);
        buttonsLL = (LinearLayout) findViewById(R.id.buttonsLL);
        loadingLL = (LinearLayout) findViewById(R.id.loadingLL);

        submitTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loading hides buttonsLL, so submit cannot be tapped again until
                // toggleLoading(false) brings the buttons back.
                toggleLoading(true);
                Donation donation = new Donation(0);
                donation.setType(2);

                String valueString = valueET.getText().toString();
                // Empty input and text that is not a number are both rejected with the same prompt.
                if (valueString.length() <= 0) {
                    Toast.makeText(MasjidDonasiBSMActivity.this, "Masukkan jumlah donasi", Toast.LENGTH_LONG).show();
                    toggleLoading(false);
                    return;
                }

                try {
                    // Double.parseDouble accepts forms such as "1e3" and trims surrounding spaces.
                    // A string of only spaces passes the length check but fails here and gets the
                    // same prompt.
                    donation.setAmmount(Double.parseDouble(valueString));
                } catch (NumberFormatException e) {
                    Toast.makeText(MasjidDonasiBSMActivity.this, "Masukkan jumlah donasi", Toast.LENGTH_LONG).show();
                    toggleLoading(false);
                    return;
                }
                donation.send(MasjidDonasiBSMActivity.this, new Donation.SendDonationEventListener() {
                    @Override
                    public void onSuccess() {
                        Toast.makeText(MasjidDonasiBSMActivity.this, "Invoice telah dikirim ke email anda", Toast.LENGTH_LONG).show();
                        finish();
                    }

                    @Override
                    public void onError(int statusCode, String message) {
                        // Only the log records the failure; the user sees the buttons return with
                        // no message.
                        Log.e("Send donation", String.valueOf(statusCode) + ":" + message);
                        toggleLoading(false);
                    }
                });
            }
        });

        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Exactly one of the two rows is visible after each call.
     */
    private void toggleLoading(boolean loading) {
        if (loading) {
            buttonsLL.setVisibility(View.GONE);
            loadingLL.setVisibility(View.VISIBLE);
        } else {
            buttonsLL.setVisibility(View.VISIBLE);
            loadingLL.setVisibility(View.GONE);
        }
    }
}
