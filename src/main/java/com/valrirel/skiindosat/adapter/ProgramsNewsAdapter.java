/*
 * Lists ProgramsNewsItem entries with two row layouts. The item at position 0 becomes a headline
 * with the full month name, an image and a short description; every other position becomes a
 * compact row with the short month and the title. getItemViewType picks the type from the
 * position, onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder casts
 * the holder back by its type before filling it. A tap on either kind of row opens
 * ProgramsNewsDetailActivity with the item's id.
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

import com.valrirel.skiindosat.ProgramsNewsDetailActivity;
import com.valrirel.skiindosat.R;
import com.valrirel.skiindosat.model.singleton.ProgramsNewsItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ProgramsNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These view-type codes are returned by getItemViewType and compared in both
     * onCreateViewHolder and onBindViewHolder; they only need to differ from each other.
     */
    private static final int TYPE_HEADLINE = 1;
    private static final int TYPE_COMMON = 2;
    private ArrayList<ProgramsNewsItem> _items;

    public ProgramsNewsAdapter(ArrayList<ProgramsNewsItem> items) {
        _items = items;
    }

    /**
     * Holder for compact rows; each id it looks up must exist in model_programs_news, or
     * findViewById returns null and binding fails.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout programsNewsRL;
        public TextView dateTV, monthTV, titleTV;

        public ViewHolder(View itemView) {
            super(itemView);
            programsNewsRL = (RelativeLayout) itemView.findViewById(R.id.programsNewsRL);
            dateTV = (TextView) itemView.findViewById(R.id.dateTV);
            monthTV = (TextView) itemView.findViewById(R.id.monthTV);
            titleTV = (TextView) itemView.findViewById(R.id.titleTV);
        }
    }

    /**
     * Holder for the headline row, which adds the image and short-description views of
     * model_programs_news_headline.
     */
    public class HeadlineViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout programsNewsRL;
        public TextView dateTV, monthTV, titleTV;
        public ImageView imageIV;
        public TextView shortContentTV;

        public HeadlineViewHolder(View itemView) {
            super(itemView);
            programsNewsRL = (RelativeLayout) itemView.findViewById(R.id.programsNewsRL);
            dateTV = (TextView) itemView.findViewById(R.id.dateTV);
            monthTV = (TextView) itemView.findViewById(R.id.monthTV);
            titleTV = (TextView) itemView.findViewById(R.id.titleTV);
            imageIV = (ImageView) itemView.findViewById(R.id.imageIV);
            shortContentTV = (TextView) itemView.findViewById(R.id.shortContentTV);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first position is a headline. A one-item list shows just the headline, and an
        // empty list shows nothing because getItemCount is 0.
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

        // RecyclerView passes the value that getItemViewType returned. TYPE_HEADLINE gets the
        // headline layout, and any other value gets the compact one.
        if (viewType == TYPE_HEADLINE) {
            View itemView = inflater.inflate(R.layout.model_programs_news_headline, parent, false);
            vh = new HeadlineViewHolder(itemView);
        } else {
            View itemView = inflater.inflate(R.layout.model_programs_news, parent, false);
            vh = new ViewHolder(itemView);
        }
        return vh;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final ProgramsNewsItem programsNewsItem = _items.get(position);

        // The holder's getItemViewType() is the type it was created for, and RecyclerView reuses
        // it only for positions of that type, so the cast in each branch matches.
        if (holder.getItemViewType() == TYPE_HEADLINE) {
            final HeadlineViewHolder viewHolder = (HeadlineViewHolder) holder;
            // The listener is set on every bind so that it captures the item now at this position;
            // otherwise a recycled row would open the item it showed before.
            viewHolder.programsNewsRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(viewHolder.programsNewsRL.getContext(), ProgramsNewsDetailActivity.class);
                    // Only the id is passed, under the key "id"; the detail activity has to read
                    // that same key.
                    intent.putExtra("id", programsNewsItem.getId());
                    viewHolder.programsNewsRL.getContext().startActivity(intent);
                }
            });
            DateTimeFormatter fmt = DateTimeFormat.forPattern("dd");
            viewHolder.dateTV.setText(fmt.print(programsNewsItem.getDateTime()));

            // "MMMM" prints the full month name, for example "August", while compact rows use
            // "MMM" and show "Aug".
            fmt = DateTimeFormat.forPattern("MMMM");
            viewHolder.monthTV.setText(fmt.print(programsNewsItem.getDateTime()));

            viewHolder.titleTV.setText(programsNewsItem.getTitle());

            // Picasso loads the image URL asynchronously into the headline's ImageView.
            Picasso.with(viewHolder.imageIV.getContext())
                    .load(programsNewsItem.getImageUrl())
                    .into(viewHolder.imageIV);

            viewHolder.shortContentTV.setText(programsNewsItem.getDescription());
        } else {
            // Every non-headline type ends up here, matching the plain ViewHolder built in the
            // else branch of onCreateViewHolder.
            final ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.programsNewsRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(viewHolder.programsNewsRL.getContext(), ProgramsNewsDetailActivity.class);
                    intent.putExtra("id", programsNewsItem.getId());
                    viewHolder.programsNewsRL.getContext().startActivity(intent);
                }
            });
            DateTimeFormatter fmt = DateTimeFormat.forPattern("dd");
            viewHolder.dateTV.setText(fmt.print(programsNewsItem.getDateTime()));

            fmt = DateTimeFormat.forPattern("MMM");
            viewHolder.monthTV.setText(fmt.print(programsNewsItem.getDateTime()));

            // Compact rows get no image or description, and the title is set as plain text without
            // HTML parsing.
            viewHolder.titleTV.setText(programsNewsItem.getTitle());
        }
    }

    @Override
    public int getItemCount() {
        return _items.size();
    }
}
