/*
 * Shows a list of study items for one category, paged the same way as the programs news list. The
 * category comes from the intent's "category" extra and chooses both the title and the filter
 * passed to every Studies.fetch call. Scrolling to the end calls refreshDown, which fetches from
 * the current list size and appends. Pulling down calls refreshUp, which fetches from offset 0 and
 * inserts new items at the front until it meets the id already shown first. The shared _updating
 * flag keeps fetches from overlapping, and _reachLast stops paging once an empty page comes back.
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
import android.widget.TextView;

import com.valrirel.skiindosat.adapter.StudyAdapter;
import com.valrirel.skiindosat.helper.GeneralFunction;
import com.valrirel.skiindosat.model.collection.Studies;
import com.valrirel.skiindosat.model.singleton.StudyItem;

import java.util.ArrayList;

public class SkiKajianActivity extends AppCompatActivity {

    Toolbar toolbar;
    TextView titleTV;
    ImageView logoIV;

    SwipeRefreshLayout studySRL;
    RecyclerView studyRV;
    RelativeLayout loadingBottomRL;

    ImageView homeIV;

    /**
     * Read once in onCreate and sent unchanged with every fetch, so all pages come from the same
     * category.
     */
    private int _category;
    private StudyAdapter _adapter;
    /**
     * The adapter holds this same list object, so it must be changed in place, followed by
     * notifyDataSetChanged.
     */
    private ArrayList<StudyItem> _studies;
    private LinearLayoutManager _manager;

    /**
     * True from the start of a fetch until its callback runs; both onSuccess and onError clear it,
     * so a failed load does not block the next one.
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
        setContentView(R.layout.activity_ski_kajian);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleTV = (TextView) findViewById(R.id.titleTV);
        logoIV = (ImageView) findViewById(R.id.logoIV);
        studySRL = (SwipeRefreshLayout) findViewById(R.id.studySRL);
        studyRV = (RecyclerView) findViewById(R.id.studyRV);
        loadingBottomRL = (RelativeLayout) findViewById(R.id.loadingBottomRL);

        homeIV = (ImageView) findViewById(R.id.homeIV);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);

        logoIV.setLayoutParams(GeneralFunction.getLogoLayoutParams(this));

        // With no extra the category is 1.
        _category = getIntent().getIntExtra("category", 1);
        if (_category == 1) {
            titleTV.setText("Kajian Rutin");
        } else if (_category == 2) {
            titleTV.setText("Kajian Non Rutin");
        } else if (_category == 3) {
            titleTV.setText("Kegiatan Ramadhan");
        } else {
            titleTV.setText("Kajian Qur'an");
        }

        _studies = new ArrayList<StudyItem>();
        _adapter = new StudyAdapter(_studies);
        _manager = new LinearLayoutManager(this);
        studyRV.setLayoutManager(_manager);
        studyRV.setAdapter(_adapter);
        studyRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = _manager.getChildCount();
                int totalItemCount = _manager.getItemCount();
                int firstVisibleItem = _manager.findFirstVisibleItemPosition();
                // The check is true when the last visible row is the last item. For example, 4
                // rows on screen from position 6 out of 10 items gives 4 + 6 = 10 >= 10, so the
                // next page is requested.
                if (visibleItemCount + firstVisibleItem >= totalItemCount) {
                    // The scroll callback fires many times per gesture; without this guard, each
                    // call would start another fetch with the same offset.
                    if (!_updating && !_reachLast) {
                        refreshDown();
                    }
                }
            }
        });
        studySRL.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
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
                Intent intent = new Intent(SkiKajianActivity.this, MainActivity.class);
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
            studySRL.setRefreshing(false);
            return;
        }
        _updating = true;
        // Offset 0 asks for the newest items of the category, which are compared against the
        // list's current head.
        Studies.fetch(this, _category, 0, new Studies.FetchStudiesListener() {
            @Override
            public void onSuccess(ArrayList<StudyItem> studies) {
                // On an empty list the id stays 0, so every fetched item is inserted unless one of
                // them has id 0.
                int firstStudyId = 0;
                if (_studies.size() > 0) {
                    firstStudyId = _studies.get(0).getId();
                }

                for (int i = 0; i < studies.size(); i++) {
                    StudyItem study = studies.get(i);
                    // Reaching the id that is already first means the rest of the page is already
                    // shown. If that id is absent, the whole page goes in above the old items.
                    if (study.getId() == firstStudyId) {
                        break;
                    } else {
                        // Inserting each item at its own index keeps the fetched order, e.g. new
                        // items A, B above old item C end up as A, B, C.
                        _studies.add(i, study);
                    }
                }

                _updating = false;
                studySRL.setRefreshing(false);
                _adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int statusCode, String message) {
                // The flag and the spinner are reset so a later pull can retry.
                _updating = false;
                studySRL.setRefreshing(false);
                Log.e("Fetch studies", String.valueOf(statusCode) + ":" + message);
            }
        });
    }

    /**
     * The offset is the count already held. For example, with 20 studies loaded the request starts
     * at 20 within the same category.
     */
    private void refreshDown() {
        _updating = true;
        loadingBottomRL.setVisibility(View.VISIBLE);
        Studies.fetch(this, _category, _studies.size(), new Studies.FetchStudiesListener() {
            @Override
            public void onSuccess(ArrayList<StudyItem> studies) {
                // An empty page marks the end of the list, and the scroll listener then stops
                // asking for more.
                if (studies.size() <= 0) {
                    _reachLast = true;
                }

                for (int i = 0; i < studies.size(); i++) {
                    StudyItem study = studies.get(i);
                    _studies.add(study);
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
                Log.e("Fetch studies", String.valueOf(statusCode) + ":" + message);
            }
        });
    }

}
