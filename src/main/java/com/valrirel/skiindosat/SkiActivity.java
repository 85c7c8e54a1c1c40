/*
 * Menu screen of six tiles, each of which opens another screen. The organisation tile and the news
 * tile open their own activities. The other four all open SkiKajianActivity and differ only in the
 * "category" extra they pass, 1 to 4. That activity uses the extra to pick its title and to filter
 * what it fetches. The home icon clears the task back to MainActivity, and the toolbar up arrow
 * just finishes this screen.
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

public class SkiActivity extends AppCompatActivity {

    Toolbar toolbar;
    ImageView logoIV;

    ImageView homeIV;

    /**
     * These four tiles all lead to SkiKajianActivity.
     */
    RelativeLayout organisasiRL;
    RelativeLayout newsRL;
    RelativeLayout kajianRutinRL;
    RelativeLayout kajianNonRutinRL;
    RelativeLayout ramadhanRL;
    RelativeLayout quranRL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ski);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        organisasiRL = (RelativeLayout) findViewById(R.id.organisasiRL);
        newsRL = (RelativeLayout) findViewById(R.id.newsRL);
        kajianRutinRL = (RelativeLayout) findViewById(R.id.kajianRutinRL);
        kajianNonRutinRL = (RelativeLayout) findViewById(R.id.kajianNonRutinRL);
        ramadhanRL = (RelativeLayout) findViewById(R.id.ramadhanRL);
        quranRL = (RelativeLayout) findViewById(R.id.quranRL);
        logoIV = (ImageView) findViewById(R.id.logoIV);

        homeIV = (ImageView) findViewById(R.id.homeIV);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // The logo's size and position come from GeneralFunction, as on the other screens that
        // share this toolbar.
        logoIV.setLayoutParams(GeneralFunction.getLogoLayoutParams(this));

        organisasiRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SkiActivity.this, SkiOrganisasiActivity.class);
                startActivity(intent);
            }
        });

        newsRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SkiActivity.this, SkiNewsActivity.class);
                startActivity(intent);
            }
        });

        kajianRutinRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SkiActivity.this, SkiKajianActivity.class);
                // Category 1 gives SkiKajianActivity the title "Kajian Rutin" and is also what it
                // falls back to when no extra is given.
                intent.putExtra("category", 1);
                startActivity(intent);
            }
        });

        kajianNonRutinRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SkiActivity.this, SkiKajianActivity.class);
                // Category 2 gives the title "Kajian Non Rutin".
                intent.putExtra("category", 2);
                startActivity(intent);
            }
        });

        ramadhanRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SkiActivity.this, SkiKajianActivity.class);
                // Category 3 gives the title "Kegiatan Ramadhan".
                intent.putExtra("category", 3);
                startActivity(intent);
            }
        });

        quranRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SkiActivity.this, SkiKajianActivity.class);
                // Category 4 lands in the final else branch of SkiKajianActivity, which gives the
                // title "Kajian Qur'an".
                intent.putExtra("category", 4);
                startActivity(intent);
            }
        });

        homeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SkiActivity.this, MainActivity.class);
                // CLEAR_TASK together with NEW_TASK removes every screen in the task and starts
                // MainActivity as the only one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // The up arrow closes this screen; the call still falls through to super.
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

}
