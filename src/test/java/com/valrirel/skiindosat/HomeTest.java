/*
 * Drives the home screen and the cart through Robolectric, using the helpers in AppTestBase. Most
 * tests first register and log in a fresh member, so the feed and transactions start from a known
 * account. Screen tests open MainActivity, lay out a list, and then assert on row text, paging,
 * refresh order and navigation. Two tests bind adapters directly to check row styling and time
 * format without any request. The last test seeds the stored login with an unknown token and
 * checks that the app logs out.
 */
package com.valrirel.skiindosat;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valrirel.skiindosat.adapter.NewsAdapter;
import com.valrirel.skiindosat.adapter.TransactionAdapter;
import com.valrirel.skiindosat.helper.ServerAPI;
import com.valrirel.skiindosat.model.singleton.Member;
import com.valrirel.skiindosat.model.singleton.NewsItem;
import com.valrirel.skiindosat.model.singleton.Transaction;

import org.joda.time.DateTime;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's feed, its paging and refresh, the member's cart, and a refused session. */
public class HomeTest extends AppTestBase {

    /**
     * Activities a feed row may open; the check below matches a started class name as a substring
     * of this array's string form.
     */
    private static final Class<?>[] SCREEN_OF_TYPE = {MasjidDonasiActivity.class, MasjidProgressDetailActivity.class,
            SkiNewsDetailActivity.class, SkiKajianDetailActivity.class, ZisNewsDetailActivity.class,
            ZisDonasiTematikActivity.class, ProgramsNewsDetailActivity.class};

    @Test
    public void feedShowsFirstPageAndARowOpensTheScreenOfItsType() throws Exception {
        newSession();
        MainActivity main = open(MainActivity.class);
        RecyclerView news = list(main, R.id.newsRV);
        assertEquals(10, news.getAdapter().getItemCount());
        // Row 0 is the first item of the first page in the server's order.
        assertEquals("Tabungan qurban dibuka", rowText(news, 0, R.id.contentTV));

        for (int position = 0; position < 10; position++) {
            // Clicks rows in order until one opens ZIS news; each earlier click must still have
            // started some screen from the list.
            news.findViewHolderForAdapterPosition(position).itemView.performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            String screen = intent.getComponent().getClassName();
            assertTrue(screen, java.util.Arrays.asList(SCREEN_OF_TYPE).toString().contains(screen));
            if (screen.equals(ZisNewsDetailActivity.class.getName())) {
                ZisNewsDetailActivity detail = open(ZisNewsDetailActivity.class, intent);
                // The detail title must equal the feed row's text, which shows the row sent the
                // right item to the detail screen.
                assertEquals(rowText(news, position, R.id.contentTV), ((TextView) detail.findViewById(R.id.titleTV)).getText().toString());
                return;
            }
        }
        // Reached only if none of the ten first-page rows opens ZIS news.
        throw new AssertionError("no ZIS news row on the first page");
    }

    @Test
    public void scrollingToTheBottomPagesUntilAnEmptyPage() throws Exception {
        newSession();
        MainActivity main = open(MainActivity.class);
        NestedScrollView scroll = (NestedScrollView) main.findViewById(R.id.mainNSV);
        View loading = main.findViewById(R.id.loadingBottomRL);
        RecyclerView news = (RecyclerView) main.findViewById(R.id.newsRV);

        // Two scrolls to the bottom should request pages 2 and 3; the loading footer must be
        // visible before settle() lets the request finish.
        for (int page = 2; page <= 3; page++) {
            // Idles the main looper before scrolling, so work queued by the previous page load has
            // run.
            shadowOf(main.getMainLooper()).idle();
            // Half of Integer.MAX_VALUE is far past any content height, and NestedScrollView
            // clamps it to the bottom.
            scroll.scrollTo(0, Integer.MAX_VALUE / 2);
            assertEquals("page " + page + " asked for", View.VISIBLE, loading.getVisibility());
            settle();
        }
        // 20 rows means 10 from the first page plus 10 from page 2; page 3 added nothing.
        assertEquals(20, news.getAdapter().getItemCount());

        shadowOf(main.getMainLooper()).idle();
        // Scrolling to the top and back down makes a fresh bottom scroll; the footer staying
        // hidden shows that an empty page stops further loading.
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, Integer.MAX_VALUE / 2);
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void swipeRefreshPutsNewerNewsOnTopInOrder() throws Exception {
        newSession();
        MainActivity main = open(MainActivity.class);
        // Forgets the two newest rows in the activity's _news field, refreshes, and expects them
        // back on top in server order.
        assertRefreshPutsNewerRowsOnTopInOrder(main, "_news", R.id.mainSRL, R.id.newsRV, R.id.contentTV, 2);
    }

