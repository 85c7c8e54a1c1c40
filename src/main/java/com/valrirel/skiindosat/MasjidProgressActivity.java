/*
 * Shows a list of progress items that grows by pages: scrolling to the bottom appends the next
 * page, and a pull-to-refresh prepends items newer than the current first one. Both load paths
 * write into the one ArrayList that backs the adapter and then call notifyDataSetChanged.
 * _updating keeps a second fetch from starting while one is pending, and _reachLast stops paging
 * for good once a page comes back empty. The offset for each next page is the number of items
 * already held.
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

import com.valrirel.skiindosat.adapter.ProgressAdapter;
import com.valrirel.skiindosat.helper.GeneralFunction;
import com.valrirel.skiindosat.model.collection.Progresses;
import com.valrirel.skiindosat.model.singleton.ProgressItem;

import java.util.ArrayList;

public class MasjidProgressActivity extends AppCompatActivity {

    ImageView homeIV;

    Toolbar toolbar;
    ImageView logoIV;

    SwipeRefreshLayout progressSRL;
    RecyclerView progressRV;
    RelativeLayout loadingBottomRL;

    RelativeLayout panitiaRL;
    RelativeLayout designRL;
    RelativeLayout donasiRL;

    /**
     * The adapter holds this same list, so adding to it in place followed by notifyDataSetChanged
     * is enough to update the view.
     */
    private ArrayList<ProgressItem> _progresses;
    private ProgressAdapter _adapter;
    private LinearLayoutManager _manager;
    /**
     * True from the start of any fetch until its callback; the scroll listener and refreshUp both
     * check it.
     */
    private boolean _updating = false;
    /**
     * Set only by refreshDown when it gets an empty page; nothing in this activity clears it
     * again.
     */
    private boolean _reachLast = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_masjid_progress);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        logoIV = (ImageView) findViewById(R.id.logoIV);
        progressSRL = (SwipeRefreshLayout) findViewById(R.id.progressSRL);
        progressRV = (RecyclerView) findViewById(R.id.progressRV);
        loadingBottomRL = (RelativeLayout) findViewById(R.id.loadingBottomRL);
        homeIV = (ImageView) findViewById(R.id.homeIV);
        panitiaRL = (RelativeLayout) findViewById(R.id.panitiaRL);
        designRL = (RelativeLayout) findViewById(R.id.designRL);
        donasiRL = (RelativeLayout) findViewById(R.id.donasiRL);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);

        logoIV.setLayoutParams(GeneralFunction.getLogoLayoutParams(this));

        _progresses = new ArrayList<>();
        _adapter = new ProgressAdapter(_progresses);
        _manager = new LinearLayoutManager(this);
        progressRV.setLayoutManager(_manager);
        progressRV.setAdapter(_adapter);
        progressRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = _manager.getChildCount();
                int totalItemCount = _manager.getItemCount();
                int firstVisibleItem = _manager.findFirstVisibleItemPosition();

                // For example, with 5 rows visible, the first at position 15, and 20 items in
                // total, 5 + 15 >= 20 triggers the next page.
                if ((visibleItemCount + firstVisibleItem) >= totalItemCount && !_updating && !_reachLast) {
                    refreshDown();
                }
            }
        });
        progressSRL.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshUp();
            }
        });
        // The first load uses offset 0, because the list is still empty.
        refreshDown();

        homeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MasjidProgressActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        panitiaRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MasjidProgressActivity.this, MasjidPanitiaActivity.class);
                startActivity(intent);
            }
        });

        designRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MasjidProgressActivity.this, MasjidDesignActivity.class);
                startActivity(intent);
            }
        });

        donasiRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MasjidProgressActivity.this, MasjidDonasiActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void refreshUp() {
        // While a page load runs, a refresh would shift the offset it asked for: it is skipped.
        if (_updating) {
            progressSRL.setRefreshing(false);
            return;
        }
        _updating = true;
        // Offset 0 asks for the newest page.
        Progresses.fetch(this, 0, new Progresses.FetchProgressesListener() {
            @Override
            public void onSuccess(ArrayList<ProgressItem> progressItems) {
                // An empty list leaves firstProgressId at 0, so every item fetched is prepended
                // unless one has id 0.
                int firstProgressId = 0;
                if (_progresses.size() > 0) {
                    firstProgressId = _progresses.get(0).getId();
                }

                // Prepend new items while keeping the server's order
                int insertIndex = 0;
                ProgressItem progressItem;
                // Example: the list starts with id 40 and the server returns 43, 42, 41, 40, 39.
                // Items 43, 42 and 41 go to positions 0, 1 and 2, and the loop stops at 40. If no
                // fetched id matches, the whole page is prepended.
                for (int i = 0; i < progressItems.size(); i++) {
                    progressItem = progressItems.get(i);
                    if (progressItem.getId() != firstProgressId) {
                        _progresses.add(insertIndex, progressItem);
                        insertIndex++;
                    } else {
                        break;
                    }
                }

                // The flag is cleared before the adapter is notified; on error the list is left
                // unchanged.
                _updating = false;
                progressSRL.setRefreshing(false);
                _adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int errorCode, String message) {
                _updating = false;
                progressSRL.setRefreshing(false);
                Log.e("Fetch progress", String.valueOf(errorCode) + ":" + message);
            }
        });
    }

    /**
     * refreshDown does not check _updating itself; the scroll listener checks it before calling,
     * and onCreate calls it once while nothing else is loading.
     */
    private void refreshDown() {
        _updating = true;
        loadingBottomRL.setVisibility(View.VISIBLE);
        // With 20 items already held, the request starts at offset 20.
        Progresses.fetch(this, _progresses.size(), new Progresses.FetchProgressesListener() {
            @Override
            public void onSuccess(ArrayList<ProgressItem> progressItems) {
                if (progressItems.size() <= 0) {
                    _reachLast = true;
                }

                for (int i = 0; i < progressItems.size(); i++) {
                    _progresses.add(progressItems.get(i));
                }

                _updating = false;
                loadingBottomRL.setVisibility(View.GONE);
                _adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int errorCode, String message) {
                // _reachLast is left unchanged on failure, so a later scroll to the bottom tries
                // the same offset again.
                _updating = false;
                loadingBottomRL.setVisibility(View.GONE);
                Log.e("Fetch progress", String.valueOf(errorCode) + ":" + message);
            }
        });
    }
}
