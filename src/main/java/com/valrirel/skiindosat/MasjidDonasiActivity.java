/*
 * Shows the donation screen. It sizes a banner image to the screen width, loads the current
 * donation balance into saldoTV, and routes tile taps to the phone dialer, two donation form
 * screens and the sibling mosque screens. The balance fetch runs once in onCreate. On success it
 * only fills saldoTV; on error it logs the failure and leaves the text as the layout set it. Home
 * restarts MainActivity in a fresh task, and the toolbar's up arrow closes this screen.
 */
package com.valrirel.skiindosat;

import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrirel.skiindosat.helper.GeneralFunction;
import com.valrirel.skiindosat.model.singleton.DonationBalance;

import java.text.NumberFormat;

import org.joda.time.DateTime;

public class MasjidDonasiActivity extends AppCompatActivity {
    /**
     * Width and height of the banner's aspect ratio. Only their ratio matters, because the height
     * is derived from the screen width.
     */
    public static final float CLOUD_WIDTH_RATIO = 999;
    public static final float CLOUD_HEIGHT_RATIO = 402;

    Toolbar toolbar;
    ImageView cloudIV;
    ImageView logoIV;
    TextView saldoTV;
    RelativeLayout dompetkuRL;
    ImageView homeIV;
    RelativeLayout
            panitiaRL,
            designRL,
            progressRL,
            bsmRL,
            payrollRL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_masjid_donasi);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        cloudIV = (ImageView) findViewById(R.id.cloudIV);
        logoIV = (ImageView) findViewById(R.id.logoIV);
        saldoTV = (TextView) findViewById(R.id.saldoTV);
        dompetkuRL = (RelativeLayout) findViewById(R.id.dompetkuRL);
        homeIV = (ImageView) findViewById(R.id.homeIV);
        panitiaRL = (RelativeLayout) findViewById(R.id.panitiaRL);
        designRL = (RelativeLayout) findViewById(R.id.designRL);
        progressRL = (RelativeLayout) findViewById(R.id.progressRL);
        bsmRL = (RelativeLayout) findViewById(R.id.bsmRL);
        payrollRL = (RelativeLayout) findViewById(R.id.payrollRL);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        // The constants are floats, so the division keeps its fraction. A width of 1080 gives 1080
        // / 999 * 402 = 434.59, which is cut to 434 pixels.
        int height = (int) (width / CLOUD_WIDTH_RATIO * CLOUD_HEIGHT_RATIO);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        // New params carry none of the XML layout rules, so the below-toolbar rule has to be added
        // again here.
        params.addRule(RelativeLayout.BELOW, R.id.toolbar);
        cloudIV.setLayoutParams(params);

        logoIV.setLayoutParams(GeneralFunction.getLogoLayoutParams(this));

        DonationBalance.fetch(this, new DonationBalance.FetchDonationBalanceListener() {
            @Override
            public void onSuccess(double ammount, DateTime lastUpdate) {
                // Grouping follows the default locale. For example, 1500000.0 prints as 1,500,000
                // in an English locale, giving "Rp. 1,500,000".
                NumberFormat numberFormat = NumberFormat.getNumberInstance();
                String balanceString = "Rp. " + numberFormat.format(ammount);
                saldoTV.setText(balanceString);
            }

            @Override
            public void onError(int statusCode, String message) {
                Log.e("Fetch donation balance", String.valueOf(statusCode) + ":" + message);
            }
        });

        dompetkuRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only fills in the dialer and leaves the call to the user, so no call
                // permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // '#' is encoded to %23 because inside a URI it would start a fragment and be
                // dropped from the number.
                intent.setData(Uri.parse("tel:" + "*789*2*6*3*4" + Uri.encode("#")));
                startActivity(intent);
            }
        });

        // Both donation forms open without extras.
        bsmRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MasjidDonasiActivity.this, MasjidDonasiBSMActivity.class);
                startActivity(intent);
            }
        });

        payrollRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MasjidDonasiActivity.this, MasjidDonasiPayrollActivity.class);
                startActivity(intent);
            }
        });

        homeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MasjidDonasiActivity.this, MainActivity.class);
                // NEW_TASK together with CLEAR_TASK leaves MainActivity as the only activity in a
                // fresh task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        panitiaRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MasjidDonasiActivity.this, MasjidPanitiaActivity.class);
                startActivity(intent);
            }
        });

        designRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MasjidDonasiActivity.this, MasjidDesignActivity.class);
                startActivity(intent);
            }
        });

        progressRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MasjidDonasiActivity.this, MasjidProgressActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes this screen, and the item still goes to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
