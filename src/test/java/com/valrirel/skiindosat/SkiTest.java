/*
 * Tests the SKI section: the organisation page, news, and study lists for each category, all
 * reached from the hub after openHub starts a new session and comes in from home. List checks read
 * row titles and dates through rowText. Then assertRefreshPutsNewerRowsOnTopInOrder checks that a
 * pull to refresh keeps the newest rows on top.
 */
package com.valrirel.skiindosat;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SKI hub, its organisation page, news and studies by category. */
public class SkiTest extends AppTestBase {

    private SkiActivity openHub() throws Exception {
        newSession();
        MainActivity main = open(MainActivity.class);
        click(main.findViewById(R.id.skiRL));
        return follow(main, SkiActivity.class);
    }

    /**
     * Returns the item view bound at that position; the row must already be laid out, or
     * findViewHolderForAdapterPosition gives null.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void organisationPageShowsTheServersHtml() throws Exception {
        SkiActivity hub = openHub();
        click(hub.findViewById(R.id.organisasiRL));
        SkiOrganisasiActivity page = follow(hub, SkiOrganisasiActivity.class);

        WebView organization = (WebView) page.findViewById(R.id.organizationWV);
        assertEquals(View.VISIBLE, organization.getVisibility());
        // The visibility check and the HTML check together show the view was shown with the page's
        // HTML loaded through loadDataWithBaseURL.
        assertTrue(shadowOf(organization).getLastLoadDataWithBaseURL().data.contains("Struktur Organisasi SKI"));
    }

    @Test
    public void newsListOpensTheChosenNews() throws Exception {
        SkiActivity hub = openHub();
        click(hub.findViewById(R.id.newsRL));
        SkiNewsActivity news = follow(hub, SkiNewsActivity.class);

        RecyclerView list = (RecyclerView) news.findViewById(R.id.newsRV);
        assertEquals(3, list.getAdapter().getItemCount());
        // Row 0 holds the newest item; row 1, tapped below, must open a detail with its own title.
        assertEquals("Santunan anak yatim", rowText(list, 0, R.id.titleTV));

        click(row(list, 1));
        SkiNewsDetailActivity detail = follow(news, SkiNewsDetailActivity.class);
        assertEquals("Buka puasa bersama", text(detail, R.id.titleTV));
        assertRefreshPutsNewerRowsOnTopInOrder(news, "_news", R.id.newsSRL, R.id.newsRV, R.id.titleTV, 2);
    }

    @Test
    public void eachStudyTileListsItsCategory() throws Exception {
        SkiActivity hub = openHub();
        // Parallel arrays: tile i must open a list of counts[i] rows whose first title is
        // newest[i]. newest[i] also serves as the assertion message, so a failure names the tile.
        int[] tiles = {R.id.kajianRutinRL, R.id.kajianNonRutinRL, R.id.ramadhanRL, R.id.quranRL};
        String[] newest = {"Kajian tafsir Al-Baqarah (lanjutan)", "Kajian fiqih muamalah", "Kajian muslimah",
                "Tahsin Al-Quran"};
        int[] counts = {2, 2, 1, 1};

        for (int i = 0; i < tiles.length; i++) {
            click(hub.findViewById(tiles[i]));
            // Every tile opens a new SkiKajianActivity from the same hub; only the tile and so the
            // category differ.
            SkiKajianActivity studies = follow(hub, SkiKajianActivity.class);
            RecyclerView list = (RecyclerView) studies.findViewById(R.id.studyRV);
            assertEquals(newest[i], counts[i], list.getAdapter().getItemCount());
            assertEquals(newest[i], rowText(list, 0, R.id.titleTV));
        }
    }

    @Test
    public void studyRowOpensItsDetail() throws Exception {
        SkiActivity hub = openHub();
        click(hub.findViewById(R.id.kajianRutinRL));
        SkiKajianActivity studies = follow(hub, SkiKajianActivity.class);

        RecyclerView list = list(studies, R.id.studyRV);
        // Expected dates use Joda-Time, starting from today at 19:30: row 0 is seven days later
        // and row 1 is today, so the list shows the latest date first. In the pattern, MMMM is the
        // full month name in the default locale and YYYY is Joda's year of era.
        DateTime today = new DateTime().withTimeAtStartOfDay().withTime(19, 30, 0, 0);
        String next = DateTimeFormat.forPattern("dd MMMM YYYY HH:mm").print(today.plusDays(7));
        assertEquals(next, rowText(list, 0, R.id.eventDateTV));
        assertEquals(DateTimeFormat.forPattern("dd MMMM YYYY HH:mm").print(today), rowText(list, 1, R.id.eventDateTV));

        click(row(list, 0));
        SkiKajianDetailActivity detail = follow(studies, SkiKajianDetailActivity.class);
        assertEquals("Kajian tafsir Al-Baqarah (lanjutan)", text(detail, R.id.titleTV));
        // The detail must show the same date string as the row it came from.
        assertEquals(next, text(detail, R.id.eventDateTV));
        assertRefreshPutsNewerRowsOnTopInOrder(studies, "_studies", R.id.studySRL, R.id.studyRV, R.id.titleTV, 2);
    }
}
