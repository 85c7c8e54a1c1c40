/*
 * Shows a paged list of thematic donation items, fetching each page from TematicDonations.fetch
 * with an offset equal to the number of items already held. The single list _tematicDonations
 * backs the adapter and is changed in place by both loaders. refreshDown appends the next page
 * when scrolling reaches the end of the list. refreshUp, started by swipe-to-refresh, fetches
 * offset 0 and inserts newer items at the top. The _updating flag keeps a pull refresh or scroll
 * load from starting while another fetch is running, and _reachLast stops paging once a page comes
 * back empty.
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

import com.valrirel.skiindosat.adapter.TematicDonationAdapter;
import com.valrirel.skiindosat.helper.GeneralFunction;
import com.valrirel.skiindosat.model.collection.TematicDonations;
import com.valrirel.skiindosat.model.singleton.TematicDonationItem;

import java.util.ArrayList;

public class ZisDonasiTematikActivity extends AppCompatActivity {
    Toolbar toolbar;
    ImageView logoIV, homeIV;
    SwipeRefreshLayout tematicDonationSRL;
    RecyclerView tematicDonationRV;
    RelativeLayout loadingBottomRL;

    /**
     * Both loaders add to this list in place rather than replacing it, then call
     * notifyDataSetChanged on the adapter that was built with it.
     */
    private ArrayList<TematicDonationItem> _tematicDonations;
    private TematicDonationAdapter _adapter;
    private LinearLayoutManager _manager;
    /**
     * _updating is true from the start of a fetch until its success or error callback runs.
     * _reachLast turns true on the first empty page and is never reset here, so a pull refresh
     * does not re-enable paging.
     */
    private boolean _updating = false, _reachLast=false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zis_donasi_tematik);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        logoIV = (ImageView) findViewById(R.id.logoIV);
        tematicDonationSRL = (SwipeRefreshLayout) findViewById(R.id.tematicDonationSRL);
        tematicDonationRV = (RecyclerView) findViewById(R.id.tematicDonationRV);
        loadingBottomRL = (RelativeLayout) findViewById(R.id.loadingBottomRL);
        homeIV = (ImageView) findViewById(R.id.homeIV);

        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();
        // The toolbar shows the logo instead of a title; the up arrow is handled in
        // onOptionsItemSelected.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);

        logoIV.setLayoutParams(GeneralFunction.getLogoLayoutParams(this));

        _tematicDonations = new ArrayList<>();
        _adapter = new TematicDonationAdapter(_tematicDonations);
        _manager = new LinearLayoutManager(this);

        tematicDonationRV.setLayoutManager(_manager);
        tematicDonationRV.setAdapter(_adapter);
        tematicDonationRV.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: with 10 items loaded, 4 rows on screen and the first visible at
                // position 6, 4 + 6 = 10 >= 10, so the page at offset 10 is requested.
                int visibleItemCount = _manager.getChildCount();
                int totalItemCount = _manager.getItemCount();
                int firstVisibleItem = _manager.findFirstVisibleItemPosition();
                // load the next page once the end of the list is visible
                if ((visibleItemCount+firstVisibleItem)>=totalItemCount && !_updating && !_reachLast) {
                    refreshDown();
                }
            }
        });
        tematicDonationSRL.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshUp();
            }
        });
        // Loads the first page: the list is empty, so the offset is 0.
        refreshDown();

        homeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mainIntent = new Intent(ZisDonasiTematikActivity.this, MainActivity.class);
                // NEW_TASK together with CLEAR_TASK starts MainActivity in a fresh task, dropping
                // this screen and everything under it.
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(mainIntent);
            }
        });
    }
    public boolean onOptionsItemSelected(MenuItem item){
        int id = item.getItemId();
        // The up arrow closes the screen, but the item is still passed to the superclass and its
        // result is returned.
        if (id == android.R.id.home) { finish(); }
        return super.onOptionsItemSelected(item);
    }

    private void refreshUp(){
        // While a page load runs, a refresh would shift the offset it asked for: it is skipped.
        if (_updating) {
            tematicDonationSRL.setRefreshing(false);
            return;
        }
        _updating = true;
        TematicDonations.fetch(ZisDonasiTematikActivity.this, 0, new TematicDonations.FetchTematicDonationsListener() {
            @Override
            public void onSuccess(ArrayList<TematicDonationItem> tematicDonationItems) {
                // When the list is empty, 0 is the stop id, so the whole page is inserted unless
                // one of its items has id 0.
                int firstTematicDonationId = 0;
                if (_tematicDonations.size()>0) { firstTematicDonationId = _tematicDonations.get(0).getId(); }
                // prepend items until reaching the one already at the top
                for (int i=0;i<tematicDonationItems.size();i++) {
                    TematicDonationItem tematicDonationItem = tematicDonationItems.get(i);

                    // Example: the list starts with id 7 and the page returns ids 9, 8, 7, 6. Id 9
                    // goes to index 0 and id 8 to index 1, then the loop stops at 7, so the new
                    // items keep server order above the old ones.
                    if (tematicDonationItem.getId() == firstTematicDonationId) {
                        break;
                    } else {
                        _tematicDonations.add(i, tematicDonationItem);
                    }
                }
                // The flag is cleared on both success and error, so neither outcome blocks later
                // loads.
                _updating = false;
                tematicDonationSRL.setRefreshing(false);
                _adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int statusCode, String message) {
                _updating = false;
                tematicDonationSRL.setRefreshing(false);
                Log.e("Fetch tematic donation", String.valueOf(statusCode) + ":" + message);
            }
        });
    }
    private void refreshDown(){
        // This method does not check the flag itself. The scroll listener checks _updating and
        // _reachLast before calling it, and onCreate calls it once while the list is still empty.
        _updating = true;
        loadingBottomRL.setVisibility(View.VISIBLE);
        // Example: with 20 items held, the offset is 20, so the request continues right after the
        // last loaded item.
        TematicDonations.fetch(ZisDonasiTematikActivity.this, _tematicDonations.size(), new TematicDonations.FetchTematicDonationsListener() {
            @Override
            public void onSuccess(ArrayList<TematicDonationItem> tematicDonationItems) {
                // An empty page is taken as the end of the data, and the scroll listener stops
                // calling this method.
                if (tematicDonationItems.size()<=0) { _reachLast=true; }
                for (int i=0;i<tematicDonationItems.size();i++) {
                    TematicDonationItem tematicDonationItem = tematicDonationItems.get(i);

                    _tematicDonations.add(tematicDonationItem);
                }
                _updating = false;
                loadingBottomRL.setVisibility(View.GONE);
                _adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int statusCode, String message) {
                // After an error, the list size is unchanged, so the next scroll to the end
                // retries the same offset.
                _updating = false;
                loadingBottomRL.setVisibility(View.GONE);
                Log.e("Fetch tematic donations", String.valueOf(statusCode) + ":" + message);
            }
        });
    }
}
