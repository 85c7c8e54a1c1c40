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
import com.valrirel.skiindosat.SkiKajianDetailActivity;
import com.valrirel.skiindosat.model.singleton.StudyItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Binds study items to a list whose first row uses a larger headline layout with image and
 * description; every later row uses a compact layout.
 */
public class StudyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied, so changes made by the owner show only after the adapter is
     * notified.
     */
    private ArrayList<StudyItem> _items;

    /**
     * The two view types must differ; RecyclerView only recycles a holder into rows of the same
     * type.
     */
    private static final int TYPE_HEADLINE = 1;
    private static final int TYPE_COMMON = 2;

    public StudyAdapter(ArrayList<StudyItem> items) {
        _items = items;
    }

    @Override
    public int getItemViewType(int position) {
        // the first item is shown as headline
        return position == 0 ? TYPE_HEADLINE : TYPE_COMMON;
    }

    /**
     * Builds the holder matching the type from getItemViewType, so the cast in onBindViewHolder
     * always matches its layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        // create a new view
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View v;

        if (viewType == TYPE_HEADLINE) {
            v = inflater.inflate(R.layout.model_study_headline, parent, false);
            viewHolder = new HeadlineViewHolder(v);
        } else {
            v = inflater.inflate(R.layout.model_study, parent, false);
            viewHolder = new ViewHolder(v);
        }

        return viewHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // - get element from your dataset at this position

        final StudyItem studyItem = _items.get(position);

        // - replace the contents of the view with that element
        if (holder.getItemViewType() == TYPE_HEADLINE) {
            // Safe to cast because holders of this type are only ever created as
            // HeadlineViewHolder.
            final HeadlineViewHolder viewHolder = ((HeadlineViewHolder)holder);
            // The listener is set again on each bind, so a recycled row opens the item it now
            // shows, not its earlier one.
            viewHolder.studyRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Intent to open event detail
                    Intent intent = new Intent(viewHolder.studyRL.getContext(), SkiKajianDetailActivity.class);
                    // The detail screen receives only the id under the key "id", so that key must
                    // match what it reads.
                    intent.putExtra("id", studyItem.getId());
                    viewHolder.studyRL.getContext().startActivity(intent);
                }
            });

            // Day of month, two digits: a date on the 5th prints "05".
            DateTimeFormatter fmt = DateTimeFormat.forPattern("dd");
            viewHolder.dateTV.setText(fmt.print(studyItem.getDateTime()));

            // "MMMM" prints the full month name in the default locale, since the headline has room
            // for it.
            fmt = DateTimeFormat.forPattern("MMMM");
            viewHolder.monthTV.setText(fmt.print(studyItem.getDateTime()));

            viewHolder.titleTV.setText(studyItem.getTitle());

            // "YYYY" is Joda's year of era and "HH" a 24-hour clock, so 14:30 prints as "14:30".
            fmt = DateTimeFormat.forPattern("dd MMMM YYYY HH:mm");
            viewHolder.eventDateTV.setText(fmt.print(studyItem.getEventDate()));

            // Picasso loads the image asynchronously and cancels the previous request on this view
            // when it is reused.
            Picasso.with(viewHolder.imageIV.getContext())
                    .load(studyItem.getImageUrl())
                    .into(viewHolder.imageIV);

            viewHolder.shortContentTV.setText(studyItem.getDescription());
        } else {
            final ViewHolder viewHolder = ((ViewHolder)holder);
            viewHolder.studyRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Intent to open event detail
                    Intent intent = new Intent(viewHolder.studyRL.getContext(), SkiKajianDetailActivity.class);
                    intent.putExtra("id", studyItem.getId());
                    viewHolder.studyRL.getContext().startActivity(intent);
                }
            });

            DateTimeFormatter fmt = DateTimeFormat.forPattern("dd");
            viewHolder.dateTV.setText(fmt.print(studyItem.getDateTime()));

            // Common rows use the short month name ("MMM"), where the headline uses the full one.
            fmt = DateTimeFormat.forPattern("MMM");
            viewHolder.monthTV.setText(fmt.print(studyItem.getDateTime()));

            viewHolder.titleTV.setText(studyItem.getTitle());

            fmt = DateTimeFormat.forPattern("dd MMMM YYYY HH:mm");
            viewHolder.eventDateTV.setText(fmt.print(studyItem.getEventDate()));
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // With an empty list no row is shown, so no headline is shown either.
        return _items.size();
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Both holders look up the same ids; each layout must define every id its holder reads or
         * the field stays null.
         */
        public RelativeLayout studyRL;
        public TextView dateTV, monthTV;
        public TextView titleTV, eventDateTV;


        public ViewHolder(View view) {
            super(view);
            // set member
            studyRL = (RelativeLayout) view.findViewById(R.id.studyRL);
            dateTV = (TextView) view.findViewById(R.id.dateTV);
            monthTV = (TextView) view.findViewById(R.id.monthTV);
            titleTV = (TextView) view.findViewById(R.id.titleTV);
            eventDateTV = (TextView) view.findViewById(R.id.eventDateTV);
        }
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class HeadlineViewHolder extends RecyclerView.ViewHolder {

        /**
         * Adds the image and description views that only the headline layout has.
         */
        public RelativeLayout studyRL;
        public TextView dateTV, monthTV;
        public TextView titleTV, eventDateTV;
        public ImageView imageIV;
        public TextView shortContentTV;


        public HeadlineViewHolder(View view) {
            super(view);
            // set member
            studyRL = (RelativeLayout) view.findViewById(R.id.studyRL);
            dateTV = (TextView) view.findViewById(R.id.dateTV);
            monthTV = (TextView) view.findViewById(R.id.monthTV);
            titleTV = (TextView) view.findViewById(R.id.titleTV);
            eventDateTV = (TextView) view.findViewById(R.id.eventDateTV);
            imageIV = (ImageView) view.findViewById(R.id.imageIV);
            shortContentTV = (TextView) view.findViewById(R.id.shortContentTV);
        }
    }
}
