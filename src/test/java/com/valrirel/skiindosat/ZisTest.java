/*
 * Tests the ZIS section: news, payroll deduction, qurban savings by two payment routes, and
 * thematic donations, each reached through fromHub after newSession. The sending tests fill a
 * form, submit it, and check the toast, that the form finished, and the title of the newest
 * transaction. That title is built from the item chosen in the spinner and the payment route. The
 * refusal tests run the forms with missing input or with an empty spinner, then confirm the forms
 * stay open and the cart holds no transactions.
 */
package com.valrirel.skiindosat;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ZIS hub, its news, payroll deduction, qurban savings and thematic donations. */
public class ZisTest extends AppTestBase {

    @Test
    public void homeTileOpensHubAndNewsDetail() throws Exception {
        newSession();
        MainActivity main = open(MainActivity.class);
        click(main.findViewById(R.id.zisRL));
        ZisActivity hub = follow(main, ZisActivity.class);
        click(hub.findViewById(R.id.zisNewsRL));
        ZisNewsActivity news = follow(hub, ZisNewsActivity.class);
        RecyclerView list = (RecyclerView) news.findViewById(R.id.zisNewsRV);
        assertEquals(3, list.getAdapter().getItemCount());

        // Scrolling and settling let position 2 get a bound view holder before it is looked up.
        list.scrollToPosition(2);
        settle();
        // The tap goes to the inner zisNewsRL view of the row, not to its itemView.
        click(list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.zisNewsRL));
        ZisNewsDetailActivity detail = follow(news, ZisNewsDetailActivity.class);
        assertEquals("Laporan zakat triwulan", text(detail, R.id.titleTV));
        assertRefreshPutsNewerRowsOnTopInOrder(news, "_zisNews", R.id.zisNewsSRL, R.id.zisNewsRV, R.id.titleTV, 2);
    }

    @Test
    public void payrollDeductionIsSentAndListed() throws Exception {
        newSession();
        ZisPotongPayrollActivity form = fromHub(R.id.potongPayrollRL, ZisPotongPayrollActivity.class);
        Spinner items = (Spinner) form.findViewById(R.id.payrollItemSpinner);
        assertEquals(3, items.getAdapter().getCount());
        // Index 1 of the three items must turn up as "Infaq Pendidikan" in the transaction title,
        // so the title carries the chosen item's label.
        items.setSelection(1);
        ((EditText) form.findViewById(R.id.valueET)).setText("50000");
        pickDate(form, R.id.startDateET, 2026, 11, 1);
        // With zero-based months, 2026, 11, 1 is 1 December 2026 and 2027, 4, 31 is 31 May 2027.
        pickDate(form, R.id.endDateET, 2027, 4, 31);
        click(form.findViewById(R.id.submitTV));

        assertEquals("Pengajuan potong payroll anda telah dikirim", toast());
        assertTrue(form.isFinishing());
        assertEquals("ZIS potong payroll: Infaq Pendidikan", lastTransaction());
    }

    @Test
    public void qurbanByBsmIsSentAndListed() throws Exception {
        newSession();
        ZisTabunganQurbanActivity qurban = fromHub(R.id.tabunganQurbanRL, ZisTabunganQurbanActivity.class);
        click(qurban.findViewById(R.id.dompetkuRL));
        // The dompetkuRL row starts the same ACTION_DIAL intent as the one on the mosque donation
        // screen; '#' appears as %23 in the tel: URI.
        Intent dial = shadowOf(qurban).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:*789*2*6*3*4%23", dial.getDataString());

        click(qurban.findViewById(R.id.bsmRL));
        ZisTabunganQurbanBSMActivity form = follow(qurban, ZisTabunganQurbanBSMActivity.class);
        Spinner items = (Spinner) form.findViewById(R.id.qurbanItemSpinner);
        assertEquals(3, items.getAdapter().getCount());
        // Index 2 must appear as "Sapi 250kg"; no amount is typed, and the form is still accepted.
        items.setSelection(2);
        click(form.findViewById(R.id.submitTV));

        assertEquals("Invoice telah dikirim ke email anda", toast());
        assertTrue(form.isFinishing());
        assertEquals("Tabungan qurban Sapi 250kg (transfer BSM)", lastTransaction());
    }

    @Test
    public void qurbanByPayrollIsSentAndListed() throws Exception {
        newSession();
        ZisTabunganQurbanActivity qurban = fromHub(R.id.tabunganQurbanRL, ZisTabunganQurbanActivity.class);
        click(qurban.findViewById(R.id.payrollRL));
        ZisTabunganQurbanPayrollActivity form = follow(qurban, ZisTabunganQurbanPayrollActivity.class);
        ((Spinner) form.findViewById(R.id.qurbanItemSpinner)).setSelection(0);
        pickDate(form, R.id.startDateET, 2026, 11, 1);
        pickDate(form, R.id.endDateET, 2027, 4, 31);
        click(form.findViewById(R.id.submitTV));

        assertEquals("Pengajuan tabungan qurban anda melalui payroll telah dikirim", toast());
        assertTrue(form.isFinishing());
        assertEquals("Tabungan qurban Kambing 25kg (potong payroll)", lastTransaction());
    }

    @Test
    public void thematicDonationsAreListed() throws Exception {
        newSession();
        ZisDonasiTematikActivity tematik = fromHub(R.id.donasiTematikRL, ZisDonasiTematikActivity.class);
        RecyclerView list = (RecyclerView) tematik.findViewById(R.id.tematicDonationRV);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 0 is the newest thematic donation.
        assertEquals("Wakaf Al-Quran", rowText(list, 0, R.id.titleTV));
        assertRefreshPutsNewerRowsOnTopInOrder(tematik, "_tematicDonations", R.id.tematicDonationSRL,
                R.id.tematicDonationRV, R.id.titleTV, 2);
    }

    @Test
    public void payrollFormsRefuseMissingAmountOrDate() throws Exception {
        newSession();
        ZisPotongPayrollActivity deduction = open(ZisPotongPayrollActivity.class);
        View submit = deduction.findViewById(R.id.submitTV);
        click(submit);
        assertEquals("Masukkan jumlah donasi", toast());
        ((EditText) deduction.findViewById(R.id.valueET)).setText(".");
        click(submit);
        assertEquals("Masukkan jumlah donasi", toast());
        ((EditText) deduction.findViewById(R.id.valueET)).setText("50000");
        click(submit);
        assertEquals("Masukkan tanggal mulai penagihan", toast());
        pickDate(deduction, R.id.startDateET, 2026, 11, 1);
        click(submit);
        assertEquals("Masukkan tanggal akhir penagihan", toast());
        assertFalse(deduction.isFinishing());

        ZisTabunganQurbanPayrollActivity qurban = open(ZisTabunganQurbanPayrollActivity.class);
        submit = qurban.findViewById(R.id.submitTV);
        click(submit);
        // The qurban payroll form asks for no amount, so on an empty submit its first refusal is
        // the start date.
        assertEquals("Masukkan tanggal mulai penagihan", toast());
        pickDate(qurban, R.id.startDateET, 2026, 11, 1);
        click(submit);
        assertEquals("Masukkan tanggal akhir penagihan", toast());
        assertFalse(qurban.isFinishing());
        assertEquals(View.VISIBLE, qurban.findViewById(R.id.buttonsLL).getVisibility());

        // An empty cart shows that none of the refused submissions created a transaction.
        RecyclerView cart = (RecyclerView) open(MyCartActivity.class).findViewById(R.id.transactionsRV);
        assertEquals(0, cart.getAdapter().getItemCount());
    }

    @Test
    public void formsWithNoItemToPickRefuseToSend() throws Exception {
        newSession();
        Activity[] forms = {open(ZisTabunganQurbanBSMActivity.class), open(ZisTabunganQurbanPayrollActivity.class),
                open(ZisPotongPayrollActivity.class)};
        int[] spinners = {R.id.qurbanItemSpinner, R.id.qurbanItemSpinner, R.id.payrollItemSpinner};
        String[] prompts = {"Pilih hewan qurban", "Pilih hewan qurban", "Pilih jenis potong payroll"};
        // The spinners in the three forms get an empty adapter, so no item can be picked. Submit
        // must then prompt for a choice, keep the form open and leave its buttons visible.
        for (int i = 0; i < forms.length; i++) {
            ((Spinner) forms[i].findViewById(spinners[i])).setAdapter(
                    new ArrayAdapter<String>(forms[i], R.layout.spinner_item, new String[0]));
            click(forms[i].findViewById(R.id.submitTV));
            assertEquals(prompts[i], toast());
            assertFalse(forms[i].isFinishing());
            assertEquals(View.VISIBLE, forms[i].findViewById(R.id.buttonsLL).getVisibility());
        }
    }

    /**
     * Opens the ZIS hub directly, taps the given tile, and returns the activity that the tap
     * started, typed as the class asked for.
     */
    private <T extends Activity> T fromHub(int tile, Class<T> expected) {
        ZisActivity hub = open(ZisActivity.class);
        click(hub.findViewById(tile));
        return follow(hub, expected);
    }
}
