/*
 * Shows organization content as HTML in a WebView, fetched once in onCreate through
 * Organization.fetchContent. toggleLoading swaps between a loading view and the WebView. It shows
 * the loading view before the request, and both the success and the error callback show the
 * WebView again, so the loading view never stays up after a reply. The home icon restarts
 * MainActivity as the only activity in a fresh task.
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
import com.valrirel.skiindosat.model.singleton.Organization;

public class SkiOrganisasiActivity extends AppCompatActivity {

    Toolbar toolbar;
    ImageView logoIV;
    RelativeLayout loadingRL;
    ImageView homeIV;
    WebView organizationWV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ski_organisasi);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        logoIV = (ImageView) findViewById(R.id.logoIV);
        loadingRL = (RelativeLayout) findViewById(R.id.loadingRL);
        organizationWV = (WebView) findViewById(R.id.organizationWV);
        homeIV = (ImageView) findViewById(R.id.homeIV);

        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);

        logoIV.setLayoutParams(GeneralFunction.getLogoLayoutParams(this));

        organizationWV.setVerticalScrollBarEnabled(true);
        // Painted before the content arrives, so the WebView already has the accent background
        // when toggleLoading shows it.
        organizationWV.setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent));

        // Must come before fetchContent: if the listener ran before this call, showing the loading
        // view afterwards would hide the loaded content.
        toggleLoading(true);
        Organization.fetchContent(this, new Organization.FetchOrganizationListener() {
            @Override
            public void onSuccess(String content) {
                organizationWV.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
                toggleLoading(false);
            }

            @Override
            public void onError(int statusCode, String message) {
                Log.e("Fetch organization", String.valueOf(statusCode) + ":" + message);
                // On error the WebView is shown again although it holds no content, so the screen
                // shows only the accent background.
                toggleLoading(false);
            }
        });

        homeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SkiOrganisasiActivity.this, MainActivity.class);
                // CLEAR_TASK used with NEW_TASK empties the current task first, so back from
                // MainActivity does not return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Keeps exactly one of the two views visible: true hides the WebView and shows loadingRL,
     * false does the reverse.
     */
    private void toggleLoading(boolean loading) {
        if(loading) {
            organizationWV.setVisibility(View.GONE);
            loadingRL.setVisibility(View.VISIBLE);
        } else {
            organizationWV.setVisibility(View.VISIBLE);
            loadingRL.setVisibility(View.GONE);
        }
    }
}
