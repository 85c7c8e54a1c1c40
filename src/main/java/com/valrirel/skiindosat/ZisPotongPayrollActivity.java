/*
 * A form for requesting a payroll deduction. On open it fetches the payroll item types, fills the
 * spinner with their names and maps each name to its item. Two date pickers set the start and end
 * dates. Submit checks the item, the amount and both dates in that order, then builds a ZisPayroll
 * and sends it. toggleLoading swaps the buttons for a loading view during the item fetch and the
 * send. A failed item fetch closes the screen, and a successful send closes it with a toast.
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

import com.valrirel.skiindosat.model.collection.ZisPayrollItems;
import com.valrirel.skiindosat.model.singleton.ZisPayroll;
import com.valrirel.skiindosat.model.singleton.ZisPayrollItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.joda.time.DateTime;

public class ZisPotongPayrollActivity extends AppCompatActivity {
    Spinner payrollItemSpinner;
    EditText valueET, startDateET, endDateET;
    TextView submitTV, cancelTV;
    LinearLayout buttonsLL, loadingLL;

    DatePickerDialog payrollStartDateDialog, payrollEndDateDialog;

    /**
     * The map is null until the item fetch succeeds. It is keyed by item name, so items that share
     * a name keep only the last one, while the spinner still lists every name.
     */
    HashMap<String, ZisPayrollItem> payrollItemMap;
    /**
     * Each date stays null until its dialog reports a date, which is what the submit checks test.
     */
    private DateTime _payrollStartDate, _payrollEndDate;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zis_potong_payroll);

        payrollItemSpinner = (Spinner) findViewById(R.id.payrollItemSpinner);
        valueET = (EditText) findViewById(R.id.valueET);
        startDateET = (EditText) findViewById(R.id.startDateET);
        endDateET = (EditText) findViewById(R.id.endDateET);
        submitTV = (TextView) findViewById(R.id.submitTV);
        cancelTV = (TextView) findViewById(R.id.cancelTV);
        buttonsLL = (LinearLayout) findViewById(R.id.buttonsLL);
        loadingLL = (LinearLayout) findViewById(R.id.loadingLL);

        // The buttons stay hidden until the items arrive, so submit cannot run while
        // payrollItemMap is still null.
        toggleLoading(true);
        ZisPayrollItems.fetch(this, new ZisPayrollItems.FetchZisPayrollItemsListner() {
            @Override
            public void onSuccess(ArrayList<ZisPayrollItem> payrollItems) {
                payrollItemMap = new HashMap<String, ZisPayrollItem>();

                String[] payrollItemsString = new String[payrollItems.size()];
                for (int i=0;i<payrollItems.size();i++) {
                    ZisPayrollItem zisPayrollItem = payrollItems.get(i);
                    // Array position i holds the name of payrollItems[i], so spinner entries
                    // follow the server order.
                    payrollItemsString[i] = zisPayrollItem.name;
                    payrollItemMap.put(zisPayrollItem.name, zisPayrollItem);
                }
                ArrayAdapter<String> payrollItemAdapter = new ArrayAdapter<String>(ZisPotongPayrollActivity.this, R.layout.spinner_item, payrollItemsString);
                payrollItemSpinner.setAdapter(payrollItemAdapter);

                toggleLoading(false);
            }

            @Override
            public void onError(int statusCode, String message) {
                Log.e("Fetch qurban items", String.valueOf(statusCode) + ":" + message);
                // Closing on failure means the form is never shown without a list of items.
                finish();
            }
        });

        // Both dialogs open on today's date; the dialog months are 0-based, hence the minus 1.
        DateTime now = new DateTime();
        payrollStartDateDialog = new DatePickerDialog(ZisPotongPayrollActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // DatePicker months run 0 to 11 and Joda months run 1 to 12. Example: picking
                // March gives month 2, which is stored as 3. The time is fixed at midnight.
                _payrollStartDate = new DateTime(year, month + 1, day, 0, 0);
                // The field shows the date as day-month-year, for example 05-03-… for the fifth of
                // March.
                startDateET.setText(_payrollStartDate.toString("dd-MM-YYYY"));
            }
        }, now.getYear(), now.getMonthOfYear() - 1, now.getDayOfMonth());
        startDateET.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payrollStartDateDialog.show();
            }
        });

        payrollEndDateDialog = new DatePickerDialog(ZisPotongPayrollActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // The same month shift as for the start date applies here.
                _payrollEndDate = new DateTime(year, month + 1, day, 0, 0);
                endDateET.setText(_payrollEndDate.toString("dd-MM-YYYY"));
            }
        }, now.getYear(), now.getMonthOfYear() - 1, now.getDayOfMonth());
        endDateET.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payrollEndDateDialog.show();
            }
        });

        submitTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Loading is shown before validation, so every failed check below must call
                // toggleLoading(false) before returning, or the buttons stay hidden.
                toggleLoading(true);

                ZisPayroll zisPayroll = new ZisPayroll(0);
                // Looked up by the selected name, relying on the spinner's strings being the map's
                // keys. An empty list leaves nothing selected and nothing to send.
                ZisPayrollItem zisPayrollItem = payrollItemMap.get(payrollItemSpinner.getSelectedItem());
                if (zisPayrollItem == null) {
                    Toast.makeText(ZisPotongPayrollActivity.this, "Pilih jenis potong payroll", Toast.LENGTH_SHORT).show();
                    toggleLoading(false);
                    return;
                }
                // Only the selected item's id goes into the request.
                zisPayroll.setPayrollItemId(zisPayrollItem.id);

                String valueString = valueET.getText().toString();
                // Empty input and text that is not a number get the same prompt.
                if (valueString.length()<=0) {
                    Toast.makeText(ZisPotongPayrollActivity.this, "Masukkan jumlah donasi", Toast.LENGTH_LONG).show();
                    toggleLoading(false);
                    return;
                }
                try {
                    // Example: "1500.50" parses to 1500.5, and "1.500" parses to 1.5 because the
                    // dot is read as a decimal point.
                    zisPayroll.setAmmount(Double.parseDouble(valueString));
                } catch (NumberFormatException e) {
                    Toast.makeText(ZisPotongPayrollActivity.this, "Masukkan jumlah donasi", Toast.LENGTH_LONG).show();
                    toggleLoading(false);
                    return;
                }

                // The dates are only checked for having been picked; they are sent exactly as
                // chosen.
                if(_payrollStartDate==null) {
                    Toast.makeText(ZisPotongPayrollActivity.this, "Masukkan tanggal mulai penagihan", Toast.LENGTH_SHORT).show();
                    toggleLoading(false);
                    return;
                }
                if(_payrollEndDate==null) {
                    Toast.makeText(ZisPotongPayrollActivity.this, "Masukkan tanggal akhir penagihan", Toast.LENGTH_SHORT).show();
                    toggleLoading(false);
                    return;
                }
                zisPayroll.setPayrollStartDate(_payrollStartDate);
                zisPayroll.setPayrollEndDate(_payrollEndDate);

                zisPayroll.send(ZisPotongPayrollActivity.this, new ZisPayroll.SendZisPayrollEventListener() {
                    @Override
                    public void onSuccess() {
                        Toast.makeText(ZisPotongPayrollActivity.this, "Pengajuan potong payroll anda telah dikirim", Toast.LENGTH_LONG).show();
                        // After a successful send, the toast is shown and the screen closes.
                        finish();
                    }

                    @Override
                    public void onError(int statusCode, String message) {
                        Log.e("Send zis payroll", String.valueOf(statusCode) + ":" + message);
                        // On failure the error is only logged and the buttons come back, so the
                        // user can submit again with the same input.
                        toggleLoading(false);
                    }
                });
            }
        });

        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Shows either the buttons row or the loading row, never both.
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