    @Test
    public void aRecycledNewsRowLosesTheDonationHighlight() {
        ArrayList<NewsItem> items = new ArrayList<>();
        // Builds two items, with types 0 and 2 and ids 1 and 3; the type 0 item is bound first and
        // must be shown in blue.
        for (int type = 0; type <= 2; type += 2) {
            NewsItem item = new NewsItem(type + 1);
            item.setType(type);
            item.setTitle("Berita " + type);
            item.setDateTime(new DateTime(2026, 12, 1, 9, 0));
            items.add(item);
        }
        NewsAdapter adapter = new NewsAdapter(items);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        NewsAdapter.ViewHolder recycled = adapter.onCreateViewHolder(parent, 0);
        NewsAdapter.ViewHolder fresh = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(recycled, 0);
        assertEquals(Color.BLUE, recycled.contentTV.getCurrentTextColor());

        // Rebinding the same holder to the type 2 item must undo the highlight, matching a holder
        // that never showed type 0 in size, color and typeface.
        adapter.onBindViewHolder(recycled, 1);
        adapter.onBindViewHolder(fresh, 1);
        assertEquals(fresh.contentTV.getTextSize(), recycled.contentTV.getTextSize(), 0.001);
        assertEquals(fresh.contentTV.getCurrentTextColor(), recycled.contentTV.getCurrentTextColor());
        assertEquals(fresh.contentTV.getTypeface(), recycled.contentTV.getTypeface());
    }

    @Test
    public void myCartListsTheMembersTransactionsNewestFirst() throws Exception {
        newSession();
        // Posts two type 2 donations for the new member before the app opens; the cart must list
        // the later 250000 one first.
        for (String ammount : new String[]{"150000.0", "250000.0"}) {
            HashMap<String, String> donation = new HashMap<>();
            donation.put("token", Member.getToken(RuntimeEnvironment.getApplication()));
            donation.put("data[type]", "2");
            donation.put("data[ammount]", ammount);
            assertEquals(200, ServerAPI.post("donations", donation).response);
        }

        MainActivity main = open(MainActivity.class);
        // Opens the user menu and its cart entry the way a user does; follow() then asserts that
        // MyCartActivity was started.
        click(main.findViewById(R.id.userIV));
        click(main.findViewById(R.id.myCartTV));
        MyCartActivity cart = follow(main, MyCartActivity.class);
        RecyclerView transactions = list(cart, R.id.transactionsRV);
        assertEquals(2, transactions.getAdapter().getItemCount());
        // Amounts are checked only by their leading digits, so the test does not depend on how the
        // rest is formatted.
        assertTrue(rowText(transactions, 0, R.id.ammountTV).startsWith("250"));
        assertTrue(rowText(transactions, 1, R.id.ammountTV).startsWith("150"));
        // A freshly posted donation must show in the created state with exactly this label.
        assertEquals("Status : Created", rowText(transactions, 0, R.id.statusTV));
        assertRefreshPutsNewerRowsOnTopInOrder(cart, "_transactions", R.id.transactionsSRL, R.id.transactionsRV,
                R.id.ammountTV, 2);
    }

    @Test
    public void aTransactionShowsItsAfternoonTimeOnA24HourClock() {
        Transaction transaction = new Transaction();
        transaction.status = Transaction.STATUS_CREATED;
        // 14:30 is in the afternoon; a 12-hour format would show 02:30, so the suffix check
        // catches it.
        transaction.dateTime = new DateTime(2026, 12, 1, 14, 30);
        transaction.description = "Donasi masjid (transfer BSM)";
        TransactionAdapter adapter = new TransactionAdapter(new ArrayList<>(Collections.singletonList(transaction)));
        TransactionAdapter.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(row, 0);
        assertTrue(row.dateTimeTV.getText().toString(), row.dateTimeTV.getText().toString().endsWith(" 14:30"));
    }

    @Test
    public void anUnknownTokenEndsTheSessionAndReturnsToLogin() {
        // Seeds the stored login as if a member were logged in with a token the server does not
        // know, so the screen's first request is refused.
        RuntimeEnvironment.getApplication().getSharedPreferences("SKIINDOSATPREF", 0).edit()
                .putInt("idPref", 1).putString("loginToken", "stale").putBoolean("isloggedin", true).commit();
        MainActivity main = open(MainActivity.class);

        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // Logout must leave the stored token empty.
        assertEquals("", Member.getToken(main));
        // Only one login screen may be started, even if several requests are refused.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
