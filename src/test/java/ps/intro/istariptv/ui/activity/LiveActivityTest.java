/*
 * Covers the browse screen in its three modes, 2 for movies, 3 for series and 7 for kids, and the
 * two live-TV players. Categories listed in the first list lead to items in the second, and each
 * pick starts a detail screen or plays a channel.
 */
package ps.intro.istariptv.ui.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import org.junit.Test;

import ps.intro.istargo.R;
import ps.intro.istariptv.AppTestCase;

public class LiveActivityTest extends AppTestCase {

    private void browse(int mode) {
        // ACTIVITY_MODE picks what is browsed; these are the values the main menu sends, as
        // MasterActivityTest shows.
        start(LiveActivity.class, new Intent().putExtra("ACTIVITY_MODE", mode));
    }

    @Test
    public void moviesListCategoriesThenTheirMoviesThenOpenDetails() {
        browse(2);
        assertEquals("Movies", text(R.id.txt_navbar_title));
        assertEquals(asList("Action", "Drama", "Cartoons"), rows(R.id.rv_categories, 3));
        // Row 1 is Drama, whose second movie has id 104; the extra then shows Drama's category id
        // is 2.
        clickRow(R.id.rv_categories, 1);
        assertEquals(asList("The Glass Orchard", "Letters from Ashford Lane"), rows(R.id.rv_items, 2));
        clickRow(R.id.rv_items, 1);
        Intent details = started(MovieDetailsActivity.class);
        assertEquals(104, details.getIntExtra("MOVIE_ID", 0));
        assertEquals(2, details.getIntExtra("MOVIE_CATEGORY_ID", 0));
    }

    @Test
    public void seriesOpenSeriesDetails() {
        browse(3);
        assertEquals(asList("Crime", "Kids Series"), rows(R.id.rv_categories, 2));
        clickRow(R.id.rv_categories, 0);
        assertEquals(asList("Dockside Precinct", "The Ledger Men"), rows(R.id.rv_items, 2));
        clickRow(R.id.rv_items, 0);
        Intent details = started(SeriesDetailsActivity.class);
        assertEquals(201, details.getIntExtra("SERIES_ID", 0));
        // The first series category, Crime, has category id 4.
        assertEquals(4, details.getIntExtra("SERIES_CATEGORY_ID", 0));
    }

    @Test
    public void kidsKeepTheKidsCategoriesAndLockedPackagesAreLeftOut() {
        browse(7);
        // Kids mode keeps only the kids categories, here just Cartoons.
        assertEquals(asList("Cartoons"), rows(R.id.rv_categories, 1));
        // Locking package 2 removes Cartoons from the movie categories, so Cartoons belongs to
        // that package.
        prefs().edit().putBoolean("SP_PACKAGE_LOCKED_2", true).apply();
        browse(2);
        assertEquals(asList("Action", "Drama"), rows(R.id.rv_categories, 2));
    }

    @Test
    public void liveTvPlaysThePickedChannel() {
        // Opened with no extras; the channel list comes from the portal.
        start(PlayerActivity.class, null);
        assertEquals(asList("Portal News 24", "World Report Live", "Stadium One", "Goal Line TV"),
                rows(R.id.rv_channels, 4));
        // Row 2 is Stadium One, which plays media 303.
        clickRow(R.id.rv_channels, 2);
        assertEquals("Stadium One", text(R.id.txt_channel_name));
        String url = shadowOf((VideoView) view(R.id.video_view)).getVideoURIString();
        assertTrue(url, url.endsWith("/media/303.mp4"));
    }

    @Test
    public void exoPlayerPlaysThePickedChannel() {
        // start returns the typed activity, so its player field can be read directly.
        ExoPlayerActivity exo = start(ExoPlayerActivity.class, null);
        rows(R.id.rv_channels, 4);
        clickRow(R.id.rv_channels, 0);
        assertEquals("Portal News 24", text(R.id.txt_channel_name));
        // The URI is read from the ExoPlayer media item that is now current, because the player is
        // not a VideoView.
        String url = exo.player.getCurrentMediaItem().localConfiguration.uri.toString();
        assertTrue(url, url.endsWith("/media/301.mp4"));
    }
}
