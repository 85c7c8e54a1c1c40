package com.valrirel.skiindosat.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrirel.skiindosat.R;
import com.valrirel.skiindosat.ZisNewsDetailActivity;
import com.valrirel.skiindosat.model.singleton.ZisNewsItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Binds news items with the first row as a headline showing image and description, and all later
 * rows compact.
 */
public class ZisNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<ZisNewsItem> _items;

    /**
     * Separate types let RecyclerView keep headline and common holders in separate recycling
     * pools.
     */
    private static final int TYPE_HEADLINE = 1;
    private static final int TYPE_COMMON = 2;

    public ZisNewsAdapter(ArrayList<ZisNewsItem> items) {
        _items = items;
    }

    @Override
    public int getItemViewType(int position) {
        // the first item is shown as headline
        return position == 0 ? TYPE_HEADLINE : TYPE_COMMON;
    }

    /**
     * The layout picked here must match the holder class, since onBindViewHolder casts by view
     * type.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        // create a new view
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View v;

        // Only position 0 maps to this type, so at most one headline holder is bound at a time.
        if (viewType == TYPE_HEADLINE) {
            v = inflater.inflate(R.layout.model_zis_news_headline, parent, false);
            viewHolder = new HeadlineViewHolder(v);
        } else {
            v = inflater.inflate(R.layout.model_zis_news, parent, false);
            viewHolder = new ViewHolder(v);
        }

        return viewHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // - get element from your dataset at this position

        final ZisNewsItem zisNewsItem = _items.get(position);

        // - replace the contents of the view with that element
        if (holder.getItemViewType() == TYPE_HEADLINE) {
            // The cast holds because TYPE_HEADLINE holders are only created as HeadlineViewHolder.
            final HeadlineViewHolder viewHolder = ((HeadlineViewHolder) holder);

            // The click listener is set again on each bind so a reused row opens the news item it
            // currently shows.
            viewHolder.zisNewsRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Intent to open news detail
                    Intent intent = new Intent(viewHolder.zisNewsRL.getContext(), ZisNewsDetailActivity.class);
                    // Only the id is passed; the detail screen must read the same "id" key.
                    intent.putExtra("id", zisNewsItem.getId());
                    viewHolder.zisNewsRL.getContext().startActivity(intent);
                }
            });

            DateTimeFormatter fmt = DateTimeFormat.forPattern("dd");
            viewHolder.dateTV.setText(fmt.print(zisNewsItem.getDateTime()));

            // Full month name in the default locale; common rows use the three-letter form.
            fmt = DateTimeFormat.forPattern("MMMM");
            viewHolder.monthTV.setText(fmt.print(zisNewsItem.getDateTime()));

            viewHolder.titleTV.setText(zisNewsItem.getTitle());

            Picasso.with(viewHolder.imageIV.getContext())
                    .load(zisNewsItem.getImageUrl())
                    .into(viewHolder.imageIV);

            viewHolder.shortContentTV.setText(zisNewsItem.getDescription());
        } else {
            final ViewHolder viewHolder = ((ViewHolder) holder);

            viewHolder.zisNewsRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Intent to open news detail
                    Intent intent = new Intent(viewHolder.zisNewsRL.getContext(), ZisNewsDetailActivity.class);
                    intent.putExtra("id", zisNewsItem.getId());
                    viewHolder.zisNewsRL.getContext().startActivity(intent);
                }
            });

            DateTimeFormatter fmt = DateTimeFormat.forPattern("dd");
            viewHolder.dateTV.setText(fmt.print(zisNewsItem.getDateTime()));

            // "MMM" gives a short month name such as "Jan" to fit the compact row.
            fmt = DateTimeFormat.forPattern("MMM");
            viewHolder.monthTV.setText(fmt.print(zisNewsItem.getDateTime()));

            viewHolder.titleTV.setText(zisNewsItem.getTitle());
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // An empty list shows nothing, including no headline.
        return _items.size();
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Each layout must contain every id its holder looks up; a missing one leaves the field
         * null.
         */
        public RelativeLayout zisNewsRL;
        public TextView dateTV, monthTV;
        public TextView titleTV;

        public ViewHolder(View view) {
            super(view);
            // set member
            zisNewsRL = (RelativeLayout) view.findViewById(R.id.zisNewsRL);
            dateTV = (TextView) view.findViewById(R.id.dateTV);
            monthTV = (TextView) view.findViewById(R.id.monthTV);
            titleTV = (TextView) view.findViewById(R.id.titleTV);
        }
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class HeadlineViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout zisNewsRL;
        public TextView dateTV, monthTV;
        public TextView titleTV;
        public ImageView imageIV;
        public TextView shortContentTV;

        public HeadlineViewHolder(View view) {
            super(view);
            // set member
            zisNewsRL = (RelativeLayout) view.findViewById(R.id.zisNewsRL);
            dateTV = (TextView) view.findViewById(R.id.dateTV);
            monthTV = (TextView) view.findViewById(R.id.monthTV);
            titleTV = (TextView) view.findViewById(R.id.titleTV);
            imageIV = (ImageView) view.findViewById(R.id.imageIV);
            shortContentTV = (TextView) view.findViewById(R.id.shortContentTV);
        }
    }
}
