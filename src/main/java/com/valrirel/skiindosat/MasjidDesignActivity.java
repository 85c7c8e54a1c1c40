/*
 * Shows the mosque design menu and turns each tile tap into navigation. Five tiles open
 * MasjidDesignPicturesActivity with a category number from 1 to 5. Three tiles open
 * MasjidPanitiaActivity, MasjidProgressActivity and MasjidDonasiActivity without extras. The home
 * icon restarts MainActivity in a fresh task. All views are looked up and all listeners attached
 * once in onCreate, and the toolbar's up arrow closes this screen.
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

public class MasjidDesignActivity extends AppCompatActivity {
    Toolbar toolbar;
    ImageView logoIV;
    /**
     * Tiles whose taps open the picture list, each passing its own category number.
     */
    RelativeLayout
            denahRL,
            lokasiRL,
            eksteriorRL,
            interiorRL,
            fasilitasRL;
    ImageView homeIV;
    /**
     * Tiles that open sibling screens without any extras.
     */
    RelativeLayout
            panitiaRL,
            progressRL,
            donasiRL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_masjid_design);

        // Lookups must follow setContentView, because before it findViewById returns null and
        // every listener call below would fail.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        logoIV = (ImageView) findViewById(R.id.logoIV);
        denahRL = (RelativeLayout) findViewById(R.id.denahRL);
        lokasiRL = (RelativeLayout) findViewById(R.id.lokasiRL);
        eksteriorRL = (RelativeLayout) findViewById(R.id.eksteriorRL);
        interiorRL = (RelativeLayout) findViewById(R.id.interiorRL);
        fasilitasRL = (RelativeLayout) findViewById(R.id.fasilitasRL);
        homeIV = (ImageView) findViewById(R.id.homeIV);
        panitiaRL = (RelativeLayout) findViewById(R.id.panitiaRL);
        progressRL = (RelativeLayout) findViewById(R.id.progressRL);
        donasiRL = (RelativeLayout) findViewById(R.id.donasiRL);

        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar installed on the line before, so it is non-null
        // here. The title is hidden and an up arrow is shown, whose tap reaches
        // onOptionsItemSelected as android.R.id.home.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // The logo gets its size from the shared GeneralFunction helper, the same call the other
        // screens use.
        logoIV.setLayoutParams(GeneralFunction.getLogoLayoutParams(this));

        denahRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MasjidDesignActivity.this, MasjidDesignPicturesActivity.class);
                // The receiving screen reads "category" with a default of 0, so the numbers 1 to 5
                // tell the tiles apart: 1 is denahRL, 2 lokasiRL, 3 eksteriorRL, 4 interiorRL and
                // 5 fasilitasRL.
                intent.putExtra("category", 1);
                startActivity(intent);
            }
        });

        lokasiRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MasjidDesignActivity.this, MasjidDesignPicturesActivity.class);
                intent.putExtra("category", 2);
                startActivity(intent);
            }
        });

        eksteriorRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MasjidDesignActivity.this, MasjidDesignPicturesActivity.class);
                intent.putExtra("category", 3);
                startActivity(intent);
            }
        });

        interiorRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MasjidDesignActivity.this, MasjidDesignPicturesActivity.class);
                intent.putExtra("category", 4);
                startActivity(intent);
            }
        });

        fasilitasRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MasjidDesignActivity.this, MasjidDesignPicturesActivity.class);
                intent.putExtra("category", 5);
                startActivity(intent);
            }
        });

        homeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MasjidDesignActivity.this, MainActivity.class);
                // NEW_TASK together with CLEAR_TASK clears the current task, so MainActivity
                // becomes the only activity left and back leaves the app instead of returning
                // here.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        panitiaRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MasjidDesignActivity.this, MasjidPanitiaActivity.class);
                startActivity(intent);
            }
        });

        progressRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MasjidDesignActivity.this, MasjidProgressActivity.class);
                startActivity(intent);
            }
        });

        donasiRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MasjidDesignActivity.this, MasjidDonasiActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Finishing returns to whichever screen started this one. The item is still handed to
        // super, and its result is what gets returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
