/*
 * Shows a news list that loads page by page from SkiNews.fetch, which takes an offset and returns
 * a list of SkiNewsItem. Scrolling to the end appends the next page through refreshDown, using the
 * current list size as the offset. A swipe refresh runs refreshUp, which fetches offset 0 and puts
 * in front only the items newer than the current head. Both paths share _updating to keep their
 * requests from overlapping, and both write into _news, which the adapter shows after
 * notifyDataSetChanged.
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

import com.valrirel.skiindosat.adapter.SkiNewsAdapter;
import com.valrirel.skiindosat.helper.GeneralFunction;
import com.valrirel.skiindosat.model.collection.SkiNews;
import com.valrirel.skiindosat.model.singleton.SkiNewsItem;

import java.util.ArrayList;

public class SkiNewsActivity extends AppCompatActivity {

    private SkiNewsAdapter _adapter;
    private LinearLayoutManager _manager;
    /**
     * Backing list handed to the adapter; both fetch callbacks change it in place, so each must
     * call notifyDataSetChanged afterwards for the RecyclerView to show the change.
     */
    private ArrayList<SkiNewsItem> _news;

    /**
     * True from the start of any fetch until its success or error callback runs; the scroll
     * listener and refreshUp both check it before fetching.
     */
    private boolean _updating = false;
    /**
     * Set once a page comes back empty. Nothing in this class clears it, so after that scrolling
     * never asks for more, even after a swipe refresh.
     */
    private boolean _reachLast = false;

    Toolbar toolbar;
    ImageView logoIV;
    SwipeRefreshLayout newsSRL;
    RecyclerView newsRV;
    RelativeLayout loadingBottomRL;
    ImageView homeIV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ski_news);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        logoIV = (ImageView) findViewById(R.id.logoIV);
        newsSRL = (SwipeRefreshLayout) findViewById(R.id.newsSRL);
        newsRV = (RecyclerView) findViewById(R.id.newsRV);
        loadingBottomRL = (RelativeLayout) findViewById(R.id.loadingBottomRL);
        homeIV = (ImageView) findViewById(R.id.homeIV);

        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);

        logoIV.setLayoutParams(GeneralFunction.getLogoLayoutParams(this));

        _news = new ArrayList<>();
        _adapter = new SkiNewsAdapter(_news);
        _manager = new LinearLayoutManager(this);
        newsRV.setLayoutManager(_manager);
        newsRV.setAdapter(_adapter);

        newsRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);

                final int visibleItemCount = _manager.getChildCount();
                final int totalItemCount = _manager.getItemCount();
                final int firstVisibleItem = _manager.findFirstVisibleItemPosition();

                // Fires when the last item is on screen. With 3 children visible from position 7
                // of 10 items, 7 + 3 >= 10 starts a load; from position 6, 6 + 3 = 9 does not.
                if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                    // onScrolled keeps firing while the user scrolls at the end, so this guard
                    // stops a second request for the same offset while one is running.
                    if (!_updating && !_reachLast) {
                        refreshDown();
                    }
                }
            }
        });

        newsSRL.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshUp();
            }
        });

        // initialize contents
        refreshDown();

        homeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent(SkiNewsActivity.this, MainActivity.class);
                // NEW_TASK together with CLEAR_TASK empties the current task before MainActivity
                // starts, so MainActivity becomes its only activity and back no longer returns to
                // this list.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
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
     * Pulls the newest page (offset 0) and inserts in front only the items that come before the
     * current first item's id.
     */
    private void refreshUp() {
        // While a page load runs, a refresh would shift the offset it asked for: it is skipped.
        if (_updating) {
            // The spinner has to be stopped here, because no fetch is started whose callback would
            // stop it.
            newsSRL.setRefreshing(false);
            return;
        }
        _updating = true;

        SkiNews.fetch(this, 0, new SkiNews.FetchSkiNewsListener() {
            @Override
            public void onSuccess(ArrayList<SkiNewsItem> newsItems) {
                // With an empty list the head id is 0, so every fetched item is inserted unless
                // one has id 0. If no fetched id matches the head, the whole page goes in front.
                final int firstNewsId = _news.size() > 0 ? _news.get(0).getId() : 0;
                for (int i = 0; i < newsItems.size(); i++) {
                    final SkiNewsItem newsItem = newsItems.get(i);
                    // Stops at the first item already shown; nothing after the match is inserted.
                    if(newsItem.getId() == firstNewsId) {
                        break;
                    }

                    // Inserting each item at its own index keeps the fetched order: a page
                    // [5, 4, 3] over an old head 3 yields [5, 4, 3, ...].
                    _news.add(i, newsItem);
                }

                _updating = false;
                newsSRL.setRefreshing(false);
                _adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int statusCode, String message) {
                // Both the flag and the spinner are reset on failure too; otherwise scroll loads
                // and later refreshes would stay blocked.
                _updating = false;
                newsSRL.setRefreshing(false);
                Log.e("Fetch ski news", String.valueOf(statusCode) + ":" + message);
            }
        });
    }

    /**
     * Appends the page that starts at the current list size. It has no _updating guard of its own,
     * so callers must check the flags first.
     */
    private void refreshDown() {
        _updating = true;
        // The bottom progress row stays visible until one of the two callbacks hides it.
        loadingBottomRL.setVisibility(View.VISIBLE);

        SkiNews.fetch(this, _news.size(), new SkiNews.FetchSkiNewsListener() {
            @Override
            public void onSuccess(ArrayList<SkiNewsItem> newsItems) {
                // An empty page marks the end of the list. A failed fetch does not, so the next
                // scroll to the bottom retries the same offset.
                if(newsItems.size() <= 0) {
                    _reachLast = true;
                }
                for(int i = 0; i < newsItems.size(); i++) {
                    _news.add(newsItems.get(i));
                }

                _updating = false;
                loadingBottomRL.setVisibility(View.GONE);
                _adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int statusCode, String message) {
                // Resetting the flag here keeps one failed request from blocking every later
                // fetch.
                _updating = false;
                loadingBottomRL.setVisibility(View.GONE);
                Log.e("Fetch news", String.valueOf(statusCode) + ":" + message);
            }
        });
    }
}
