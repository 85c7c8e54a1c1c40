/*
 * Shows one study entry whose numeric id arrives in the launching intent under "id". onCreate
 * binds the views and sets up the toolbar, then asks a StudyItem built from that id to fetch its
 * detail. The listener fills the title, event date, image and HTML body from that same StudyItem,
 * so those fields are read only after the fetch reports success. Failures are only logged, and the
 * views keep what the layout gives them.
 */
package com.valrirel.skiindosat;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrirel.skiindosat.helper.GeneralFunction;
import com.valrirel.skiindosat.helper.ServerAPI;
import com.valrirel.skiindosat.model.singleton.StudyItem;
import com.squareup.picasso.Picasso;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class SkiKajianDetailActivity extends AppCompatActivity {

    /**
     * Built in onCreate from the intent id and filled by its own fetchDetail call; the success
     * listener reads its getters, not the callback argument.
     */
    private StudyItem _studyItem;

    Toolbar toolbar;
    ImageView logoIV;
    WebView contentWV;
    TextView titleTV;
    TextView eventDateTV;
    ImageView imageIV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ski_kajian_detail);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        logoIV = (ImageView) findViewById(R.id.logoIV);
        titleTV = (TextView) findViewById(R.id.titleTV);
        eventDateTV = (TextView) findViewById(R.id.eventDateTV);
        imageIV = (ImageView) findViewById(R.id.imageIV);
        contentWV = (WebView) findViewById(R.id.contentWV);

        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        // The title text is hidden so the toolbar shows only the logo view; the home button
        // becomes the up arrow handled in onOptionsItemSelected.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);

        logoIV.setLayoutParams(GeneralFunction.getLogoLayoutParams(this));

        // A missing extra yields 0, and that 0 is still passed on as the item id.
        int id = getIntent().getIntExtra("id", 0);
        _studyItem = new StudyItem(id);

        contentWV.setVerticalScrollBarEnabled(true);
        // Set before any content loads, so the body sits on the accent color instead of the
        // WebView default.
        contentWV.setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent));
        _studyItem.fetchDetail(this, new StudyItem.FetchStudyDetailListener() {
            @Override
            public void onSuccess(ServerAPI.Result studyResult) {
                titleTV.setText(_studyItem.getTitle());
                // Joda "YYYY" is year-of-era and "HH" the 0-23 hour, so 14:30 prints as "14:30".
                final DateTimeFormatter fmt = DateTimeFormat.forPattern("dd MMMM YYYY HH:mm");
                eventDateTV.setText(fmt.print(_studyItem.getEventDate()));
                Picasso.with(SkiKajianDetailActivity.this).load(_studyItem.getImageUrl()).into(imageIV);

                // With a null base URL, relative links or image paths in the HTML resolve against
                // about:blank.
                contentWV.loadDataWithBaseURL(null, _studyItem.getContent(), "text/html", "utf-8", null);
            }

            @Override
            public void onError(int statusCode, String message) {
                Log.e("Fetch study detail", String.valueOf(statusCode) + ":" + message);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes this activity and returns to whatever is below it in the back
        // stack; the result of super is still returned for every item.
        if(item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
