/*
 * Shows the member's transactions in a list that pages in more items as the user scrolls toward
 * its end, and pulls newer items in at the top on a swipe-down refresh. refreshDown asks
 * Transactions.fetch for the page starting at the current list size and appends it. refreshUp
 * fetches from offset 0 and prepends only the items above the current first one. Both share
 * _updating so that one fetch runs at a time, and _transactions is the list the adapter shows, so
 * every change is followed by notifyDataSetChanged.
 */
package com.valrirel.skiindosat;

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

import com.valrirel.skiindosat.adapter.TransactionAdapter;
import com.valrirel.skiindosat.helper.GeneralFunction;
import com.valrirel.skiindosat.model.collection.Transactions;
import com.valrirel.skiindosat.model.singleton.Transaction;

import java.util.ArrayList;

public class MyCartActivity extends AppCompatActivity {

    Toolbar toolbar;
    ImageView logoIV;
    SwipeRefreshLayout transactionsSRL;
    RecyclerView transactionsRV;
    RelativeLayout loadingBottomRL;

    private TransactionAdapter _adapter;
    private LinearLayoutManager _manager;
    /**
     * Backing list handed to the adapter; it is only ever changed in place, so the adapter keeps
     * showing the same object.
     */
    private ArrayList<Transaction> _transactions;
    /**
     * _updating is true while a fetch is pending; _reachLast turns true after an empty page, and
     * nothing in this class clears it, so scrolling then stops asking for more.
     */
    private boolean _updating = false, _reachLast = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cart);

        toolbar = (Toolbar)findViewById(R.id.toolbar);
        logoIV = (ImageView)findViewById(R.id.logoIV);
        transactionsSRL = (SwipeRefreshLayout)findViewById(R.id.transactionsSRL);
        transactionsRV = (RecyclerView)findViewById(R.id.transactionsRV);
        loadingBottomRL = (RelativeLayout)findViewById(R.id.loadingBottomRL);

        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);

        logoIV.setLayoutParams(GeneralFunction.getLogoLayoutParams(MyCartActivity.this));

        _transactions = new ArrayList<>();
        _adapter = new TransactionAdapter(_transactions);
        _manager = new LinearLayoutManager(MyCartActivity.this);

        transactionsRV.setLayoutManager(_manager);
        transactionsRV.setAdapter(_adapter);
        transactionsRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // With 6 rows visible from position 15 out of 25 loaded, 6 + 15 = 21 reaches 25 -
                // 5 = 20, so the next page is requested; onScrolled fires many times per gesture,
                // and the two flags keep that from starting a second request.
                int visibleItemCount = _manager.getChildCount();
                int totalItemCount = _manager.getItemCount();
                int firstVisibleItem = _manager.findFirstVisibleItemPosition();

                // Load the next page once the list is scrolled near its end
                if (visibleItemCount + firstVisibleItem >= (totalItemCount - 5) && !_updating && !_reachLast) {
                    refreshDown();
                }
            }
        });
        transactionsSRL.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshUp();
            }
        });
        // First page is loaded with offset 0, since the list is still empty here.
        refreshDown();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow just closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void refreshUp() {
        // While a page load runs, a refresh would shift the offset it asked for: it is skipped.
        if (_updating) {
            transactionsSRL.setRefreshing(false);
            return;
        }
        _updating = true;

        Transactions.fetch(this, 0, new Transactions.FetchTransactionsListener() {
            @Override
            public void onSuccess(ArrayList<Transaction> transactions) {
                // Zero stands for an empty list: then, unless a fetched item has id 0, nothing
                // matches and the whole fetched page is prepended.
                int firstTransactionId = 0;
                if (_transactions.size() > 0) {
                    firstTransactionId = _transactions.get(0).id;
                }
                // Prepend fetched items until the current first item is reached
                for (int i=0; i<transactions.size(); i++) {
                    // Example: with the list holding ids 7, 6, 5 and the fetch returning 9, 8, 7,
                    // 6, ids 9 and 8 go in at 0 and 1, and the loop stops at 7, giving 9, 8, 7, 6,
                    // 5; if id 7 is not in the fetched page, every fetched item is prepended.
                    Transaction transaction = transactions.get(i);
                    if (transaction.id == firstTransactionId) {
                        break;
                    } else {
                        // Each item goes to its own index, so fetched items A, B, C end up at the
                        // front as A, B, C.
                        _transactions.add(i, transaction);
                    }
                }
                // Flag and spinner are cleared on both outcomes, so a later refresh or page load
                // is not blocked.
                _updating = false;
                transactionsSRL.setRefreshing(false);
                _adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int statusCode, String message) {
                _updating = false;
                transactionsSRL.setRefreshing(false);
                Log.e("Fetch transactions", String.valueOf(statusCode)+":"+message);
            }
        });
    }

    private void refreshDown() {
        // No _updating guard here: the scroll listener checks it before calling, and onCreate
        // calls this before any other fetch exists.
        _updating = true;
        loadingBottomRL.setVisibility(View.VISIBLE);

        Transactions.fetch(MyCartActivity.this, _transactions.size(), new Transactions.FetchTransactionsListener() {
            @Override
            public void onSuccess(ArrayList<Transaction> transactions) {
                // Only an empty page marks the end; any non-empty page, even a short one, keeps
                // paging on.
                if (transactions.size() <= 0) {
                    _reachLast = true;
                }
                for (int i=0; i<transactions.size(); i++) {
                    _transactions.add(transactions.get(i));
                }
                _updating = false;
                loadingBottomRL.setVisibility(View.GONE);
                _adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int statusCode, String message) {
                // On failure the list is kept as it was and _reachLast stays false, so the next
                // scroll near the end retries the same offset.
                _updating = false;
                loadingBottomRL.setVisibility(View.GONE);
                Log.e("Fetch transaction", String.valueOf(statusCode)+":"+message);
            }
        });
    }

}
