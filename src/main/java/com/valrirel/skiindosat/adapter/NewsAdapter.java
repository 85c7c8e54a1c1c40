/*
 * Binds NewsItem entries into rows inflated from model_news, each showing the day, the short month
 * and a title parsed as HTML. Each holder records the title's inflated size, colours and typeface
 * once, when it is created. onBindViewHolder then either applies a highlight style for type 0
 * items or puts those recorded values back, so a recycled row does not keep a style from an
 * earlier item. Items are read straight from the list given to the constructor.
 */
package com.valrirel.skiindosat.adapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrirel.skiindosat.R;
import com.valrirel.skiindosat.model.singleton.NewsItem;

import java.util.ArrayList;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import uk.co.chrisjenx.calligraphy.CalligraphyUtils;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.ViewHolder> {
    private ArrayList<NewsItem> _news;

    public NewsAdapter(ArrayList<NewsItem> news) {
        _news = news;
    }

    @Override
    public NewsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create new views (invoked by the layout manager)
        View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.model_news, parent, false);

        ViewHolder vh = new ViewHolder(itemView);
        return vh;
    }

    @SuppressWarnings("deprecation")
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per inflated row, so binding does no view searches.
         */
        public TextView dateTV, monthTV, contentTV;
        // The title's look as inflated, given back when the row is reused for another type.
        private final float contentTextSize;
        private final ColorStateList contentTextColors;
        private final Typeface contentTypeface;

        public ViewHolder(View itemView) {
            super(itemView);
            dateTV = (TextView) itemView.findViewById(R.id.dateTV);
            monthTV = (TextView) itemView.findViewById(R.id.monthTV);
            contentTV = (TextView) itemView.findViewById(R.id.contentTV);
            contentTextSize = contentTV.getTextSize();
            // The whole ColorStateList is kept rather than one colour, so any state colours such
            // as pressed or disabled come back as well.
            contentTextColors = contentTV.getTextColors();
            contentTypeface = contentTV.getTypeface();
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onBindViewHolder(ViewHolder holder, int position) {
        final NewsItem newsItem = _news.get(position);

        // "dd" prints the day as two digits. For a date of 7 August this gives "07", and "MMM"
        // below gives the short month text, such as "Aug".
        DateTimeFormatter fmt = DateTimeFormat.forPattern("dd");
        holder.dateTV.setText(fmt.print(newsItem.getDateTime()));

        fmt = DateTimeFormat.forPattern("MMM");
        holder.monthTV.setText(fmt.print(newsItem.getDateTime()));

        // The one-argument fromHtml is deprecated from Nougat on, which explains the version check
        // and the warning suppression. FROM_HTML_MODE_LEGACY keeps the older parsing, so tags such
        // as <b> render the same way on both paths.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) // If Android version greater or equal to Nougat
            holder.contentTV.setText(Html.fromHtml(newsItem.getTitle(), Html.FROM_HTML_MODE_LEGACY));
        else // Older versions
            holder.contentTV.setText(Html.fromHtml(newsItem.getTitle()));

        // Only type 0 changes size, weight, colour and font here; other types get back the look the
        // row was inflated with, since a reused row may still carry the highlight.
        if (newsItem.getType() == 0) { // Type 0 gets a highlighted style
            // The size is in scale-independent pixels, so it follows the user's font-size setting.
            holder.contentTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
            holder.contentTV.setTypeface(null, Typeface.BOLD);
            holder.contentTV.setTextColor(Color.BLUE);
            // Loads the font from the given asset path; setTypeface in the else branch puts back
            // the inflated typeface, which removes it again when the row is reused.
            CalligraphyUtils.applyFontToTextView(holder.contentTV.getContext(), holder.contentTV, "fonts/opificio_regular.otf");
        } else {
            // getTextSize returned pixels, so the size goes back as PX; passing it as SP would
            // scale it a second time and enlarge the text.
            holder.contentTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.contentTextSize);
            holder.contentTV.setTextColor(holder.contentTextColors);
            // This also undoes the bold style and the asset font that a type-0 bind applied.
            holder.contentTV.setTypeface(holder.contentTypeface);
        }
    }

    @Override
    public int getItemCount() {
        return _news.size();
    }
}
