/*
 * Acts as a menu: four tappable rows each open their own activity, and a home icon goes back to
 * MainActivity. The row activities start without flags, so they stack above this one and back
 * returns here, while the home icon clears the task instead. No data is loaded; all behavior lives
 * in listeners set in onCreate and in the up-arrow handler.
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

public class ZisActivity extends AppCompatActivity {

    Toolbar toolbar;
    ImageView logoIV;
    RelativeLayout zisNewsRL;
    RelativeLayout potongPayrollRL;
    RelativeLayout tabunganQurbanRL;
    RelativeLayout donasiTematikRL;
    ImageView homeIV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zis);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        zisNewsRL = (RelativeLayout) findViewById(R.id.zisNewsRL);
        potongPayrollRL = (RelativeLayout) findViewById(R.id.potongPayrollRL);
        tabunganQurbanRL = (RelativeLayout) findViewById(R.id.tabunganQurbanRL);
        donasiTematikRL = (RelativeLayout) findViewById(R.id.donasiTematikRL);
        logoIV = (ImageView) findViewById(R.id.logoIV);
        homeIV = (ImageView) findViewById(R.id.homeIV);

        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Logo layout params come from GeneralFunction, the same call the other screens here use,
        // so the toolbar logo looks the same across them.
        logoIV.setLayoutParams(GeneralFunction.getLogoLayoutParams(this));

        // These intents carry no extras; the target activities get nothing from this screen beyond
        // the launch itself.
        zisNewsRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent(ZisActivity.this, ZisNewsActivity.class);
                startActivity(intent);
            }
        });

        potongPayrollRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(ZisActivity.this, ZisPotongPayrollActivity.class);
                startActivity(intent);
            }
        });

        tabunganQurbanRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(ZisActivity.this, ZisTabunganQurbanActivity.class);
                startActivity(intent);
            }
        });

        donasiTematikRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(ZisActivity.this, ZisDonasiTematikActivity.class);
                startActivity(intent);
            }
        });

        homeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the row intents, this one replaces the whole task: NEW_TASK with
                // CLEAR_TASK finishes every activity in it, this one included, and MainActivity
                // starts as the new root.
                final Intent intent = new Intent(ZisActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow just finishes this activity and returns to whatever launched it;
        // super still receives every item.
        if(item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
