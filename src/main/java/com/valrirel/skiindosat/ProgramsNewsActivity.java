/*
 * Shows a list of programs news that grows in two directions: scrolling to the bottom loads the
 * next page, and pulling down at the top brings in newer items. Both paths call ProgramsNews.fetch
 * with an offset. refreshDown asks from the current list size and appends what comes back.
 * refreshUp asks from offset 0 and inserts items at the front until it meets the id that is
 * already first. The adapter is given the list once and reads it in place, so every change is
 * followed by notifyDataSetChanged. The _updating flag keeps a second fetch from starting while
 * one is running, and _reachLast stops paging after an empty page.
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

import com.valrirel.skiindosat.adapter.ProgramsNewsAdapter;
import com.valrirel.skiindosat.helper.GeneralFunction;
import com.valrirel.skiindosat.model.collection.ProgramsNews;
import com.valrirel.skiindosat.model.singleton.ProgramsNewsItem;

import java.util.ArrayList;

public class ProgramsNewsActivity extends AppCompatActivity {

    Toolbar toolbar;
    ImageView logoIV;

    ImageView homeIV;

    SwipeRefreshLayout programsNewsSRL;
    RecyclerView programsNewsRV;
    RelativeLayout loadingBottomRL;

    /**
     * The adapter holds this same list object, so it must be changed in place and never replaced
     * by a new list.
     */
    private ProgramsNewsAdapter _adapter;
    private ArrayList<ProgramsNewsItem> _programsNews;
    private LinearLayoutManager _manager;

    /**
     * True from the start of a fetch until its callback runs; both onSuccess and onError clear it,
     * so a failed fetch does not block later loads.
     */
    private boolean _updating = false;
    /**
     * Set once a page comes back empty; nothing here sets it back to false, so bottom paging stays
     * off for the rest of the activity's life.
     */
    private boolean _reachLast = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_programs_news);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        logoIV = (ImageView) findViewById(R.id.logoIV);
        programsNewsSRL = (SwipeRefreshLayout) findViewById(R.id.programsNewsSRL);
        programsNewsRV = (RecyclerView) findViewById(R.id.programsNewsRV);
        loadingBottomRL = (RelativeLayout) findViewById(R.id.loadingBottomRL);

        homeIV = (ImageView) findViewById(R.id.homeIV);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The title is hidden so the toolbar shows only the logo, and the up arrow is handled in
        // onOptionsItemSelected.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);

        logoIV.setLayoutParams(GeneralFunction.getLogoLayoutParams(this));

        _programsNews = new ArrayList<ProgramsNewsItem>();
        _adapter = new ProgramsNewsAdapter(_programsNews);
        _manager = new LinearLayoutManager(this);
        programsNewsRV.setLayoutManager(_manager);
        programsNewsRV.setAdapter(_adapter);
        programsNewsRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = _manager.getChildCount();
                int totalItemCount = _manager.getItemCount();
                int firstVisibleItem = _manager.findFirstVisibleItemPosition();
                // The check is true when the last visible row is the last item. For example, 5
                // rows on screen starting at position 15 out of 20 items gives 5 + 15 = 20 >= 20,
                // so the next page is requested.
                if (visibleItemCount + firstVisibleItem >= totalItemCount) {
                    // The scroll callback fires many times per gesture; without this guard, each
                    // call would start another fetch with the same offset.
                    if (!_updating && !_reachLast) {
                        refreshDown();
                    }
                }
            }
        });
        programsNewsSRL.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshUp();
            }
        });

        // The list is still empty here, so this first load asks from offset 0.
        refreshDown();

        homeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProgramsNewsActivity.this, MainActivity.class);
                // CLEAR_TASK together with NEW_TASK removes every screen in the task and starts
                // MainActivity as the only one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // The up arrow closes this screen; the call still falls through to super.
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    private void refreshUp() {
        // While a page load runs, a refresh would shift the offset it asked for: it is skipped.
        if (_updating) {
            programsNewsSRL.setRefreshing(false);
            return;
        }
        _updating = true;
        // Offset 0 asks for the newest items, which are compared against what is already shown.
        ProgramsNews.fetch(this, 0, new ProgramsNews.FetchProgramsNewsListener() {
            @Override
            public void onSuccess(ArrayList<ProgramsNewsItem> programsNews) {
                // On an empty list the id stays 0, so every fetched item is inserted unless one of
                // them has id 0.
                int firstProgramsNewsId = 0;
                if (_programsNews.size() > 0) {
                    firstProgramsNewsId = _programsNews.get(0).getId();
                }

                for (int i = 0; i < programsNews.size(); i++) {
                    ProgramsNewsItem programsNewsItem = programsNews.get(i);
                    // Reaching the item that is already first means the rest of the page is
                    // already shown. If that id is not in the page, all fetched items are inserted
                    // above the old ones.
                    if (programsNewsItem.getId() == firstProgramsNewsId) {
                        break;
                    } else {
                        // Inserting each item at its own index keeps the fetched order, e.g. new
                        // items A, B above old item C end up as A, B, C.
                        _programsNews.add(i, programsNewsItem);
                    }
                }

                _updating = false;
                programsNewsSRL.setRefreshing(false);
                _adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int statusCode, String message) {
                // The flag and the spinner are reset so the user can pull again to retry.
                _updating = false;
                programsNewsSRL.setRefreshing(false);
                Log.e("Fetch programs news", String.valueOf(statusCode) + ":" + message);
            }
        });
    }

    /**
     * The offset is the number of items already held. For example, with 10 items loaded the
     * request starts at 10.
     */
    private void refreshDown() {
        _updating = true;
        loadingBottomRL.setVisibility(View.VISIBLE);
        ProgramsNews.fetch(this, _programsNews.size(), new ProgramsNews.FetchProgramsNewsListener() {
            @Override
            public void onSuccess(ArrayList<ProgramsNewsItem> programsNews) {
                // An empty page marks the end of the list, and the scroll listener then stops
                // asking for more.
                if (programsNews.size() <= 0) {
                    _reachLast = true;
                }

                for (int i = 0; i < programsNews.size(); i++) {
                    ProgramsNewsItem programsNewsItem = programsNews.get(i);
                    _programsNews.add(programsNewsItem);
                }

                _updating = false;
                // The footer spinner shown at the start of the load is hidden again on both
                // success and error.
                loadingBottomRL.setVisibility(View.GONE);
                _adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int statusCode, String message) {
                _updating = false;
                loadingBottomRL.setVisibility(View.GONE);
                Log.e("Fetch programs news", String.valueOf(statusCode) + ":" + message);
            }
        });
    }

}
