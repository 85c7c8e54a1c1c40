package com.valrirel.skiindosat;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valrirel.skiindosat.helper.ServerAPI;
import com.valrirel.skiindosat.model.singleton.Member;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.ApiStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the API stand-in from stubs/, started once and pointed at
 * by the base-URL setting before the app's ServerAPI is loaded.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static, so one ApiStub serves every test in the JVM and its URL is set only once.
     */
    private static ApiStub stub;
    /**
     * Combined with nanoTime, this keeps member emails unique across tests that share one server.
     */
    private static final AtomicInteger members = new AtomicInteger();

    protected PausedExecutorService executor;

    @Before
    public void startHost() {
        if (stub == null) {
            stub = ApiStub.start(0);
            System.setProperty("skiindosat.api.url", stub.baseUrl());
        }
        // A fresh paused executor per test means background tasks run only when settle() drains
        // them, and none carry over from an earlier test.
        executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    /** Runs the app's background tasks and the main looper until neither has work left. */
    protected void settle() {
        // At most 50 rounds of 100 ms looper time, about 5 s simulated; a chain of tasks that
        // keeps queuing work past that fails the test.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The check comes after idling, so the onPostExecute of the last batch has already run
            // on the main looper before returning.
            if (!executor.hasQueuedTasks()) return;
            executor.runAll();
        }
        throw new AssertionError("the app's tasks did not settle");
    }

    protected void click(View view) {
        view.performClick();
        settle();
    }

    protected <T extends Activity> T open(Class<T> activityClass) {
        return open(activityClass, new Intent(RuntimeEnvironment.getApplication(), activityClass));
    }

    protected <T extends Activity> T open(Class<T> activityClass, Intent intent) {
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        settle();
        return activity;
    }

    /** Asserts that {@code from} started {@code expected} and opens it as the user would see it. */
    protected <T extends Activity> T follow(Activity from, Class<T> expected) {
        // getNextStartedActivity consumes the intent, so a second call returns the next one or
        // null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was opened", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return open(expected, intent);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Picks a date through the dialog that the field opens, as the user does. */
    protected void pickDate(Activity activity, int field, int year, int month, int day) {
        click(activity.findViewById(field));
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, as in DatePicker.
        dialog.updateDate(year, month, day);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** The description of the member's only transaction, as MyCartActivity shows it. */
    protected String lastTransaction() {
        RecyclerView cart = (RecyclerView) open(MyCartActivity.class).findViewById(R.id.transactionsRV);
        assertEquals(1, cart.getAdapter().getItemCount());
        return rowText(cart, 0, R.id.descriptionTV);
    }

    /** The text of view {@code id} in the list's row at {@code position}. */
    protected static String rowText(RecyclerView recyclerView, int position, int id) {
        return ((TextView) recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** The list {@code id} of the activity, measured and laid out so that its first rows have views. */
    protected static RecyclerView list(Activity activity, int id) {
        RecyclerView recyclerView = (RecyclerView) activity.findViewById(id);
        // 480 px wide and up to 4000 px tall, so the first rows get view holders;
        // findViewHolderForAdapterPosition returns null for rows not laid out.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        recyclerView.layout(0, 0, 480, recyclerView.getMeasuredHeight());
        return recyclerView;
    }

    /** Pulls the list down as the user does, through the swipe layout's own listener. */
    protected void pullToRefresh(Activity activity, int swipeId) throws Exception {
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(swipeId);
        swipe.setRefreshing(true);
        // The refresh listener is only reachable through the private field mListener, so renaming
        // that field in the support library breaks this helper.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        settle();
        // The screen itself must clear the spinner once its refresh ends.
        assertFalse(swipe.isRefreshing());
    }

    /** Drops the first {@code count} items of the activity's list field {@code rows}, as if it had never had them. */
    protected static void forgetNewestRows(Activity activity, String rows, int count) throws Exception {
        Field field = activity.getClass().getDeclaredField(rows);
        field.setAccessible(true);
        ((List<?>) field.get(activity)).subList(0, count).clear();
    }

    /**
     * Makes the screen forget its {@code count} newest rows (its list field {@code rows}), as if they had been
     * published after it loaded, pulls to refresh, and asserts that they come back on top in the server's order.
     */
    protected void assertRefreshPutsNewerRowsOnTopInOrder(Activity activity, String rows, int swipeId, int listId,
                                                          int textId, int count) throws Exception {
        list(activity, listId);
        settle(); // a page load that laying out the list asks for ends first
        RecyclerView recyclerView = list(activity, listId);
        // The refresh must restore exactly this count, so both lost and duplicated rows fail the
        // assertion.
        int total = recyclerView.getAdapter().getItemCount();
        List<String> newest = new ArrayList<>();
        for (int i = 0; i < count; i++) newest.add(rowText(recyclerView, i, textId));

        forgetNewestRows(activity, rows, count);
        pullToRefresh(activity, swipeId);

        recyclerView = list(activity, listId);
        assertEquals(total, recyclerView.getAdapter().getItemCount());
        for (int i = 0; i < count; i++) assertEquals(newest.get(i), rowText(recyclerView, i, textId));
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Registers a fresh member at the stand-in and logs in as the app does; returns {email, password}. */
    protected String[] newSession() throws Exception {
        String email = "member" + members.incrementAndGet() + "." + System.nanoTime() + "@example.com";
        String password = "secret";
        HashMap<String, String> params = new HashMap<>();
        params.put("data[email]", email);
        params.put("data[password_hash]", password);
        params.put("data[name]", "Member");
        params.put("data[phone]", "0811");
        params.put("data[nik]", "1234");
        // Registration goes straight through ServerAPI, not through the UI.
        assertEquals(200, ServerAPI.post("members", params).response);

        // An array, so the anonymous listener can set the flag.
        final boolean[] loggedIn = {false};
        Member.login(RuntimeEnvironment.getApplication(), email, password, new Member.LoginEventListener() {
            @Override
            public void onSuccess() {
                loggedIn[0] = true;
            }

            @Override
            public void onUnauthorized() {
            }

            @Override
            public void onError(int code, String message) {
            }
        });
        // Login runs as an app task, so it completes only once settle() drains it.
        settle();
        assertEquals(true, loggedIn[0]);
        return new String[]{email, password};
    }
}
