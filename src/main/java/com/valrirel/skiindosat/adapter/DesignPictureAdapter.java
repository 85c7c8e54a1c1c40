/*
 * Feeds a ViewPager one ImageView per URL, created when the pager asks for a page and removed when
 * the pager drops it. The ImageView is both the page view and the key object returned to the
 * pager, so isViewFromObject compares by identity. Picasso fills each view later, and FIT_CENTER
 * keeps the whole picture inside the page.
 */
package com.valrirel.skiindosat.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * One full-size picture per page, loaded from its URL.
 */
public class DesignPictureAdapter extends PagerAdapter {
    private Context _context;
    private ArrayList<String> _urls;

    public DesignPictureAdapter(Context context, ArrayList<String> urls) {
        _context = context;
        _urls = urls;
    }

    @Override
    public int getCount() {
        // The list passed to the constructor is kept by reference, so a change to it shows only
        // after notifyDataSetChanged.
        return _urls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView pictureIV = new ImageView(_context);
        pictureIV.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pictureIV.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Picasso.with(_context)
                .load(_urls.get(position))
                .into(pictureIV);
        container.addView(pictureIV);
        return pictureIV;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the ImageView returned by instantiateItem for this position.
        container.removeView((View) object);
    }
}
