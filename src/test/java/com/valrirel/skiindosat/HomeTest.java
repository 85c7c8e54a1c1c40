package com.valrirel.skiindosat;

import android.content.Intent;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valrirel.skiindosat.helper.ServerAPI;
import com.valrirel.skiindosat.model.singleton.Member;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's feed, its paging and refresh, the member's cart, and a refused session. */
public class HomeTest extends AppTestBase {

    private static RecyclerView list(android.app.Activity activity, int id) {
        RecyclerView recyclerView = (RecyclerView) activity.findViewById(id);
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        recyclerView.layout(0, 0, 480, recyclerView.getMeasuredHeight());
        return recyclerView;
    }

    private static final Class<?>[] SCREEN_OF_TYPE = {MasjidDonasiActivity.class, MasjidProgressDetailActivity.class,
            SkiNewsDetailActivity.class, SkiKajianDetailActivity.class, ZisNewsDetailActivity.class,
            ZisDonasiTematikActivity.class, ProgramsNewsDetailActivity.class};

    @Test
    public void feedShowsFirstPageAndARowOpensTheScreenOfItsType() throws Exception {
        newSession();
        MainActivity main = open(MainActivity.class);
        RecyclerView news = list(main, R.id.newsRV);
        assertEquals(10, news.getAdapter().getItemCount());
        assertEquals("Tabungan qurban dibuka", rowText(news, 0, R.id.contentTV));

        for (int position = 0; position < 10; position++) {
            news.findViewHolderForAdapterPosition(position).itemView.performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            String screen = intent.getComponent().getClassName();
            assertTrue(screen, java.util.Arrays.asList(SCREEN_OF_TYPE).toString().contains(screen));
            if (screen.equals(ZisNewsDetailActivity.class.getName())) {
                ZisNewsDetailActivity detail = open(ZisNewsDetailActivity.class, intent);
                assertEquals(rowText(news, position, R.id.contentTV), ((TextView) detail.findViewById(R.id.titleTV)).getText().toString());
                return;
            }
        }
        throw new AssertionError("no ZIS news row on the first page");
    }

    @Test
    public void scrollingToTheBottomPagesUntilAnEmptyPage() throws Exception {
        newSession();
        MainActivity main = open(MainActivity.class);
        NestedScrollView scroll = (NestedScrollView) main.findViewById(R.id.mainNSV);
        View loading = main.findViewById(R.id.loadingBottomRL);
        RecyclerView news = (RecyclerView) main.findViewById(R.id.newsRV);

        for (int page = 2; page <= 3; page++) {
            shadowOf(main.getMainLooper()).idle();
            scroll.scrollTo(0, Integer.MAX_VALUE / 2);
            assertEquals("page " + page + " asked for", View.VISIBLE, loading.getVisibility());
            settle();
        }
        assertEquals(20, news.getAdapter().getItemCount());

        shadowOf(main.getMainLooper()).idle();
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, Integer.MAX_VALUE / 2);
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void swipeRefreshAddsNothingTwiceAndStops() throws Exception {
        newSession();
        MainActivity main = open(MainActivity.class);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.findViewById(R.id.mainSRL);
        RecyclerView news = list(main, R.id.newsRV);
        String first = rowText(news, 0, R.id.contentTV);

        swipe.setRefreshing(true);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        settle();

        assertEquals(false, swipe.isRefreshing());
        assertEquals(10, news.getAdapter().getItemCount());
        assertEquals(first, rowText(list(main, R.id.newsRV), 0, R.id.contentTV));
    }

    @Test
    public void myCartListsTheMembersTransactions() throws Exception {
        newSession();
        HashMap<String, String> donation = new HashMap<>();
        donation.put("token", Member.getToken(RuntimeEnvironment.getApplication()));
        donation.put("data[type]", "2");
        donation.put("data[ammount]", "150000.0");
        assertEquals(200, ServerAPI.post("donations", donation).response);

        MainActivity main = open(MainActivity.class);
        click(main.findViewById(R.id.userIV));
        click(main.findViewById(R.id.myCartTV));
        MyCartActivity cart = follow(main, MyCartActivity.class);
        RecyclerView transactions = list(cart, R.id.transactionsRV);
        assertEquals(1, transactions.getAdapter().getItemCount());
        assertTrue(rowText(transactions, 0, R.id.ammountTV).startsWith("150"));
        assertEquals("Status : Created", rowText(transactions, 0, R.id.statusTV));
    }

    @Test
    public void anUnknownTokenEndsTheSessionAndReturnsToLogin() {
        RuntimeEnvironment.getApplication().getSharedPreferences("SKIINDOSATPREF", 0).edit()
                .putInt("idPref", 1).putString("loginToken", "stale").putBoolean("isloggedin", true).commit();
        MainActivity main = open(MainActivity.class);

        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("", Member.getToken(main));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
