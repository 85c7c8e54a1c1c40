/*
 * Shows Design pictures in a RecyclerView. Each row is inflated from model_design, and Picasso
 * fetches the row's image from the design's URL. The square layout of each row gets a small bottom
 * padding. The list passed to the constructor is read directly, so getItemCount and binding see
 * whatever it holds at that moment.
 */
package com.valrirel.skiindosat.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valrirel.skiindosat.R;
import com.valrirel.skiindosat.helper.GeneralFunction;
import com.valrirel.skiindosat.model.singleton.Design;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class DesignAdapter extends RecyclerView.Adapter<DesignAdapter.ViewHolder> {
    /**
     * This is the caller's own list object, kept without a copy; after changing it, RecyclerView
     * has to be told through its notify calls.
     */
    private ArrayList<Design> _designs;

    public DesignAdapter(ArrayList<Design> designs) {
        _designs = designs;
    }

    @Override
    public DesignAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create new views (invoked by the layout manager)
        View pictureView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.model_design, parent, false);

        ViewHolder vh = new ViewHolder(pictureView);
        return vh;
    }
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout squareRL;
        public ImageView pictureIV;

        public ViewHolder(View pictureView) {
            super(pictureView);
            squareRL = (RelativeLayout) pictureView.findViewById(R.id.squareRL);
            pictureIV = (ImageView) pictureView.findViewById(R.id.pictureIV);
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onBindViewHolder(ViewHolder holder, int position) {
        // RecyclerView only asks for positions from 0 to getItemCount() - 1, so this get stays in
        // range while the list is left unchanged.
        final Design design = _designs.get(position);
        // Picasso loads the URL off the main thread and sets the image when it arrives; loading
        // into the same ImageView replaces the earlier request of a recycled row.
        Picasso.with(holder.pictureIV.getContext())
                .load(design.getUrl())
                .into(holder.pictureIV);

        // Left, top and right padding are forced to 0 whatever the layout set; only the bottom
        // takes the value computed from 2f and the view's context.
        holder.squareRL.setPadding(0, 0, 0, GeneralFunction.convertDpToPixel(2f, holder.squareRL.getContext()));
    }

    @Override
    public int getItemCount() {
        return _designs.size();
    }
}
