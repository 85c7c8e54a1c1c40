/*
 * Shows a screen built only from its layout, with no views looked up and no listeners attached.
 */
package com.valrirel.skiindosat;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class MasjidDonasiDompetkuActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_masjid_donasi_dompetku);
    }
}
