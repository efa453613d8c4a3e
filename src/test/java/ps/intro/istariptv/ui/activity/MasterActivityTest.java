/*
 * Checks the home screen: the latest movie and series rows filled from the portal, the on-screen
 * messages and the read report, and the menu entries with the intents they start. Menu modes 2, 3
 * and 7 are the ACTIVITY_MODE values that LiveActivity browses by.
 */
package ps.intro.istariptv.ui.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;

import java.util.Collections;

import org.junit.Test;

import ps.intro.istargo.R;
import ps.intro.istariptv.AppTestCase;

public class MasterActivityTest extends AppTestCase {

    @Test
    public void latestRowsFillFromThePortalAndOpenTheirDetails() {
        start(MasterActivity.class, null);
        // Six latest movies are shown, newest first.
        assertEquals("Captain Whiskers Ahoy", rows(R.id.rv_latest_movies, 6).get(0));
        assertEquals(asList("Bramble Burrow Friends", "The Ledger Men", "Dockside Precinct"),
                rows(R.id.rv_latest_series, 3));
        // The screen stores SP_CATEGORIES_READY once its category load is done; the test waits for
        // it before clicking.
        waitUntil(() -> prefs().getBoolean("SP_CATEGORIES_READY", false));

        clickRow(R.id.rv_latest_movies, 1);
        Intent movie = started(MovieDetailsActivity.class);
        assertEquals(105, movie.getIntExtra("MOVIE_ID", 0));
        // A pick from the latest row carries category -2 instead of the movie's own category.
        assertEquals(-2, movie.getIntExtra("MOVIE_CATEGORY_ID", 0));
        clickRow(R.id.rv_latest_series, 2);
        assertEquals(201, started(SeriesDetailsActivity.class).getIntExtra("SERIES_ID", 0));
    }

    @Test
    public void theOsdMessageIsShownAndItsReadingReported() throws Exception {
        // A portal with no prepared answers; received still records every request body.
        fakePortal(Collections.emptyMap());
        prefs().edit().putString("SP_OSD_MESSAGE", "Maintenance tonight")
                .putString("SP_OSD_MESSAGE_GLOBAL", "Welcome back").apply();
        start(MasterActivity.class, null);
        assertTrue(shown(R.id.txt_osd_message));
        // The global message fills the banner, while SP_OSD_MESSAGE is shown in a dialog.
        assertEquals("Welcome back", text(R.id.txt_osd_message));
        assertTrue(text(R.id.txt_clock).matches("\\d\\d:\\d\\d"));
        assertTrue(text(R.id.txt_today).matches("\\d\\d/\\d\\d/\\d{4}"));

        AlertDialog dialog = waitForDialog();
        assertEquals("Maintenance tonight", message(dialog));
        // Nothing reports the message as read until the dialog is confirmed.
        assertTrue(received.stream().noneMatch(body -> body.contains("osd_read")));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Pressing OK sends a request whose mode is osd_read.
        waitUntil(() -> received.stream().anyMatch(body -> body.contains("\"mode\":\"osd_read\"")));
    }

    @Test
    public void theMenuOpensEachScreenAndLiveTvFollowsThePlayerChoice() {
        start(MasterActivity.class, null);
        click(R.id.main_menu_item_live_tv);
        started(PlayerActivity.class);
        click(R.id.main_menu_item_movies);
        assertEquals(2, started(LiveActivity.class).getIntExtra("ACTIVITY_MODE", 0));
        click(R.id.main_menu_item_series);
        assertEquals(3, started(LiveActivity.class).getIntExtra("ACTIVITY_MODE", 0));
        click(R.id.main_menu_item_kids);
        assertEquals(7, started(LiveActivity.class).getIntExtra("ACTIVITY_MODE", 0));
        click(R.id.navbar_item_settings);
        started(SettingsActivity.class);

        // Player choice 1 makes Live TV open ExoPlayerActivity; before that, with no stored
        // choice, PlayerActivity opened.
        prefs().edit().putInt("SP_APPLICATION_PLAYER", 1).apply();
        click(R.id.main_menu_item_live_tv);
        started(ExoPlayerActivity.class);
    }
}
