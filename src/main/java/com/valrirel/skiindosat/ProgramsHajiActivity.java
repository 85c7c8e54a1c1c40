/*
 * Shows the haji programme registration form, and either displays an existing registration or lets
 * the member submit a new one. On start ProgramsHaji.view is called: on success the fields are
 * filled and the submit and cancel buttons stay hidden, and on error the form is left blank with
 * the buttons shown. The working start date lives in _workingStartDate, which is set from the
 * loaded record or the date picker and read on submit. Submitting requires the agreement checkbox,
 * builds a ProgramsHaji from the fields and sends it, closing the screen on success.
 */
package com.valrirel.skiindosat;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.valrirel.skiindosat.helper.GeneralFunction;
import com.valrirel.skiindosat.model.singleton.ProgramsHaji;

import org.joda.time.DateTime;

public class ProgramsHajiActivity extends AppCompatActivity {

    Toolbar toolbar;
    ImageView logoIV, homeIV;
    TextView requirementTV, submitTV, cancelTV;
    LinearLayout loadingLL, buttonsLL;
    EditText workingDateET, divisionET, locationET, placementET, gradeET, jobPositionET;
    Spinner employeeSpinner;
    CheckBox noteCB;
    DatePickerDialog workingDateDialog;

    /**
     * Joda date shared by the loaded record, the date picker and submit; it stays null until one
     * of the first two sets it.
     */
    private DateTime _workingStartDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_programs_haji);

        toolbar = (Toolbar)findViewById(R.id.toolbar);
        logoIV = (ImageView)findViewById(R.id.logoIV);
        requirementTV = (TextView)findViewById(R.id.requirementTV);
        workingDateET = (EditText)findViewById(R.id.workingDateET);
        divisionET = (EditText)findViewById(R.id.divisionET);
        locationET = (EditText)findViewById(R.id.locationET);
        placementET = (EditText)findViewById(R.id.placementET);
        employeeSpinner = (Spinner)findViewById(R.id.employeeSpinner);
        gradeET = (EditText)findViewById(R.id.gradeET);
        jobPositionET = (EditText)findViewById(R.id.jobPositionET);
        noteCB = (CheckBox)findViewById(R.id.noteCB);
        submitTV = (TextView)findViewById(R.id.submitTV);
        cancelTV = (TextView)findViewById(R.id.cancelTV);
        buttonsLL = (LinearLayout)findViewById(R.id.buttonsLL);
        loadingLL = (LinearLayout)findViewById(R.id.loadingLL);
        homeIV = (ImageView)findViewById(R.id.homeIV);

        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);

        logoIV.setLayoutParams(GeneralFunction.getLogoLayoutParams(this));

        // LinkMovementMethod is what makes the anchor in the HTML text respond to taps; without it
        // the link would render but do nothing.
        requirementTV.setClickable(true);
        requirementTV.setMovementMethod(LinkMovementMethod.getInstance());

        String requirementString = "<a href='http://www.requirements.example' rel='nofollow'>Persyaratan peserta</a>";

        // API 24 and up use the fromHtml overload that takes a mode flag; older releases have only
        // the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            requirementTV.setText(Html.fromHtml(requirementString, Html.FROM_HTML_MODE_LEGACY));
        } else {
            requirementTV.setText(Html.fromHtml(requirementString));
        }

        // The same array feeds the spinner and the status lookup below, so a loaded status selects
        // a row only if it equals one of these strings exactly; final lets the listener reach it.
        final String[] employeeStrings = {"Karyawan Tetap", "Pensiunan"};
        ArrayAdapter<String> employeeAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, employeeStrings);
        employeeSpinner.setAdapter(employeeAdapter);

        toggleLoading(true);

        ProgramsHaji.view(this, new ProgramsHaji.ViewProgramsHajiEventListener() {
            @Override
            public void onSuccess(ProgramsHaji programsHaji) {
                _workingStartDate = programsHaji.getWorkingDate();
                // The pattern puts the day first, then the month, then the year, joined by dashes.
                workingDateET.setText(_workingStartDate.toString("dd-MM-YYYY"));
                divisionET.setText(programsHaji.getDivision());
                locationET.setText(programsHaji.getLocation());
                placementET.setText(programsHaji.getPlacement());
                // If no label matches, the spinner stays on its first row.
                for (int i=0; i<employeeStrings.length; i++) {
                    if (programsHaji.getEmployeeStatus().equals(employeeStrings[i])) {
                        employeeSpinner.setSelection(i);
                        break;
                    }
                }
                gradeET.setText(programsHaji.getGrade());
                jobPositionET.setText(programsHaji.getJobPosition());
                toggleLoading(false);
                // Buttons are hidden again after toggleLoading showed them, so an already loaded
                // registration cannot be submitted a second time from here.
                buttonsLL.setVisibility(View.GONE);
            }

            @Override
            public void onError(int statusCode, String message) {
                toggleLoading(false);
            }
        });

        // Picker opens on today; DatePickerDialog counts months from 0 while Joda counts from 1,
        // hence the -1 here and the +1 in onDateSet: March is 3 in Joda and 2 in the dialog.
        DateTime now = new DateTime();
        workingDateDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Time is fixed at midnight, so only the chosen day is kept.
                _workingStartDate = new DateTime(year, monthOfYear+1, dayOfMonth, 0, 0);
                workingDateET.setText(_workingStartDate.toString("dd-MM-YYYY"));
            }
        }, now.getYear(), now.getMonthOfYear()-1, now.getDayOfMonth());

        // Tapping the date field opens the picker; the date that is sent is _workingStartDate, not
        // the field's text.
        workingDateET.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                workingDateDialog.show();
            }
        });

        submitTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noteCB.isChecked()) {
                    toggleLoading(true);
                    ProgramsHaji programsHaji = new ProgramsHaji();
                    programsHaji.setWorkingDate(_workingStartDate);
                    programsHaji.setDivision(divisionET.getText().toString());
                    programsHaji.setLocation(locationET.getText().toString());
                    programsHaji.setPlacement(placementET.getText().toString());
                    // Spinner items are the Strings from employeeStrings, so the cast holds and
                    // the status is sent as that label.
                    programsHaji.setEmployeeStatus((String)employeeSpinner.getSelectedItem());
                    programsHaji.setGrade(gradeET.getText().toString());
                    programsHaji.setJobPosition(jobPositionET.getText().toString());
                    programsHaji.send(ProgramsHajiActivity.this, new ProgramsHaji.SendProgramsHajiEventListener() {
                        @Override
                        public void onSuccess() {
                            Toast.makeText(ProgramsHajiActivity.this, "Pengajuan pendaftaran Haji telah dikirim", Toast.LENGTH_LONG).show();
                            finish();
                        }

                        @Override
                        public void onError(int statusCode, String message) {
                            // Status 500 shows the server's own message, and any other code gets a
                            // fixed failure text; both paths log and bring the buttons back for
                            // another try.
                            if (statusCode == 500) {
                                Toast.makeText(ProgramsHajiActivity.this, message, Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(ProgramsHajiActivity.this, "Pengajuan pendaftaran Haji gagal terkirim", Toast.LENGTH_LONG).show();
                            }
                            Log.e("Send programs haji", String.valueOf(statusCode)+":"+message);
                            toggleLoading(false);
                        }
                    });
                } else {
                    Toast.makeText(ProgramsHajiActivity.this, "Anda harus menyetujui aturan yang berlaku", Toast.LENGTH_LONG).show();
                }
            }
        });

        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        homeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProgramsHajiActivity.this, MainActivity.class);
                // Same flags as on the programs menu: the task is cleared and MainActivity becomes
                // its only screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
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
     * Swaps only the button row for the loading view; the form fields stay visible throughout.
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
