/*
 * Shows the pictures whose URLs arrive in the "urls" extra as swipeable pages, opening at the
 * "currPos" index, or at 0 when that extra is absent.
 */
package com.valrirel.skiindosat;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.valrirel.skiindosat.adapter.DesignPictureAdapter;

import java.util.ArrayList;

public class MasjidDesignPictureActivity extends AppCompatActivity {
    private DesignPictureAdapter _adapter;

    ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_masjid_design_picture);

        pager = (ViewPager) findViewById(R.id.pager);

        // The list was put as an ArrayList, so it comes back through getSerializableExtra and an
        // unchecked cast.
        ArrayList<String> urls = (ArrayList<String>) getIntent().getSerializableExtra("urls");
        _adapter = new DesignPictureAdapter(this, urls);
        pager.setAdapter(_adapter);
        pager.setCurrentItem(getIntent().getIntExtra("currPos", 0));
    }
}
