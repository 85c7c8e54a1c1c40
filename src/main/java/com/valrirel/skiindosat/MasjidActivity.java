/*
 * Shows the masjid menu and sends each of its four tiles to its own screen, with a home icon and
 * the toolbar up arrow as the two ways out. onCreate binds every view before any listener is
 * attached, then makes the toolbar the support action bar and sizes the logo through
 * GeneralFunction. Each tile click starts a new activity on top of this one, so back returns here.
 * The home icon restarts MainActivity in a fresh task, and the up arrow only finishes this screen.
 */
package com.valrirel.skiindosat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valrirel.skiindosat.helper.GeneralFunction;

/**
 * Menu screen for the masjid section: committee, designs, progress and donations.
 */
public class MasjidActivity extends AppCompatActivity {

    Toolbar toolbar;
    ImageView logoIV, homeIV;
    RelativeLayout panitiaRL, designRL, progressRL, donasiRL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_masjid);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        logoIV = (ImageView) findViewById(R.id.logoIV);
        homeIV = (ImageView) findViewById(R.id.homeIV);
        panitiaRL = (RelativeLayout) findViewById(R.id.panitiaRL);
        designRL = (RelativeLayout) findViewById(R.id.designRL);
        progressRL = (RelativeLayout) findViewById(R.id.progressRL);
        donasiRL = (RelativeLayout) findViewById(R.id.donasiRL);

        // getSupportActionBar returns this toolbar's action bar only after it is set here. The
        // title text is hidden and the up arrow is shown; a tap on the arrow arrives as
        // android.R.id.home in onOptionsItemSelected.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Gives the logo a 120 by 40 dp box converted to pixels and centred in the Toolbar. For
        // example, a density of 2.0 gives 240 by 80 pixels.
        logoIV.setLayoutParams(GeneralFunction.getLogoLayoutParams(this));

        panitiaRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MasjidActivity.this, MasjidPanitiaActivity.class);
                startActivity(intent);
            }
        });

        designRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MasjidActivity.this, MasjidDesignActivity.class);
                startActivity(intent);
            }
        });

        progressRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MasjidActivity.this, MasjidProgressActivity.class);
                startActivity(intent);
            }
        });

        donasiRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MasjidActivity.this, MasjidDonasiActivity.class);
                startActivity(intent);
            }
        });

        homeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MasjidActivity.this, MainActivity.class);
                // Clears the whole back stack so MainActivity is the only activity left.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // FLAG_ACTIVITY_CLEAR_TASK takes effect only together with FLAG_ACTIVITY_NEW_TASK,
                // which the line above adds.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Finishing returns to whichever screen started this one. For every item, home or not, the
        // superclass result is returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
