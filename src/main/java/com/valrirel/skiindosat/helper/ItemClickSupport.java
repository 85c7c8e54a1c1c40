/*
 * Gives a RecyclerView a per-row click callback so adapters need not attach their own listeners.
 * addTo registers an attach listener that hands one shared click listener to each child view as it
 * is attached. A click maps the view back to its adapter position and forwards it to whatever
 * listener setOnItemClickListener last set, which may be set or replaced after addTo.
 */
package com.valrirel.skiindosat.helper;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Adds row clicks to a RecyclerView: every attached item view gets a click listener that reports
 * its adapter position.
 */
public class ItemClickSupport {
    private final RecyclerView _recyclerView;
    private OnItemClickListener _onItemClickListener;

    private final View.OnClickListener _onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Rows can be attached before any listener is set; their clicks are ignored until one
            // exists.
            if (_onItemClickListener == null) return;
            int position = _recyclerView.getChildAdapterPosition(v);
            // NO_POSITION is returned for a view that no longer maps to an adapter row, such as
            // one being removed, and such clicks are dropped.
            if (position != RecyclerView.NO_POSITION) {
                _onItemClickListener.onItemClicked(_recyclerView, position, v);
            }
        }
    };

    private final RecyclerView.OnChildAttachStateChangeListener _attachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            view.setOnClickListener(_onClickListener);
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        _recyclerView = recyclerView;
        _recyclerView.addOnChildAttachStateChangeListener(_attachListener);
    }

    public static ItemClickSupport addTo(RecyclerView recyclerView) {
        return new ItemClickSupport(recyclerView);
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        _onItemClickListener = listener;
        return this;
    }

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }
}
