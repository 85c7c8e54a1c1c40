/*
 * Drives the mosque section screen by screen, and every test starts with newSession so it runs as
 * a logged-in member. Each step clicks a view and then calls follow with the activity class
 * expected next, so the test checks both what the click started and the new screen. The two
 * donation tests read the balance shown on the donation screen, submit a form, open that screen
 * again to compare balances, and finally check the newest transaction title. The refusal test runs
 * the same forms with missing input and ends by checking that the cart holds no transactions.
 */
package com.valrirel.skiindosat;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Test;

import java.text.NumberFormat;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The masjid hub, its pages, and donations by BSM transfer and payroll. */
public class MasjidTest extends AppTestBase {

    @Test
    public void homeTileOpensHubAndCommitteePage() throws Exception {
        newSession();
        MainActivity main = open(MainActivity.class);
        click(main.findViewById(R.id.masjidRL));
        MasjidActivity hub = follow(main, MasjidActivity.class);
        click(hub.findViewById(R.id.panitiaRL));
        MasjidPanitiaActivity panitia = follow(hub, MasjidPanitiaActivity.class);

        WebView page = (WebView) panitia.findViewById(R.id.committeeWV);
        // Robolectric's WebView shadow does not render anything; it keeps the arguments of the
        // last loadDataWithBaseURL call, so the check runs on the HTML string handed to the view.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Ketua: H. Abdul Rahman"));
    }

    @Test
    public void designRowOpensPagerOnTappedPicture() throws Exception {
        newSession();
        MasjidDesignActivity designs = fromHub(R.id.designRL, MasjidDesignActivity.class);
        click(designs.findViewById(R.id.denahRL));
        MasjidDesignPicturesActivity pictures = follow(designs, MasjidDesignPicturesActivity.class);
        RecyclerView list = (RecyclerView) pictures.findViewById(R.id.designRV);
        assertEquals(3, list.getAdapter().getItemCount());

        // Position 1 is tapped rather than 0, so a pager opening on item 1 proves the tapped index
        // is passed along and is not a default of zero.
        click(list.findViewHolderForAdapterPosition(1).itemView);
        MasjidDesignPictureActivity picture = follow(pictures, MasjidDesignPictureActivity.class);
        ViewPager pager = (ViewPager) picture.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        // The URL list sent on this first open is kept to compare with the list sent after the
        // refresh below.
        ArrayList<String> urls = picture.getIntent().getStringArrayListExtra("urls");
        // After forgetNewestRows drops two rows for "_designs" and the list is pulled to refresh,
        // tapping row 0 must start the pager with exactly the list kept above. The refreshed list
        // must therefore hold the same pictures in the same order, and it is looked up again
        // through list(...) before the tap.
        forgetNewestRows(pictures, "_designs", 2);
        pullToRefresh(pictures, R.id.designSRL);
        click(list(pictures, R.id.designRV).findViewHolderForAdapterPosition(0).itemView);
        assertEquals(urls, shadowOf(pictures).getNextStartedActivity().getStringArrayListExtra("urls"));
    }

