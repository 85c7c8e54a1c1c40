/*
 * Shows one programs news item, identified by the "id" extra of the launching intent. A
 * ProgramsNewsItem is built from that id and asked to fetchDetail. When the fetch succeeds, the
 * title, the image (loaded through Picasso) and the HTML content are filled in from that item.
 * Errors are only logged, so the screen stays empty.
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
import com.valrirel.skiindosat.model.singleton.ProgramsNewsItem;
import com.squareup.picasso.Picasso;

public class ProgramsNewsDetailActivity extends AppCompatActivity {

    Toolbar toolbar;
    ImageView logoIV;

    TextView titleTV;
    ImageView imageIV;
    WebView contentWV;

    private ProgramsNewsItem _newsItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_programs_news_detail);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        logoIV = (ImageView) findViewById(R.id.logoIV);
        titleTV = (TextView) findViewById(R.id.titleTV);
        imageIV = (ImageView) findViewById(R.id.imageIV);
        contentWV = (WebView) findViewById(R.id.contentWV);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);

        logoIV.setLayoutParams(GeneralFunction.getLogoLayoutParams(this));

        // With no "id" extra the value is 0, and the detail is still requested with it.
        int id = getIntent().getIntExtra("id", 0);
        _newsItem = new ProgramsNewsItem(id);

        contentWV.setVerticalScrollBarEnabled(true);
        // The WebView background is set to the accent color so the area behind the content matches
        // the app theme before and after loading.
        contentWV.setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent));
        _newsItem.fetchDetail(this, new ProgramsNewsItem.FetchProgramsNewsDetailListener() {
            @Override
            public void onSuccess(ServerAPI.Result newsResult) {
                // The values are read from _newsItem after its fetch, not from newsResult.
                titleTV.setText(_newsItem.getTitle());
                Picasso.with(ProgramsNewsDetailActivity.this).load(_newsItem.getImageUrl()).into(imageIV);
                // The content string is rendered as HTML in UTF-8 with no base URL.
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
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // The up arrow closes this screen and returns to the list.
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

}
