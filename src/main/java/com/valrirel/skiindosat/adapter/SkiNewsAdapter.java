/*
 * Lists SkiNewsItem entries with a headline row at position 0 and compact rows after it.
 * getItemViewType gives the type, onCreateViewHolder inflates model_ski_news_headline or
 * model_ski_news to match, and onBindViewHolder casts by that same type. The headline binds the
 * day, the full month, the title, an image fetched by Picasso and a description; compact rows bind
 * only the day, the short month and the title. A tap on a row opens SkiNewsDetailActivity with the
 * item's id.
 */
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
import com.valrirel.skiindosat.SkiNewsDetailActivity;
import com.valrirel.skiindosat.model.singleton.SkiNewsItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class SkiNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These view-type codes are shared by getItemViewType, onCreateViewHolder and
     * onBindViewHolder; they only have to be distinct.
     */
    private static final int TYPE_HEADLINE = 1;
    private static final int TYPE_COMMON = 2;
    /**
     * The caller's list is kept by reference, and getItemCount reports its current size.
     */
    private ArrayList<SkiNewsItem> _items;

    public SkiNewsAdapter(ArrayList<SkiNewsItem> items) {
        _items = items;
    }

    /**
     * Compact-row holder; the views it looks up come from model_ski_news, and a missing id leaves
     * a field null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout newsRL;
        public TextView dateTV, monthTV, titleTV;

        public ViewHolder(View itemView) {
            super(itemView);
            newsRL = (RelativeLayout) itemView.findViewById(R.id.newsRL);
            dateTV = (TextView) itemView.findViewById(R.id.dateTV);
            monthTV = (TextView) itemView.findViewById(R.id.monthTV);
            titleTV = (TextView) itemView.findViewById(R.id.titleTV);
        }
    }

    /**
     * Headline-row holder, with the extra image and short-description views of
     * model_ski_news_headline.
     */
    public class HeadlineViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout newsRL;
        public TextView dateTV, monthTV, titleTV;
        public ImageView imageIV;
        public TextView shortContentTV;

        public HeadlineViewHolder(View itemView) {
            super(itemView);
            newsRL = (RelativeLayout) itemView.findViewById(R.id.newsRL);
            dateTV = (TextView) itemView.findViewById(R.id.dateTV);
            monthTV = (TextView) itemView.findViewById(R.id.monthTV);
            titleTV = (TextView) itemView.findViewById(R.id.titleTV);
            imageIV = (ImageView) itemView.findViewById(R.id.imageIV);
            shortContentTV = (TextView) itemView.findViewById(R.id.shortContentTV);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is a headline. With three items, position 0 is the headline and
        // positions 1 and 2 are compact.
        if (position == 0) {
            return TYPE_HEADLINE;
        } else {
            return TYPE_COMMON;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder vh;

        // The headline layout is used only when getItemViewType returned TYPE_HEADLINE; all other
        // values get the compact layout.
        if (viewType == TYPE_HEADLINE) {
            View itemView = inflater.inflate(R.layout.model_ski_news_headline, parent, false);
            vh = new HeadlineViewHolder(itemView);
        } else {
            View itemView = inflater.inflate(R.layout.model_ski_news, parent, false);
            vh = new ViewHolder(itemView);
        }
        return vh;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final SkiNewsItem newsItem = _items.get(position);

        // The holder's own view type matches the class chosen in onCreateViewHolder, which makes
        // this cast safe to rely on.
        if (holder.getItemViewType() == TYPE_HEADLINE) {
            final HeadlineViewHolder viewHolder = (HeadlineViewHolder) holder;
            // The listener is rebound on every bind so that it captures the item shown now, not
            // one from an earlier use of the row.
            viewHolder.newsRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(viewHolder.newsRL.getContext(), SkiNewsDetailActivity.class);
                    // Only the id travels to the detail screen, under the key "id".
                    intent.putExtra("id", newsItem.getId());
                    viewHolder.newsRL.getContext().startActivity(intent);
                }
            });
            DateTimeFormatter fmt = DateTimeFormat.forPattern("dd");
            viewHolder.dateTV.setText(fmt.print(newsItem.getDateTime()));

            // "MMMM" gives the full month name, for example "January", and the compact branch's
            // "MMM" gives "Jan".
            fmt = DateTimeFormat.forPattern("MMMM");
            viewHolder.monthTV.setText(fmt.print(newsItem.getDateTime()));

            viewHolder.titleTV.setText(newsItem.getTitle());

            // Picasso loads the headline image asynchronously from the item's image URL.
            Picasso.with(viewHolder.imageIV.getContext())
                    .load(newsItem.getImageUrl())
                    .into(viewHolder.imageIV);

            viewHolder.shortContentTV.setText(newsItem.getDescription());
        } else {
            // This branch covers every position after 0 and uses the plain ViewHolder fields.
            final ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.newsRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(viewHolder.newsRL.getContext(), SkiNewsDetailActivity.class);
                    intent.putExtra("id", newsItem.getId());
                    viewHolder.newsRL.getContext().startActivity(intent);
                }
            });
            DateTimeFormatter fmt = DateTimeFormat.forPattern("dd");
            viewHolder.dateTV.setText(fmt.print(newsItem.getDateTime()));

            fmt = DateTimeFormat.forPattern("MMM");
            viewHolder.monthTV.setText(fmt.print(newsItem.getDateTime()));

            // The title is set as plain text, and compact rows skip the image and description.
            viewHolder.titleTV.setText(newsItem.getTitle());
        }
    }

    @Override
    public int getItemCount() {
        return _items.size();
    }
}