    @Test
    public void progressRowOpensDetail() throws Exception {
        newSession();
        MasjidProgressActivity progress = fromHub(R.id.progressRL, MasjidProgressActivity.class);
        RecyclerView list = (RecyclerView) progress.findViewById(R.id.progressRV);
        assertEquals(3, list.getAdapter().getItemCount());

        // Scrolling and settling come first so the row at position 1 is laid out;
        // findViewHolderForAdapterPosition returns null for a position that has no bound view
        // holder.
        list.scrollToPosition(1);
        settle();
        // The tap goes to the inner progressRL view of the row, not to the row's itemView.
        click(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.progressRL));
        MasjidProgressDetailActivity detail = follow(progress, MasjidProgressDetailActivity.class);
        assertEquals("Pondasi selesai", text(detail, R.id.titleTV));
    }

    @Test
    public void bsmDonationRaisesBalanceAndIsListed() throws Exception {
        newSession();
        MasjidDonasiActivity donasi = fromHub(R.id.donasiRL, MasjidDonasiActivity.class);
        // The balance is read before any action, so the later check is relative to it and not to a
        // fixed number.
        double before = balance(donasi);

        click(donasi.findViewById(R.id.dompetkuRL));
        // The dompetkuRL row starts an ACTION_DIAL intent instead of a screen; in the tel: URI the
        // '#' appears percent-encoded as %23.
        Intent dial = shadowOf(donasi).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:*789*2*6*3*4%23", dial.getDataString());

        click(donasi.findViewById(R.id.bsmRL));
        MasjidDonasiBSMActivity bsm = follow(donasi, MasjidDonasiBSMActivity.class);
        ((EditText) bsm.findViewById(R.id.valueET)).setText("150000");
        click(bsm.findViewById(R.id.submitTV));
        assertEquals("Invoice telah dikirim ke email anda", toast());
        // The toast together with isFinishing shows that the amount was accepted and the form
        // closed itself.
        assertTrue(bsm.isFinishing());

        // A new MasjidDonasiActivity is opened so the balance is read again from a freshly created
        // screen; the 0.001 delta only absorbs double rounding. Example: a balance of 1000000
        // before means the new screen must show 1150000.
        assertEquals(before + 150000, balance(open(MasjidDonasiActivity.class)), 0.001);
        assertEquals("Donasi masjid (transfer BSM)", lastTransaction());
    }

    @Test
    public void payrollDonationRaisesBalanceAndIsListed() throws Exception {
        newSession();
        MasjidDonasiActivity donasi = fromHub(R.id.donasiRL, MasjidDonasiActivity.class);
        double before = balance(donasi);
        click(donasi.findViewById(R.id.payrollRL));
        MasjidDonasiPayrollActivity payroll = follow(donasi, MasjidDonasiPayrollActivity.class);

        ((EditText) payroll.findViewById(R.id.valueET)).setText("75000");
        // pickDate takes a zero-based month, as Calendar does, so 2026, 11, 1 is 1 December 2026
        // and shows as "01-12-2026" in day-month-year order; 2027, 4, 31 is 31 May 2027.
        pickDate(payroll, R.id.startDateET, 2026, 11, 1);
        pickDate(payroll, R.id.endDateET, 2027, 4, 31);
        assertEquals("01-12-2026", text(payroll, R.id.startDateET));
        click(payroll.findViewById(R.id.submitTV));
        assertEquals("Pengajuan donasi anda melalui payroll telah dikirim", toast());
        assertTrue(payroll.isFinishing());

        assertEquals(before + 75000, balance(open(MasjidDonasiActivity.class)), 0.001);
        assertEquals("Donasi masjid (potong payroll)", lastTransaction());
    }

    @Test
    public void donationFormsRefuseMissingAmountOrDate() throws Exception {
        newSession();
        MasjidDonasiBSMActivity bsm = open(MasjidDonasiBSMActivity.class);
        click(bsm.findViewById(R.id.submitTV));
        assertEquals("Masukkan jumlah donasi", toast());
        ((EditText) bsm.findViewById(R.id.valueET)).setText(".");
        click(bsm.findViewById(R.id.submitTV));
        assertEquals("Masukkan jumlah donasi", toast());
        assertFalse(bsm.isFinishing());
        // After every refusal the submit buttons stay visible and the form stays open.
        assertEquals(View.VISIBLE, bsm.findViewById(R.id.buttonsLL).getVisibility());

        MasjidDonasiPayrollActivity payroll = open(MasjidDonasiPayrollActivity.class);
        View submit = payroll.findViewById(R.id.submitTV);
        click(submit);
        assertEquals("Masukkan jumlah donasi", toast());
        ((EditText) payroll.findViewById(R.id.valueET)).setText("-");
        click(submit);
        assertEquals("Masukkan jumlah donasi", toast());
        ((EditText) payroll.findViewById(R.id.valueET)).setText("75000");
        click(submit);
        // The checks come in a fixed order: amount, then start date, then end date. Each toast
        // names the first field still missing.
        assertEquals("Masukkan tanggal mulai penagihan", toast());
        pickDate(payroll, R.id.startDateET, 2026, 11, 1);
        click(submit);
        assertEquals("Masukkan tanggal akhir penagihan", toast());
        assertFalse(payroll.isFinishing());
        assertEquals(View.VISIBLE, payroll.findViewById(R.id.buttonsLL).getVisibility());

        // An empty cart after all the refused submissions shows that none of them created a
        // transaction.
        RecyclerView cart = (RecyclerView) open(MyCartActivity.class).findViewById(R.id.transactionsRV);
        assertEquals(0, cart.getAdapter().getItemCount());
    }

    /**
     * Opens the hub directly instead of going through home, taps the given tile, and returns the
     * activity that the tap started, typed as the class asked for.
     */
    private <T extends Activity> T fromHub(int tile, Class<T> expected) {
        MasjidActivity hub = open(MasjidActivity.class);
        click(hub.findViewById(tile));
        return follow(hub, expected);
    }

    /**
     * Expects text that starts with the 4-character prefix "Rp. ". The prefix is cut off and the
     * rest is parsed with the default locale's NumberFormat, so grouping must follow that locale:
     * under comma grouping "Rp. 1,500,000" gives 1500000. The shown text doubles as the assertion
     * message, so a failure prints it.
     */
    private double balance(MasjidDonasiActivity donasi) throws Exception {
        String shown = text(donasi, R.id.saldoTV);
        assertTrue(shown, shown.startsWith("Rp. "));
        return NumberFormat.getNumberInstance().parse(shown.substring(4)).doubleValue();
    }
}
