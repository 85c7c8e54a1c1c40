package com.valrirel.skiindosat.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrirel.skiindosat.R;
import com.valrirel.skiindosat.model.singleton.Transaction;

import java.text.NumberFormat;
import java.util.ArrayList;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Binds transactions to a single-layout list showing date, description, amount and status.
 */
public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.ViewHolder> {

    private ArrayList<Transaction> _transactions;

    public TransactionAdapter(ArrayList<Transaction> transactions) {
        _transactions = transactions;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View v = inflater.inflate(R.layout.model_transaction, parent, false);

        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // - get element from your dataset at this position
        final Transaction transaction = _transactions.get(position);

        // "YYYY" is year of era and "HH" a 24-hour clock, so 14:30 prints as "14:30".
        DateTimeFormatter fmt = DateTimeFormat.forPattern("dd MMM YYYY HH:mm");
        holder.dateTimeTV.setText(fmt.print(transaction.dateTime));

        holder.descriptionTV.setText(transaction.description);

        // Uses the default locale's grouping, so 1500000 prints as "1,500,000" in English or
        // "1.500.000" in Indonesian.
        NumberFormat format = NumberFormat.getNumberInstance();
        holder.ammountTV.setText(format.format(transaction.ammount));

        // The "Status : " prefix is fixed text; only the word after it comes from the transaction.
        holder.statusTV.setText("Status : " + transaction.statusString());

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Reads the shared list directly, so the count follows whatever the owner's list holds.
        return _transactions.size();
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView dateTimeTV;
        public TextView descriptionTV;
        public TextView ammountTV;
        public TextView statusTV;

        public ViewHolder(View v) {
            super(v);
            dateTimeTV = (TextView) v.findViewById(R.id.dateTimeTV);
            descriptionTV = (TextView) v.findViewById(R.id.descriptionTV);
            ammountTV = (TextView) v.findViewById(R.id.ammountTV);
            statusTV = (TextView) v.findViewById(R.id.statusTV);
        }
    }

}
