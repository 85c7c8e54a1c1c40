/*
 * Shows the qurban savings menu under a toolbar that has an up arrow and no title, and sends each
 * tap somewhere else. The dompetkuRL entry opens the phone dialer with a preset dial string. The
 * bsmRL and payrollRL entries open the transfer and payroll forms. The home icon returns to
 * MainActivity on a fresh task. All wiring happens once in onCreate, and no state is kept between
 * taps.
 */
package com.valrirel.skiindosat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valrirel.skiindosat.helper.GeneralFunction;

public class ZisTabunganQurbanActivity extends AppCompatActivity {

    Toolbar toolbar;

    ImageView logoIV, homeIV;
    RelativeLayout dompetkuRL, bsmRL, payrollRL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zis_tabungan_qurban);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        logoIV = (ImageView) findViewById(R.id.logoIV);
        dompetkuRL = (RelativeLayout) findViewById(R.id.dompetkuRL);
        homeIV = (ImageView) findViewById(R.id.homeIV);

        bsmRL = (RelativeLayout) findViewById(R.id.bsmRL);
        payrollRL = (RelativeLayout) findViewById(R.id.payrollRL);

        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns the toolbar installed just above, so setSupportActionBar
        // must run first. The title text is hidden and the up arrow is shown.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // The logo's layout params are replaced with ones that GeneralFunction computes from this
        // activity.
        logoIV.setLayoutParams(GeneralFunction.getLogoLayoutParams(this));

        dompetkuRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only fills in the dialer and the user still has to press call, so no
                // call permission is needed.
                Intent dompetku = new Intent(Intent.ACTION_DIAL);
                // The '#' is encoded as %23 because a raw '#' in a URI starts the fragment, and it
                // would be cut off the dialed number.
                dompetku.setData(Uri.parse("tel:*789*2*6*3*4" + Uri.encode("#")));
                startActivity(dompetku);
            }
        });

        bsmRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent newIntent = new Intent(ZisTabunganQurbanActivity.this, ZisTabunganQurbanBSMActivity.class);
                startActivity(newIntent);
            }
        });
        payrollRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent newIntent = new Intent(ZisTabunganQurbanActivity.this, ZisTabunganQurbanPayrollActivity.class);
                startActivity(newIntent);
            }
        });

        homeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent newIntent = new Intent(ZisTabunganQurbanActivity.this, MainActivity.class);
                // NEW_TASK combined with CLEAR_TASK empties the current task and makes
                // MainActivity its only activity. Pressing Back from home therefore does not
                // return to this menu or to the screens before it.
                newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(newIntent);
            }
        });
    }
}
