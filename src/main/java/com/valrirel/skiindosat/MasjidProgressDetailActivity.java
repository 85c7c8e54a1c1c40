/*
 * Shows one progress item: it reads an "id" extra from the intent, asks a ProgressItem with that
 * id to fetch its detail, and on success fills the title, loads the image with Picasso and puts
 * the HTML content into a WebView. A failure is only logged, so the views stay as the layout left
 * them.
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
import com.valrirel.skiindosat.model.singleton.ProgressItem;
import com.squareup.picasso.Picasso;

public class MasjidProgressDetailActivity extends AppCompatActivity {

    Toolbar toolbar;
    ImageView logoIV;

    TextView titleTV;
    ImageView imageIV;
    WebView contentWV;

    private ProgressItem _progressItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_masjid_progress_detail);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        logoIV = (ImageView) findViewById(R.id.logoIV);
        titleTV = (TextView) findViewById(R.id.titleTV);
        imageIV = (ImageView) findViewById(R.id.imageIV);
        contentWV = (WebView) findViewById(R.id.contentWV);

        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayShowTitleEnabled(false);
        supportActionBar.setDisplayHomeAsUpEnabled(true);

        logoIV.setLayoutParams(GeneralFunction.getLogoLayoutParams(this));

        // Without an "id" extra the id falls back to 0, and a fetch is still made with it.
        int id = getIntent().getIntExtra("id", 0);
        _progressItem = new ProgressItem(id);

        contentWV.setVerticalScrollBarEnabled(true);
        contentWV.setBackgroundColor(ContextCompat.getColor(MasjidProgressDetailActivity.this, R.color.colorAccent));
        _progressItem.fetchDetail(this, new ProgressItem.FetchProgressDetailListener() {
            @Override
            public void onSuccess(ServerAPI.Result result) {
                // Title, image address and content are read from _progressItem, not from the
                // callback's result argument.
                titleTV.setText(_progressItem.getTitle());
                Picasso.with(MasjidProgressDetailActivity.this).load(_progressItem.getImageUrl()).into(imageIV);
                contentWV.loadDataWithBaseURL(null, _progressItem.getContent(), "text/html", "utf-8", null);
            }

            @Override
            public void onError(int errorCode, String message) {
                Log.e("Fetch progress detail", String.valueOf(errorCode) + ":" + message);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow closes the screen like Back, and the event still goes to super.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
