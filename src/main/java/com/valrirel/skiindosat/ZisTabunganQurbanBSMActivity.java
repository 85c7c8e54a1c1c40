/*
 * Lets the user pick a qurban animal and submit a transfer-type qurban request. onCreate shows a
 * loading view while the item list is fetched, then fills the spinner and a map from display
 * string to item, and shows the buttons again. A failed fetch closes the screen. Submit reads the
 * selected item through that map, builds a ZisQurban with the item id and a scaled amount, and
 * sends it. Success closes the screen and failure restores the buttons. toggleLoading switches
 * between the two states.
 */
package com.valrirel.skiindosat;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.valrirel.skiindosat.model.collection.ZisQurbanItems;
import com.valrirel.skiindosat.model.singleton.ZisQurban;
import com.valrirel.skiindosat.model.singleton.ZisQurbanItem;

import java.util.ArrayList;
import java.util.HashMap;

public class ZisTabunganQurbanBSMActivity extends AppCompatActivity {

    LinearLayout buttonsLL, loadingLL;

    Spinner qurbanItemSpinner;
    /**
     * Filled only in the fetch success callback. It is keyed by displayString so that the
     * spinner's selected string can be turned back into its item.
     */
    HashMap<String, ZisQurbanItem> qurbanItemMap;

    TextView submitTV, cancelTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zis_tabungan_qurban_bsm);

        qurbanItemSpinner = (Spinner) findViewById(R.id.qurbanItemSpinner);
        submitTV = (TextView) findViewById(R.id.submitTV);
        cancelTV = (TextView) findViewById(R.id.cancelTV);

        buttonsLL = (LinearLayout) findViewById(R.id.buttonsLL);
        loadingLL = (LinearLayout) findViewById(R.id.loadingLL);

        // The loading state stays on until the fetch callback runs. On error the activity finishes
        // without ever leaving it.
        toggleLoading(true);

        ZisQurbanItems.fetch(this, new ZisQurbanItems.FetchZisQurbanItemsListner() {
            @Override
            public void onSuccess(ArrayList<ZisQurbanItem> qurbanItems) {
                qurbanItemMap = new HashMap<String, ZisQurbanItem>();
                // The array and the map are filled in the same loop, so spinner position i holds
                // the display string of item i.
                String[] qurbanItemsString = new String[qurbanItems.size()];

                for (int i = 0; i < qurbanItems.size(); i++) {
                    ZisQurbanItem zisQurbanItem = qurbanItems.get(i);
                    qurbanItemsString[i] = zisQurbanItem.displayString();
                    qurbanItemMap.put(zisQurbanItem.displayString(), zisQurbanItem);
                }

                ArrayAdapter<String> qurbanItemAdapter = new ArrayAdapter<String>(ZisTabunganQurbanBSMActivity.this, R.layout.spinner_item, qurbanItemsString);
                qurbanItemSpinner.setAdapter(qurbanItemAdapter);

                toggleLoading(false);
            }

            @Override
            public void onError(int statusCode, String message) {
                Log.e("Fetch qurban items", String.valueOf(statusCode) + ":" + message);
                // A failed fetch closes the screen, since there is no list to choose from.
                finish();
            }
        });

        submitTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLoading(true);

                ZisQurban zisQurban = new ZisQurban(0);
                zisQurban.setType(ZisQurban.TYPE_TRANSFER);
                // The spinner shows display strings, so the selected string is mapped back to its
                // item. Two items with the same display string collapse into one map entry, and
                // the later item wins. An empty list leaves nothing selected and nothing to send.
                ZisQurbanItem zisQurbanItem = qurbanItemMap.get(qurbanItemSpinner.getSelectedItem());
                if (zisQurbanItem == null) {
                    Toast.makeText(ZisTabunganQurbanBSMActivity.this, "Pilih hewan qurban", Toast.LENGTH_SHORT).show();
                    toggleLoading(false);
                    return;
                }
                zisQurban.setQurbanItemId(zisQurbanItem.id);
                // The price is multiplied by one million, so a price of 2.5 becomes an amount of
                // 2,500,000.0. The product is a double whatever type price has, because 1E06 is a
                // double literal.
                zisQurban.setAmmount(zisQurbanItem.price * 1E06);

                zisQurban.send(ZisTabunganQurbanBSMActivity.this, new ZisQurban.SendZisQurbanEventListener() {
                    @Override
                    public void onSuccess() {
                        // The loading view set at the start of the click stays up until one of
                        // these callbacks runs. Only success closes the screen.
                        Toast.makeText(ZisTabunganQurbanBSMActivity.this, "Invoice telah dikirim ke email anda", Toast.LENGTH_LONG).show();
                        finish();
                    }

                    @Override
                    public void onError(int statusCode, String message) {
                        Log.e("Send zis qurban", String.valueOf(statusCode) + ":" + message);
                        // On failure the reason goes only to the log. The buttons come back so the
                        // user can retry with the same selection.
                        toggleLoading(false);
                    }
                });
            }
        });

        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the screen without fetching or sending anything further.
                finish();
            }
        });
    }

    /**
     * Exactly one of the two rows is shown at a time. true hides the buttons and shows loading,
     * and false does the reverse.
     */
    private void toggleLoading(boolean set) {
        if (set) {
            buttonsLL.setVisibility(View.GONE);
            loadingLL.setVisibility(View.VISIBLE);
        } else {
            buttonsLL.setVisibility(View.VISIBLE);
            loadingLL.setVisibility(View.GONE);
        }
    }
}
