/*
 * Collects a donation amount and a start and end date for payroll billing, checks them on submit
 * and sends them as a Donation; the screen closes only when the send succeeds. The two dates sit
 * in fields that only the date-picker callbacks set, and the submit handler reads them later, so
 * both dates must be picked before a submit can go through. toggleLoading swaps the button row for
 * a loading view while a send is pending, and every path that stops early swaps it back.
 */
package com.valrirel.skiindosat;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrirel.skiindosat.model.singleton.Donation;

import org.joda.time.DateTime;

public class MasjidDonasiPayrollActivity extends AppCompatActivity {

    DatePickerDialog payrollStartDateDialog;
    DatePickerDialog payrollEndDateDialog;

    LinearLayout buttonsLL;
    LinearLayout loadingLL;

    EditText valueET;
    EditText startDateET;
    EditText endDateET;
    TextView submitTV;
    TextView cancelTV;

    /**
     * Null until the matching picker reports a date; submit treats null as "not chosen yet".
     */
    private DateTime _payrollStartDate;
    private DateTime _payrollEndDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_masjid_donasi_payroll);

        valueET = (EditText)findViewById(R.id.valueET);
        startDateET = (EditText) findViewById(R.id.startDateET);
        endDateET = (EditText) findViewById(R.id.endDateET);
        submitTV = (TextView) findViewById(R.id.submitTV);
        cancelTV = (TextView) findViewById(R.id.cancelTV);
        buttonsLL = (LinearLayout) findViewById(R.id.buttonsLL);
        loadingLL = (LinearLayout) findViewById(R.id.loadingLL);

        // Both dialogs open on the same "today" value, captured once when the screen is created.
        DateTime now = new DateTime();
        payrollStartDateDialog = new DatePickerDialog(MasjidDonasiPayrollActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // The time is fixed at 00:00, so only the calendar day carries meaning; a picker
                // month of 0 becomes month 1.
                _payrollStartDate = new DateTime(year, month+1, day, 0, 0);
                // The text field only displays the date; submit sends the DateTime field, never
                // this text.
                startDateET.setText(_payrollStartDate.toString("dd-MM-YYYY"));
            }
        }, now.getYear(), now.getMonthOfYear()-1, now.getDayOfMonth()); // JodaTime months 1-12; DatePickerDialog months 0-11
        startDateET.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payrollStartDateDialog.show();
            }
        });

        payrollEndDateDialog = new DatePickerDialog(MasjidDonasiPayrollActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                _payrollEndDate = new DateTime(year, month+1, day, 0, 0);
                endDateET.setText(_payrollEndDate.toString("dd-MM-YYYY"));
            }
        }, now.getYear(), now.getMonthOfYear()-1, now.getDayOfMonth()); // JodaTime months 1-12; DatePickerDialog months 0-11
        endDateET.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payrollEndDateDialog.show();
            }
        });

        submitTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loading is switched on before validation, so each failing branch below must call
                // toggleLoading(false); if one did not, the buttons would stay hidden and the user
                // could not submit again.
                toggleLoading(true);
                final Donation donation = new Donation(0);
                donation.setType(3);

                // Checks run in a fixed order (amount, then start date, then end date), and only
                // the first failure is reported.
                String valueString = valueET.getText().toString();
                if (valueString.length() > 0) {
                    // A non-numeric entry gets the same prompt as an empty one.
                    try {
                        // For example "150000" becomes 150000.0; text that Double.parseDouble
                        // rejects lands in the catch.
                        donation.setAmmount(Double.parseDouble(valueString));
                    } catch (NumberFormatException e) {
                        Toast.makeText(MasjidDonasiPayrollActivity.this, "Masukkan jumlah donasi", Toast.LENGTH_LONG).show();
                        toggleLoading(false);
                        return;
                    }
                    if (_payrollStartDate != null) {
                        if (_payrollEndDate != null) {
                            donation.setPayrollStartDate(_payrollStartDate);
                            donation.setPayrollEndDate(_payrollEndDate);
                            // The send is asynchronous, so the loading view stays up until one of
                            // the two callbacks runs.
                            donation.send(MasjidDonasiPayrollActivity.this, new Donation.SendDonationEventListener() {
                                @Override
                                public void onSuccess() {
                                    Toast.makeText(MasjidDonasiPayrollActivity.this, "Pengajuan donasi anda melalui payroll telah dikirim", Toast.LENGTH_LONG).show();
                                    finish();
                                }

                                @Override
                                public void onError(int errorCode, String message) {
                                    // The error is only logged, with no toast; the buttons come
                                    // back so the user can retry.
                                    Log.e("Send donation", String.valueOf(errorCode) + ":" + message);
                                    toggleLoading(false);
                                }
                            });
                        } else {
                            Toast.makeText(MasjidDonasiPayrollActivity.this, "Masukkan tanggal akhir penagihan", Toast.LENGTH_SHORT).show();
                            toggleLoading(false);
                        }
                    } else {
                        Toast.makeText(MasjidDonasiPayrollActivity.this, "Masukkan tanggal mulai penagihan", Toast.LENGTH_SHORT).show();
                        toggleLoading(false);
                    }
                } else {
                    Toast.makeText(MasjidDonasiPayrollActivity.this, "Masukkan jumlah donasi", Toast.LENGTH_LONG).show();
                    toggleLoading(false);
                }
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
     * Exactly one of the two layouts is visible at any time.
     */
    private void toggleLoading(boolean isLoading) {
        if (isLoading) {
            buttonsLL.setVisibility(View.GONE);
            loadingLL.setVisibility(View.VISIBLE);
        } else {
            buttonsLL.setVisibility(View.VISIBLE);
            loadingLL.setVisibility(View.GONE);
        }
    }
}
