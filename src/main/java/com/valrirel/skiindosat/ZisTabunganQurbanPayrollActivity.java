/*
 * Collects a qurban item plus a payroll start date and end date, then submits a payroll-type
 * qurban request. onCreate shows a loading view while the item list is fetched into the spinner
 * and into a map from display string to item. The screen closes if that fetch fails. Two date
 * dialogs, opened by tapping their fields, store the picked dates at midnight and echo them as
 * dd-MM-YYYY text. Submit checks the item, the start date and the end date in that order and stops
 * with a toast at the first missing one. Success closes the screen and failure restores the
 * buttons.
 */
package com.valrirel.skiindosat;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.valrirel.skiindosat.model.collection.ZisQurbanItems;
import com.valrirel.skiindosat.model.singleton.ZisQurban;
import com.valrirel.skiindosat.model.singleton.ZisQurbanItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.joda.time.DateTime;

public class ZisTabunganQurbanPayrollActivity extends AppCompatActivity {

    LinearLayout buttonsLL, loadingLL;

    Spinner qurbanItemSpinner;
    /**
     * Set in the fetch success callback. It maps each display string back to its item for the
     * submit handler.
     */
    HashMap<String, ZisQurbanItem> qurbanItemMap;

    EditText startDateET, endDateET;
    DatePickerDialog payrollStartDateDialog, payrollEndDateDialog;
    /**
     * Each stays null until its dialog reports a date. Submit refuses to send while either one is
     * null.
     */
    private DateTime _payrollStartDate, _payrollEndDate;

