/*
 * Menu screen that opens the news or haji programme screens from two tiles, each started on top of
 * this one so that back returns here. The home icon restarts MainActivity as the only screen in a
 * fresh task, and the toolbar up arrow just closes this screen.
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

public class ProgramsActivity extends AppCompatActivity {

    Toolbar toolbar;
    ImageView logoIV, homeIV;
    RelativeLayout newsRL, hajiRL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_programs);

        toolbar = (Toolbar)findViewById(R.id.toolbar);
        newsRL = (RelativeLayout)findViewById(R.id.newsRL);
        hajiRL = (RelativeLayout)findViewById(R.id.hajiRL);
        logoIV = (ImageView)findViewById(R.id.logoIV);
        homeIV = (ImageView)findViewById(R.id.homeIV);

        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);

        logoIV.setLayoutParams(GeneralFunction.getLogoLayoutParams(this));

        newsRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ProgramsActivity.this, ProgramsNewsActivity.class);
                startActivity(i);
            }
        });

        hajiRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ProgramsActivity.this, ProgramsHajiActivity.class);
                startActivity(i);
            }
        });

        homeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProgramsActivity.this, MainActivity.class);
                // NEW_TASK together with CLEAR_TASK removes every activity in the task before
                // MainActivity starts, so pressing back from it does not come back to this menu.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up arrow finishes instead of navigating to a parent, giving the same result as back.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
