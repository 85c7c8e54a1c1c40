/*
 * Shows one news item. It reads the "id" extra from the launching intent, builds a ZisNewsItem
 * with that id and asks it to fetch its details. On success it fills the title, the image (loaded
 * with Picasso) and the HTML body from that same item.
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
import com.valrirel.skiindosat.model.singleton.ZisNewsItem;
import com.squareup.picasso.Picasso;

public class ZisNewsDetailActivity extends AppCompatActivity {
    Toolbar toolbar;
    ImageView logoIV, imageIV;
    TextView titleTV;
    WebView contentWV;

    private ZisNewsItem _newsItem;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zis_news_detail);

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

        // If the extra is absent, the id defaults to 0.
        int id = getIntent().getIntExtra("id", 0);
        _newsItem = new ZisNewsItem(id);

        contentWV.setVerticalScrollBarEnabled(true);
        // The background is set before any content loads, so the area is coloured while the fetch
        // runs.
        contentWV.setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent));

        _newsItem.fetchDetail(this, new ZisNewsItem.FetchZisNewsDetailListener() {
            @Override
            public void onSuccess(ServerAPI.Result newsResult) {
                // The callback's result argument is not used; the title, image URL and content are
                // all read back from _newsItem.
                titleTV.setText(_newsItem.getTitle());
                Picasso.with(ZisNewsDetailActivity.this).load(_newsItem.getImageUrl()).into(imageIV);
                // The body is loaded as HTML text with a null base URL, which a WebView treats as
                // about:blank.
                contentWV.loadDataWithBaseURL(null, _newsItem.getContent(), "text/html", "utf-8", null);
            }

            @Override
            public void onError(int statusCode, String message) {
                // On failure the error is only logged; the views stay empty and the screen stays
                // open.
                Log.e("Fetch news detail", String.valueOf(statusCode) + ":" + message);
            }
        });
    }
    public boolean onOptionsItemSelected(MenuItem item){
        int id = item.getItemId();
        // The up arrow closes the screen, and the superclass result is still returned.
        if (id == android.R.id.home) { finish(); }
        return super.onOptionsItemSelected(item);
    }
}
