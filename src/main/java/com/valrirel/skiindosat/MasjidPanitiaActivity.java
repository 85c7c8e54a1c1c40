/*
 * Shows committee content, fetched as an HTML string, in a WebView. It also offers navigation to
 * the design, progress and donation screens and back to the main screen. The WebView stays hidden
 * behind a loading layout until Committee.fetchContent reports success or failure, and either
 * result hides the loading layout again.
 */
package com.valrirel.skiindosat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valrirel.skiindosat.helper.GeneralFunction;
import com.valrirel.skiindosat.model.singleton.Committee;

public class MasjidPanitiaActivity extends AppCompatActivity {

    ImageView homeIV;

    Toolbar toolbar;
    ImageView logoIV;

    RelativeLayout loadingRL;

    WebView committeeWV;

    RelativeLayout designRL;
    RelativeLayout progressRL;
    RelativeLayout donasiRL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_masjid_panitia);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        logoIV = (ImageView) findViewById(R.id.logoIV);
        loadingRL = (RelativeLayout) findViewById(R.id.loadingRL);
        committeeWV = (WebView) findViewById(R.id.committeeWV);
        homeIV = (ImageView) findViewById(R.id.homeIV);
        designRL = (RelativeLayout) findViewById(R.id.designRL);
        progressRL = (RelativeLayout) findViewById(R.id.progressRL);
        donasiRL = (RelativeLayout) findViewById(R.id.donasiRL);

        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        // The toolbar title is hidden so the logo stands in for it; the up arrow enabled here is
        // handled in onOptionsItemSelected.
        supportActionBar.setDisplayShowTitleEnabled(false);
        supportActionBar.setDisplayHomeAsUpEnabled(true);

        logoIV.setLayoutParams(GeneralFunction.getLogoLayoutParams(this));

        committeeWV.setVerticalScrollBarEnabled(true);
        committeeWV.setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent));

        // Loading is shown before the fetch starts. Both callbacks end it, so on an error the
        // WebView appears with nothing loaded.
        toggleLoading(true);

        Committee.fetchContent(MasjidPanitiaActivity.this, new Committee.FetchCommitteeListener() {
            @Override
            public void onSuccess(String committeeContent) {
                // The content is passed as an HTML string with UTF-8 encoding and no base URL,
                // instead of being loaded from an address.
                committeeWV.loadDataWithBaseURL(null, committeeContent, "text/html", "utf-8", null);
                toggleLoading(false);
            }

            @Override
            public void onError(int errorCode, String message) {
                Log.e("Fetch committee", String.valueOf(errorCode) + ":" + message);
                toggleLoading(false);
            }
        });

        homeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CLEAR_TASK together with NEW_TASK starts MainActivity in a fresh task, so Back
                // from there cannot return to this screen.
                Intent intent = new Intent(MasjidPanitiaActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        designRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MasjidPanitiaActivity.this, MasjidDesignActivity.class);
                startActivity(intent);
            }
        });

        progressRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MasjidPanitiaActivity.this, MasjidProgressActivity.class);
                startActivity(intent);
            }
        });

        donasiRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MasjidPanitiaActivity.this, MasjidDonasiActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow closes the screen just like Back; the event is still passed to
        // super.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void toggleLoading(boolean isLoading) {
        if (isLoading) {
            committeeWV.setVisibility(View.GONE);
            loadingRL.setVisibility(View.VISIBLE);
        } else {
            committeeWV.setVisibility(View.VISIBLE);
            loadingRL.setVisibility(View.GONE);
        }
    }
}
