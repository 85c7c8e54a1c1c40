/*
 * Builds the home screen: a toolbar with a drop-down user menu, a banner sized to the screen
 * width, four section tiles and a paged news list inside a scroll view. News arrives in pages from
 * News.fetch. refreshDown appends the page at the current list size when scrolling reaches the
 * bottom, and refreshUp (pull-to-refresh) prepends items newer than the current first one. The
 * loaders share _updating, which blocks a second request while one is pending, and _reachLast,
 * which stops paging after an empty page. _news backs the adapter, so each change is followed by
 * notifyDataSetChanged and tap positions index it directly.
 */
package com.valrirel.skiindosat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrirel.skiindosat.adapter.NewsAdapter;
import com.valrirel.skiindosat.helper.GeneralFunction;
import com.valrirel.skiindosat.helper.ItemClickSupport;
import com.valrirel.skiindosat.model.collection.News;
import com.valrirel.skiindosat.model.singleton.Member;
import com.valrirel.skiindosat.model.singleton.NewsItem;
import com.valrirel.skiindosat.service.StudyService;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MainActivity extends AppCompatActivity {
    /**
     * The banner keeps a 999:663 width-to-height ratio; only the ratio between these two values
     * matters.
     */
    public static final float BANNER_WIDTH_RATIO = 999.0f;
    public static final float BANNER_HEIGHT_RATIO = 663.0f;

    Toolbar toolbar;
    ImageView userIV;
    LinearLayout userMenuLL;
    TextView profileTV;
    TextView myCartTV;
    TextView changePasswordTV;
    TextView logoutTV;
    ImageView logoIV;
    SwipeRefreshLayout mainSRL;
    NestedScrollView mainNSV;
    ImageView bannerIV;
    RelativeLayout masjidRL;
    RelativeLayout skiRL;
    RelativeLayout zisRL;
    RelativeLayout programsRL;
    RecyclerView newsRV;
    RelativeLayout loadingBottomRL;

    /**
     * Set by both loaders before fetching and cleared on both success and error, so a failed
     * request does not block later loads.
     */
    private boolean _updating = false;
    /**
     * Becomes true after a page comes back empty and is not reset anywhere in this class, so
     * bottom paging stops for the life of the activity while pull-to-refresh still works.
     */
    private boolean _reachLast = false;
    /**
     * Shared with the NewsAdapter, which renders it; change it only together with a
     * notifyDataSetChanged call.
     */
    private ArrayList<NewsItem> _news;
    private NewsAdapter _newsAdapter;
    private LinearLayoutManager _manager;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the inflated views pick
        // it up.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        userIV = (ImageView) findViewById(R.id.userIV);
        userMenuLL = (LinearLayout) findViewById(R.id.userMenuLL);
        profileTV = (TextView) findViewById(R.id.profileTV);
        myCartTV = (TextView) findViewById(R.id.myCartTV);
        changePasswordTV = (TextView) findViewById(R.id.changePasswordTV);
        logoutTV = (TextView) findViewById(R.id.logoutTV);
        logoIV = (ImageView) findViewById(R.id.logoIV);
        mainSRL = (SwipeRefreshLayout) findViewById(R.id.mainSRL);
        mainNSV = (NestedScrollView) findViewById(R.id.mainNSV);
        bannerIV = (ImageView) findViewById(R.id.bannerIV);
        masjidRL = (RelativeLayout) findViewById(R.id.masjidRL);
        skiRL = (RelativeLayout) findViewById(R.id.skiRL);
        zisRL = (RelativeLayout) findViewById(R.id.zisRL);
        programsRL = (RelativeLayout) findViewById(R.id.programsRL);
        newsRV = (RecyclerView) findViewById(R.id.newsRV);
        loadingBottomRL = (RelativeLayout) findViewById(R.id.loadingBottomRL);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        // Runs on every onCreate, including recreation after a configuration change.
        StudyService.scheduleStudyAlarm(this);

        userIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the avatar toggles the menu: GONE becomes VISIBLE, and any other state
                // becomes GONE.
                if (userMenuLL.getVisibility() == View.GONE) {
                    userMenuLL.setVisibility(View.VISIBLE);
                } else {
                    userMenuLL.setVisibility(View.GONE);
                }
            }
        });

        profileTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, ProfileActivity.class);
                startActivity(intent);
            }
        });

        myCartTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, MyCartActivity.class);
                startActivity(intent);
            }
        });

        changePasswordTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, ChangePasswordActivity.class);
                startActivity(intent);
            }
        });

        logoutTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Member.logout(MainActivity.this);
            }
        });

        logoIV.setLayoutParams(GeneralFunction.getLogoLayoutParams(this));

        // The display's width in pixels becomes the banner width.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int bannerWidth = size.x;
        // The width is divided before multiplying, in float, and the result is truncated: a
        // 1080-pixel width gives 1080 / 999 * 663 ≈ 716.76, so the banner is 716 pixels high.
        int bannerHeight = (int) (bannerWidth / BANNER_WIDTH_RATIO * BANNER_HEIGHT_RATIO);
        RelativeLayout.LayoutParams bannerParam = new RelativeLayout.LayoutParams(bannerWidth, bannerHeight);
        bannerIV.setLayoutParams(bannerParam);

        masjidRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, MasjidActivity.class);
                startActivity(intent);
            }
        });

        skiRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, SkiActivity.class);
                startActivity(intent);
            }
        });

        zisRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, ZisActivity.class);
                startActivity(intent);
            }
        });

        programsRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, ProgramsActivity.class);
                startActivity(intent);
            }
        });

        mainNSV.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The scroll view's last child holds the content; diff is how far its bottom lies
                // below the visible bottom edge.
                View view = mainNSV.getChildAt(mainNSV.getChildCount() - 1);
                int diff = view.getBottom() - (mainNSV.getHeight() + mainNSV.getScrollY());

                // Only an exact zero (scrolled fully to the end) triggers the next page; the flags
                // stop repeat calls while a page loads and after the last page.
                if (diff == 0 && !_updating && !_reachLast) {
                    refreshDown();
                }
            }
        });

        _news = new ArrayList<NewsItem>();
        _newsAdapter = new NewsAdapter(_news);
        _manager = new LinearLayoutManager(this);
        // Nested scrolling is off so the outer NestedScrollView does all the scrolling, which is
        // why bottom detection is done on the scroll view rather than on the RecyclerView.
        newsRV.setHasFixedSize(false);
        newsRV.setNestedScrollingEnabled(false);
        newsRV.setLayoutManager(_manager);
        newsRV.setAdapter(_newsAdapter);
        ItemClickSupport.addTo(newsRV).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // The position indexes _news directly, which holds because the adapter is built on
                // the same list.
                NewsItem newsItem = _news.get(position);

                // The news type selects the detail screen to open
                if (newsItem.getType() == 0) {
                    Intent intent = new Intent(MainActivity.this, MasjidDonasiActivity.class);
                    startActivity(intent);
                } else if (newsItem.getType() == 1) {
                    Intent intent = new Intent(MainActivity.this, MasjidProgressDetailActivity.class);
                    intent.putExtra("id", newsItem.getId());
                    startActivity(intent);
                } else if (newsItem.getType() == 2) {
                    Intent intent = new Intent(MainActivity.this, SkiNewsDetailActivity.class);
                    intent.putExtra("id", newsItem.getId());
                    startActivity(intent);
                } else if (newsItem.getType() == 3) {
                    Intent intent = new Intent(MainActivity.this, SkiKajianDetailActivity.class);
                    intent.putExtra("id", newsItem.getId());
                    startActivity(intent);
                } else if (newsItem.getType() == 4) {
                    Intent intent = new Intent(MainActivity.this, ZisNewsDetailActivity.class);
                    intent.putExtra("id", newsItem.getId());
                    startActivity(intent);
                } else if (newsItem.getType() == 5) {
                    Intent intent = new Intent(MainActivity.this, ZisDonasiTematikActivity.class);
                    intent.putExtra("id", newsItem.getId());
                    startActivity(intent);
                } else if (newsItem.getType() == 6) {
                    Intent intent = new Intent(MainActivity.this, ProgramsNewsDetailActivity.class);
                    intent.putExtra("id", newsItem.getId());
                    startActivity(intent);
                }
            }
        });

        mainSRL.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshUp();
            }
        });

        // With _news still empty this loads offset 0, and because it sets _updating, a scroll
        // event cannot start a parallel load.
        refreshDown();
    }

    private void refreshUp() {
        // While a page load runs, a refresh would shift the offset it asked for: it is skipped.
        if (_updating) {
            mainSRL.setRefreshing(false);
            return;
        }
        _updating = true;

        // Offset 0 asks for the newest page, which is merged ahead of the current list.
        News.fetch(this, 0, new News.FetchNewsListener() {
            @Override
            public void onSuccess(ArrayList<NewsItem> list) {
                // With an empty list the marker stays 0, so only a fetched item whose id is 0
                // would end the merge early.
                int firstNewsId = 0;
                if (_news.size() > 0) {
                    firstNewsId = _news.get(0).getId();
                }

                for (int i = 0; i < list.size(); i++) {
                    NewsItem newsItem = list.get(i);

                    // Stops at the first item already shown; if the current first item is not in
                    // this page, every fetched item is placed ahead of the old list.
                    if (newsItem.getId() == firstNewsId) {
                        break;
                    }

                    // Inserting each item at its own index keeps the fetched order. For example,
                    // fetched [C, B, A] with A already first becomes [C, B, A, ...].
                    _news.add(i, newsItem);
                }

                _updating = false;
                mainSRL.setRefreshing(false);
                _newsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int code, String message) {
                _updating = false;
                mainSRL.setRefreshing(false);
                Log.e("Fetch news", String.valueOf(code) + ":" + message);
            }
        });
    }

    private void refreshDown() {
        // Unlike refreshUp, this method does not check _updating itself; its callers, the scroll
        // listener and onCreate, only call it when no load is running.
        _updating = true;
        loadingBottomRL.setVisibility(View.VISIBLE);

        // The current size is the offset: with 20 items shown, the request asks for items from
        // index 20 on.
        News.fetch(this, _news.size(), new News.FetchNewsListener() {
            @Override
            public void onSuccess(ArrayList<NewsItem> list) {
                // An empty page marks the end; the loop below then adds nothing and only the
                // loading view is hidden.
                if (list.size() <= 0) {
                    _reachLast = true;
                }

                for (int i = 0; i < list.size(); i++) {
                    _news.add(list.get(i));
                }

                _updating = false;
                loadingBottomRL.setVisibility(View.GONE);
                _newsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int code, String message) {
                // Errors are only logged and _reachLast is left unchanged, so scrolling to the
                // bottom again retries the same offset.
                _updating = false;
                loadingBottomRL.setVisibility(View.GONE);
                Log.e("Fetch news", String.valueOf(code) + ":" + message);
            }
        });
    }
}
