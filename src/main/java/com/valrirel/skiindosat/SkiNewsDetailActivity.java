/*
 * Shows one news entry whose id comes from the launching intent's "id" extra. A SkiNewsItem built
 * from that id fetches its own detail. On success its title, image and HTML body are read back
 * from it into the views, while an error is only logged. The toolbar and up-arrow handling match
 * the study detail screen.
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
import com.valrirel.skiindosat.model.singleton.SkiNewsItem;
import com.squareup.picasso.Picasso;

public class SkiNewsDetailActivity extends AppCompatActivity {

    /**
     * Holds the requested id and, once fetchDetail succeeds, the loaded fields that the listener
     * reads.
     */
    private SkiNewsItem _newsItem;

    Toolbar toolbar;
    ImageView logoIV;
    WebView contentWV;
    TextView titleTV;
    ImageView imageIV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ski_news_detail);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        logoIV = (ImageView) findViewById(R.id.logoIV);
        titleTV = (TextView) findViewById(R.id.titleTV);
        imageIV = (ImageView) findViewById(R.id.imageIV);
        contentWV = (WebView) findViewById(R.id.contentWV);

        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);

        logoIV.setLayoutParams(GeneralFunction.getLogoLayoutParams(this));

        // A missing extra yields 0, which is still used as the id.
        int id = getIntent().getIntExtra("id", 0);
        _newsItem = new SkiNewsItem(id);

        contentWV.setVerticalScrollBarEnabled(true);
        contentWV.setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent));
        _newsItem.fetchDetail(this, new SkiNewsItem.FetchSkiNewsDetailListener() {
            @Override
            public void onSuccess(ServerAPI.Result newsResult) {
                titleTV.setText(_newsItem.getTitle());
                // Picasso loads the image into imageIV asynchronously; the text and the HTML are
                // set right away.
                Picasso.with(SkiNewsDetailActivity.this).load(_newsItem.getImageUrl()).into(imageIV);

                // With a null base URL, relative links in the HTML resolve against about:blank.
                contentWV.loadDataWithBaseURL(null, _newsItem.getContent(), "text/html", "utf-8", null);
            }

            @Override
            public void onError(int statusCode, String message) {
                Log.e("Fetch news detail", String.valueOf(statusCode) + ":" + message);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is handled here; every item still goes to super, and its result is
        // returned.
        if(item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
