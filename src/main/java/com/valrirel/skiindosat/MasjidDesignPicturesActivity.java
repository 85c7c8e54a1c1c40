/*
 * Lists the design pictures of one category in an endless, pull-to-refresh list and opens a
 * full-screen pager on tap. onCreate wires the RecyclerView, its scroll listener and the refresh
 * gesture, then starts the first page load. Later pages load when the end of the list comes into
 * view, and a pull merges newer items in at the top. Both loads go through Designs.fetch and share
 * the _updating flag, so a pull is skipped while any load runs and the scroll listener waits until
 * that load ends.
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

import com.valrirel.skiindosat.adapter.DesignAdapter;
import com.valrirel.skiindosat.helper.GeneralFunction;
import com.valrirel.skiindosat.helper.ItemClickSupport;
import com.valrirel.skiindosat.model.collection.Designs;
import com.valrirel.skiindosat.model.singleton.Design;

import java.util.ArrayList;

public class MasjidDesignPicturesActivity extends AppCompatActivity {
    /**
     * Category number from the launching intent, passed on to every fetch.
     */
    private int _category;

    private ArrayList<Design> _designs;
    private ArrayList<String> _urls;
    private DesignAdapter _adapter;
    private LinearLayoutManager _manager;
    private int _firstId;
    /**
     * True from the start of a fetch until its success or error callback, in either direction.
     */
    private boolean _updating;
    /**
     * Set once a page load returns no items; after that the scroll listener never asks for more.
     */
    private boolean _reachLast;

    Toolbar toolbar;
    ImageView logoIV;
    SwipeRefreshLayout designSRL;
    RecyclerView designRV;
    RelativeLayout loadingBottomRL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_masjid_design_pictures);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        logoIV = (ImageView) findViewById(R.id.logoIV);
        designSRL = (SwipeRefreshLayout) findViewById(R.id.designSRL);
        designRV = (RecyclerView) findViewById(R.id.designRV);
        loadingBottomRL = (RelativeLayout) findViewById(R.id.loadingBottomRL);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);

        logoIV.setLayoutParams(GeneralFunction.getLogoLayoutParams(this));

        _category = getIntent().getIntExtra("category", 0);
        _designs = new ArrayList<Design>();
        _firstId = 0;
        _updating = false;
        // _designs is handed to the adapter here and afterwards only changed in place, each change
        // followed by notifyDataSetChanged.
        _adapter = new DesignAdapter(_designs);
        _manager = new LinearLayoutManager(this);
        designRV.setLayoutManager(_manager);
        designRV.setAdapter(_adapter);
        designRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int visibleItemCount = _manager.getChildCount();
                int totalItemCount = _manager.getItemCount();
                int firstVisibleItem = _manager.findFirstVisibleItemPosition();

                // Fires when the last item is in view. For example, with 10 items, first visible 6
                // and 4 visible, 4 + 6 >= 10 starts a page load unless one is running or the end
                // was reached.
                if (visibleItemCount + firstVisibleItem >= totalItemCount && !_updating && !_reachLast) {
                    refreshDown();
                }
            }
        });

        // on item click
        ItemClickSupport.addTo(designRV).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                Intent intent = new Intent(MasjidDesignPicturesActivity.this, MasjidDesignPictureActivity.class);
                // The URL list is rebuilt from _designs on every tap, so it matches the list at
                // that moment and position indexes it directly.
                _urls = new ArrayList<String>();
                for (int i = 0; i < _designs.size(); i++) {
                    _urls.add(_designs.get(i).getUrl());
                }
                intent.putExtra("urls", _urls);
                intent.putExtra("currPos", position);
                startActivity(intent);
            }
        });

        designSRL.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshUp();
            }
        });

        // The list is still empty, so this first load asks from offset 0.
        refreshDown();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reloads the first page and puts any items newer than the current head in front of it.
     */
    private void refreshUp() {
        // While a page load runs, a refresh would shift the offset it asked for: it is skipped.
        if (_updating) {
            designSRL.setRefreshing(false);
            return;
        }
        _updating = true;

        // Passing 0 asks for the first page, the same start refreshDown uses while the list is
        // empty.
        Designs.fetch(this, _category, 0, new Designs.FetchDesignsListener() {
            @Override
            public void onSuccess(ArrayList<Design> designs) {
                // Items are inserted until the current head shows up. With head id 7 and a
                // response of ids 9, 8, 7, 6, ids 9 and 8 go to indexes 0 and 1 and the loop stops
                // at 7. With an empty list, every item is inserted unless one has id 0.
                int firstDesignId = 0;
                if (_designs.size() > 0) {
                    firstDesignId = _designs.get(0).getId();
                }
                for (int i = 0; i < designs.size(); i++) {
                    Design design = designs.get(i);
                    if (design.getId() == firstDesignId) {
                        break;
                    }
                    // Each insert goes to its own index, so items keep the response order.
                    _designs.add(i, design);
                }

                _updating = false;
                // The spinner is stopped on both success and error, or the refresh indicator would
                // keep turning.
                designSRL.setRefreshing(false);
                _adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int statusCode, String message) {
                _updating = false;
                designSRL.setRefreshing(false);
                Log.e("Fetch design", String.valueOf(statusCode) + ":" + message);
            }
        });
    }

    /**
     * Appends the next page. It is called from onCreate and from the scroll listener, which only
     * calls it while _updating and _reachLast are false.
     */
    private void refreshDown() {
        _updating = true;
        loadingBottomRL.setVisibility(View.VISIBLE);

        // The current size is the offset, so after 20 items the next call asks from 20.
        Designs.fetch(this, _category, _designs.size(), new Designs.FetchDesignsListener() {
            @Override
            public void onSuccess(ArrayList<Design> designs) {
                // An empty page marks the end; it still clears _updating and hides the footer
                // below.
                if (designs.size() <= 0) {
                    _reachLast = true;
                }
                for (int i = 0; i < designs.size(); i++) {
                    _designs.add(designs.get(i));
                }

                _updating = false;
                loadingBottomRL.setVisibility(View.GONE);
                _adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int statusCode, String message) {
                // Clearing _updating on error lets the next scroll to the end try the same page
                // again.
                _updating = false;
                loadingBottomRL.setVisibility(View.GONE);
                Log.e("Fetch design", String.valueOf(statusCode) + ":" + message);
            }
        });
    }
}
