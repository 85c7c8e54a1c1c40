/*
 * Tests the programs section: reaching its hub from home, opening a news item, and sending the
 * haji registration form. openHub starts a new session each time, and openHaji opens the form
 * again from the same hub, so a second visit shows what the first one stored or left empty.
 */
package com.valrirel.skiindosat;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The programs hub, its news and the haji registration. */
public class ProgramsTest extends AppTestBase {

    private ProgramsActivity openHub() throws Exception {
        newSession();
        MainActivity main = open(MainActivity.class);
        click(main.findViewById(R.id.programsRL));
        return follow(main, ProgramsActivity.class);
    }

    private ProgramsHajiActivity openHaji(ProgramsActivity hub) {
        click(hub.findViewById(R.id.hajiRL));
        return follow(hub, ProgramsHajiActivity.class);
    }

    /**
     * Fills every text field except the working date, which only pickDate sets; each test adds the
     * date and the rules tick itself.
     */
    private static void fill(ProgramsHajiActivity haji) {
        ((EditText) haji.findViewById(R.id.divisionET)).setText("Finance");
        ((EditText) haji.findViewById(R.id.locationET)).setText("Jakarta");
        ((EditText) haji.findViewById(R.id.placementET)).setText("Kantor pusat");
        ((EditText) haji.findViewById(R.id.gradeET)).setText("G5");
        ((EditText) haji.findViewById(R.id.jobPositionET)).setText("Analyst");
    }

    @Test
    public void newsListOpensTheChosenNews() throws Exception {
        ProgramsActivity hub = openHub();
        click(hub.findViewById(R.id.newsRL));
        ProgramsNewsActivity news = follow(hub, ProgramsNewsActivity.class);

        RecyclerView list = (RecyclerView) news.findViewById(R.id.programsNewsRV);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 1 is the second item; tapping it must open a detail with the same title.
        assertEquals("Pendaftaran umroh karyawan", rowText(list, 1, R.id.titleTV));

        click(list.findViewHolderForAdapterPosition(1).itemView);
        ProgramsNewsDetailActivity detail = follow(news, ProgramsNewsDetailActivity.class);
        assertEquals("Pendaftaran umroh karyawan", text(detail, R.id.titleTV));
        assertRefreshPutsNewerRowsOnTopInOrder(news, "_programsNews", R.id.programsNewsSRL, R.id.programsNewsRV,
                R.id.titleTV, 2);
    }

    @Test
    public void hajiRegistrationIsSentThenShownReadOnly() throws Exception {
        ProgramsActivity hub = openHub();
        ProgramsHajiActivity haji = openHaji(hub);
        assertEquals(View.VISIBLE, haji.findViewById(R.id.buttonsLL).getVisibility());
        // A fresh form shows an empty working date and its buttons.
        assertEquals("", text(haji, R.id.workingDateET));

        // The month is zero-based, so 2 means March and the field shows "01-03-2015".
        pickDate(haji, R.id.workingDateET, 2015, 2, 1);
        fill(haji);
        ((CheckBox) haji.findViewById(R.id.noteCB)).setChecked(true);
        click(haji.findViewById(R.id.submitTV));

        assertEquals("Pengajuan pendaftaran Haji telah dikirim", toast());
        assertTrue(haji.isFinishing());

        ProgramsHajiActivity again = openHaji(hub);
        assertEquals("01-03-2015", text(again, R.id.workingDateET));
        assertEquals("Finance", text(again, R.id.divisionET));
        assertEquals("Analyst", text(again, R.id.jobPositionET));
        // Once the form has been sent, it reopens filled in and without buttons, so it cannot be
        // submitted again.
        assertEquals(View.GONE, again.findViewById(R.id.buttonsLL).getVisibility());
    }

    @Test
    public void hajiIsNotSentWithoutTheRulesTicked() throws Exception {
        ProgramsActivity hub = openHub();
        ProgramsHajiActivity haji = openHaji(hub);
        fill(haji);
        click(haji.findViewById(R.id.submitTV));

        // The working date is also empty here, yet the rules toast comes first, so the noteCB tick
        // is checked before the date. The reopened form is empty, which shows nothing was stored.
        assertEquals("Anda harus menyetujui aturan yang berlaku", toast());
        assertFalse(haji.isFinishing());
        ProgramsHajiActivity again = openHaji(hub);
        assertEquals("", text(again, R.id.divisionET));
        assertEquals(View.VISIBLE, again.findViewById(R.id.buttonsLL).getVisibility());
    }
}
