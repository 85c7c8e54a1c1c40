/*
 * Shows a paged list of news items, loading pages from ZisNews.fetch at an offset equal to the
 * current list size. The one list _zisNews is shared by the adapter and by both loaders. Scrolling
 * to the end runs refreshDown, which appends the next page. Swipe-to-refresh runs refreshUp, which
 * fetches offset 0 and puts items newer than the current top item in front. The _updating flag
 * stops fetches from overlapping, and _reachLast ends paging after an empty page.
 */
package com.valrirel.skiindosat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valrirel.skiindosat.adapter.ZisNewsAdapter;
import com.valrirel.skiindosat.helper.GeneralFunction;
import com.valrirel.skiindosat.model.collection.ZisNews;
import com.valrirel.skiindosat.model.singleton.ZisNewsItem;

import java.util.ArrayList;

public class ZisNewsActivity extends AppCompatActivity {
    Toolbar toolbar;
    ImageView logoIV, homeIV;
    SwipeRefreshLayout zisNewsSRL;
    RecyclerView zisNewsRV;
    RelativeLayout loadingBottomRL;

    /**
     * This list is changed in place by the loaders and then announced through
     * notifyDataSetChanged, so it stays the same object the adapter was given.
     */
    private ArrayList<ZisNewsItem> _zisNews;
    private ZisNewsAdapter _adapter;
    private LinearLayoutManager _manager;
    /**
     * _updating spans one fetch from request to callback. _reachLast is set on an empty page and
     * never cleared in this class.
     */
    private boolean _updating = false, _reachLast=false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zis_news);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        logoIV = (ImageView) findViewById(R.id.logoIV);
        zisNewsSRL = (SwipeRefreshLayout) findViewById(R.id.zisNewsSRL);
        zisNewsRV = (RecyclerView) findViewById(R.id.zisNewsRV);
        loadingBottomRL = (RelativeLayout) findViewById(R.id.loadingBottomRL);
        homeIV = (ImageView) findViewById(R.id.homeIV);

        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);

        logoIV.setLayoutParams(GeneralFunction.getLogoLayoutParams(this));

        _zisNews = new ArrayList<>();
        _adapter = new ZisNewsAdapter(_zisNews);
        _manager = new LinearLayoutManager(this);

        zisNewsRV.setLayoutManager(_manager);
        zisNewsRV.setAdapter(_adapter);
        zisNewsRV.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: 12 items, 5 visible, first visible at position 7: 5 + 7 = 12 >= 12, so
                // the page at offset 12 is fetched.
                int visibleItemCount = _manager.getChildCount();
                int totalItemCount = _manager.getItemCount();
                int firstVisibleItem = _manager.findFirstVisibleItemPosition();
                // load the next page once the end of the list is visible
                if ((visibleItemCount+firstVisibleItem)>=totalItemCount && !_updating && !_reachLast) {
                    refreshDown();
                }
            }
        });
        zisNewsSRL.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshUp();
            }
        });
        // This is the first page; the offset is 0 because nothing is loaded yet.
        refreshDown();

        homeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mainIntent = new Intent(ZisNewsActivity.this, MainActivity.class);
                // With CLEAR_TASK, MainActivity becomes the only activity in a new task, so back
                // does not return here.
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(mainIntent);
            }
        });
    }
    public boolean onOptionsItemSelected(MenuItem item){
        int id = item.getItemId();
        // Closes on the up arrow and still returns the superclass result.
        if (id == android.R.id.home) { finish(); }
        return super.onOptionsItemSelected(item);
    }

    private void refreshUp(){
        // While a page load runs, a refresh would shift the offset it asked for: it is skipped.
        if (_updating) {
            zisNewsSRL.setRefreshing(false);
            return;
        }
        _updating = true;
        ZisNews.fetch(this, 0, new ZisNews.FetchZisNewsListener() {
            @Override
            public void onSuccess(ArrayList<ZisNewsItem> zisNewsItems) {
                // An empty list gives 0 as the stop id, so the whole page is inserted unless an
                // item has id 0.
                int firstZisNewsId = 0;
                if (_zisNews.size()>0) { firstZisNewsId = _zisNews.get(0).getId(); }
                // prepend items until reaching the one already at the top
                for (int i=0;i<zisNewsItems.size();i++) {
                    ZisNewsItem zisNewsItem = zisNewsItems.get(i);

                    // Example: the top item is id 15 and the page holds 17, 16, 15. Ids 17 and 16
                    // go to indexes 0 and 1, and the loop stops at 15.
                    if (zisNewsItem.getId() == firstZisNewsId) {
                        break;
                    } else {
                        _zisNews.add(i, zisNewsItem);
                    }
                }
                // Cleared on both outcomes, so a failed refresh does not lock out paging.
                _updating = false;
                zisNewsSRL.setRefreshing(false);
                _adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int statusCode, String message) {
                _updating = false;
                zisNewsSRL.setRefreshing(false);
                Log.e("Fetch zis news", String.valueOf(statusCode) + ":" + message);
            }
        });
    }
    private void refreshDown(){
        // Callers check _updating and _reachLast; this method only sets the flag.
        _updating = true;
        loadingBottomRL.setVisibility(View.VISIBLE);
        // Example: with 30 items held, the offset is 30, so the request continues after the last
        // loaded item.
        ZisNews.fetch(this, _zisNews.size(), new ZisNews.FetchZisNewsListener() {
            @Override
            public void onSuccess(ArrayList<ZisNewsItem> zisNewsItems) {
                // No items means no further pages; later scrolls do not fetch.
                if (zisNewsItems.size()<=0) { _reachLast=true; }
                for (int i=0;i<zisNewsItems.size();i++) {
                    ZisNewsItem zisNewsItem = zisNewsItems.get(i);

                    _zisNews.add(zisNewsItem);
                }
                _updating = false;
                loadingBottomRL.setVisibility(View.GONE);
                _adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int statusCode, String message) {
                // The list size is unchanged after an error, so the next scroll to the end retries
                // the same offset.
                _updating = false;
                loadingBottomRL.setVisibility(View.GONE);
                Log.e("Fetch zis news", String.valueOf(statusCode) + ":" + message);
            }
        });
    }
}
