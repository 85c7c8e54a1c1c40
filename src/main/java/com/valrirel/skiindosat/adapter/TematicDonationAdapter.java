package com.valrirel.skiindosat.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrirel.skiindosat.R;
import com.valrirel.skiindosat.model.singleton.TematicDonationItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Binds thematic donation items; every row uses one layout, so no view type is overridden.
 */
public class TematicDonationAdapter extends RecyclerView.Adapter<TematicDonationAdapter.ViewHolder> {

    /**
     * Stored by reference; the owner must notify the adapter after changing the list.
     */
    private ArrayList<TematicDonationItem> _items;

    public TematicDonationAdapter(ArrayList<TematicDonationItem> items) {
        _items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View v = inflater.inflate(R.layout.model_tematic_donation, parent, false);


        ViewHolder viewHolder = new ViewHolder(v);

        return viewHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // - get element from your dataset at this position

        final TematicDonationItem tematicDonationItem = _items.get(position);

        // - replace the contents of the view with that element

        // The day number and month name come from the same getDateTime value, split across two
        // views.
        DateTimeFormatter fmt = DateTimeFormat.forPattern("dd");
        viewHolder.dateTV.setText(fmt.print(tematicDonationItem.getDateTime()));

        fmt = DateTimeFormat.forPattern("MMMM");
        viewHolder.monthTV.setText(fmt.print(tematicDonationItem.getDateTime()));

        viewHolder.titleTV.setText(tematicDonationItem.getTitle());

        // Loaded asynchronously; a request still running for a recycled view is replaced by the
        // new one.
        Picasso.with(viewHolder.imageIV.getContext())
                .load(tematicDonationItem.getImageUrl())
                .into(viewHolder.imageIV);

        viewHolder.shortContentTV.setText(tematicDonationItem.getDescription());

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return _items.size();
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Looked up but never given a click listener here, so rows do not open a detail screen.
         */
        public RelativeLayout tematicDonationRL;
        public TextView dateTV, monthTV;
        public TextView titleTV;
        public ImageView imageIV;
        public TextView shortContentTV;

        public ViewHolder(View view) {
            super(view);
            // set member
            tematicDonationRL = (RelativeLayout) view.findViewById(R.id.tematicDonationRL);
            dateTV = (TextView) view.findViewById(R.id.dateTV);
            monthTV = (TextView) view.findViewById(R.id.monthTV);
            titleTV = (TextView) view.findViewById(R.id.titleTV);
            imageIV = (ImageView) view.findViewById(R.id.imageIV);
            shortContentTV = (TextView) view.findViewById(R.id.shortContentTV);
        }
    }
}