    TextView submitTV, cancelTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zis_tabungan_qurban_payroll);

        qurbanItemSpinner = (Spinner) findViewById(R.id.qurbanItemSpinner);
        startDateET = (EditText) findViewById(R.id.startDateET);
        endDateET = (EditText) findViewById(R.id.endDateET);
        submitTV = (TextView) findViewById(R.id.submitTV);
        cancelTV = (TextView) findViewById(R.id.cancelTV);

        buttonsLL = (LinearLayout) findViewById(R.id.buttonsLL);
        loadingLL = (LinearLayout) findViewById(R.id.loadingLL);

        // The buttons stay hidden until the fetch callback finishes, and an error finishes the
        // activity instead.
        toggleLoading(true);
        ZisQurbanItems.fetch(this, new ZisQurbanItems.FetchZisQurbanItemsListner() {
            @Override
            public void onSuccess(ArrayList<ZisQurbanItem> qurbanItems) {
                qurbanItemMap = new HashMap<String, ZisQurbanItem>();
                // Filled in the same loop as the map, so spinner position i shows the display
                // string of item i.
                String[] qurbanItemsString = new String[qurbanItems.size()];

                for (int i = 0; i < qurbanItems.size(); i++) {
                    ZisQurbanItem zisQurbanItem = qurbanItems.get(i);
                    qurbanItemsString[i] = zisQurbanItem.displayString();
                    qurbanItemMap.put(zisQurbanItem.displayString(), zisQurbanItem);
                }

                ArrayAdapter<String> qurbanItemAdapter = new ArrayAdapter<String>(ZisTabunganQurbanPayrollActivity.this, R.layout.spinner_item, qurbanItemsString);
                qurbanItemSpinner.setAdapter(qurbanItemAdapter);

                toggleLoading(false);
            }

            @Override
            public void onError(int statusCode, String message) {
                Log.e("Fetch qurban items", String.valueOf(statusCode) + ":" + message);
                finish();
            }
        });

        // One timestamp seeds both dialogs, so each opens on today's date.
        DateTime now = new DateTime();

        // Joda months run 1 to 12 and the picker's run 0 to 11, so the initial month passed at the
        // end of this call subtracts 1.
        payrollStartDateDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The +1 converts the picker's 0-based month. Picking March gives monthOfYear 2
                // and stores month 3 at 00:00.
                _payrollStartDate = new DateTime(year, monthOfYear + 1, dayOfMonth, 0, 0);
                startDateET.setText(_payrollStartDate.toString("dd-MM-YYYY"));
            }
        }, now.getYear(), now.getMonthOfYear() - 1, now.getDayOfMonth());
        startDateET.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built once and reused, so reopening it shows the last date picked
                // rather than today.
                payrollStartDateDialog.show();
            }
        });

        payrollEndDateDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Uses the same conversion as the start date: the 0-based picker month is shifted
                // by one before building the midnight DateTime.
                _payrollEndDate = new DateTime(year, monthOfYear + 1, dayOfMonth, 0, 0);
                endDateET.setText(_payrollEndDate.toString("dd-MM-YYYY"));
            }
        }, now.getYear(), now.getMonthOfYear() - 1, now.getDayOfMonth());
        endDateET.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payrollEndDateDialog.show();
            }
        });

        submitTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLoading(true);

                ZisQurban zisQurban = new ZisQurban(0);
                zisQurban.setType(ZisQurban.TYPE_PAYROLL);
                // The display string of the selected item is used to look up the item. Duplicate
                // display strings keep only the last item, and the price is scaled by one million
                // below. An empty list leaves nothing selected and nothing to send.
                ZisQurbanItem zisQurbanItem = qurbanItemMap.get(qurbanItemSpinner.getSelectedItem());
                if (zisQurbanItem == null) {
                    Toast.makeText(ZisTabunganQurbanPayrollActivity.this, "Pilih hewan qurban", Toast.LENGTH_SHORT).show();
                    toggleLoading(false);
                    return;
                }
                zisQurban.setQurbanItemId(zisQurbanItem.id);
                // For example, a price of 3 gives an amount of 3,000,000.0.
                zisQurban.setAmmount(zisQurbanItem.price * 1E06);

                // The item id and amount are already set on zisQurban, but it is sent only in the
                // last branch. A missing date drops the object and leaves the user on the filled
                // form with the buttons back.
                if (_payrollStartDate == null) {
                    Toast.makeText(ZisTabunganQurbanPayrollActivity.this, "Masukkan tanggal mulai penagihan", Toast.LENGTH_SHORT).show();
                    toggleLoading(false);
                } else if (_payrollEndDate == null) {
                    Toast.makeText(ZisTabunganQurbanPayrollActivity.this, "Masukkan tanggal akhir penagihan", Toast.LENGTH_SHORT).show();
                    toggleLoading(false);
                } else {
                    // The dates are copied onto the request only once both are known.
                    zisQurban.setPayrollStartDate(_payrollStartDate);
                    zisQurban.setPayrollEndDate(_payrollEndDate);

                    zisQurban.send(ZisTabunganQurbanPayrollActivity.this, new ZisQurban.SendZisQurbanEventListener() {
                        @Override
                        public void onSuccess() {
                            // The screen closes only after the send succeeds. Until then the
                            // loading view set at the start of the click stays up.
                            Toast.makeText(ZisTabunganQurbanPayrollActivity.this, "Pengajuan tabungan qurban anda melalui payroll telah dikirim", Toast.LENGTH_LONG).show();
                            finish();
                        }

                        @Override
                        public void onError(int statusCode, String message) {
                            Log.e("Send zis qurban", String.valueOf(statusCode) + ":" + message);
                            // On send failure the form keeps the chosen item and dates, so the
                            // user can submit again without re-entering them.
                            toggleLoading(false);
                        }
                    });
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
     * Exactly one of the two rows is shown at a time. true hides the buttons and shows loading,
     * and false does the reverse.
     */
    private void toggleLoading(boolean set) {
        if (set) {
            buttonsLL.setVisibility(View.GONE);
            loadingLL.setVisibility(View.VISIBLE);
        } else {
            buttonsLL.setVisibility(View.VISIBLE);
            loadingLL.setVisibility(View.GONE);
        }
    }
}
