/*
 * Drives the movie and series detail screens and the video player against the fake portal's data.
 * Each test opens a screen with the extras the browsing screens send and waits for the
 * asynchronous loads to fill the views. It then checks the shown fields, the favourite button,
 * ratings and comments, season switching, and the intent that starts the player.
 */
package ps.intro.istariptv.ui.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import ps.intro.istargo.R;
import ps.intro.istariptv.AppTestCase;
import ps.intro.istariptv.data.DataRepository;

public class DetailsActivityTest extends AppTestCase {

    private void openMovie(int id, int categoryId) {
        // These are the extras LiveActivity sends for a picked movie.
        start(MovieDetailsActivity.class, new Intent().putExtra("MOVIE_ID", id).putExtra("MOVIE_CATEGORY_ID", categoryId));
    }

    private void openSeries(int id) {
        // Every series is opened under the fixed category -2.
        start(SeriesDetailsActivity.class, new Intent().putExtra("SERIES_ID", id).putExtra("SERIES_CATEGORY_ID", -2));
    }

    private String rowText(int listId, int position, int textId) {
        RecyclerView list = (RecyclerView) view(listId);
        // findViewHolderForAdapterPosition is null for a row that is not laid out yet, so callers
        // first wait for the list to reach its row count through rows().
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(textId)).getText().toString();
    }

    @Test
    public void movieDetailsShowTheMovieAndPlayIt() {
        openMovie(103, 2);
        // The title is filled only once the details have loaded, so waiting on it makes the field
        // checks below meaningful.
        waitUntil(() -> text(R.id.txt_title).equals("The Glass Orchard"));
        assertEquals("The Glass Orchard", text(R.id.txt_navbar_title));
        assertEquals("2018-02-14", text(R.id.txt_date));
        assertEquals("Two sisters inherit a failing greenhouse.", text(R.id.txt_overview));
        assertEquals("Clara Denholm, Ruth Ames", text(R.id.txt_cast));
        assertEquals("Drama", text(R.id.txt_genres));
        assertEquals("7.8", text(R.id.txt_rating));
        // The bar's value is checked against the 7.8 shown as text with a half-point tolerance,
        // not exactly.
        assertEquals(7.8, ((RatingBar) view(R.id.movie_rating_bar)).getRating(), 0.5);
        // The poster arrives after the text fields, so it is waited for separately.
        waitUntil(() -> ((ImageView) view(R.id.img_poster)).getDrawable() != null);

        click(R.id.btn_play);
        Intent play = started(VodPlayerActivity.class);
        assertEquals("The Glass Orchard", play.getStringExtra("VIDEO_TITLE"));
        // Only the path suffix is checked; it holds the movie id 103, while the host comes from
        // the portal's base.
        assertTrue(play.getStringExtra("VIDEO_URL").endsWith("/media/103.mp4"));
    }

    @Test
    public void aMovieFavouriteIsKeptUntilRemoved() {
        openMovie(101, 1);
        // The label is checked before the details load, so the favourite state comes from the
        // repository and not from the portal.
        assertEquals("Add to favorites", text(R.id.btn_favorite));
        waitUntil(() -> text(R.id.txt_title).length() > 0);
        click(R.id.btn_favorite);
        // Movies are stored under type 2; series use type 3 in the tests below.
        assertTrue(DataRepository.getInstance().isFavorite(101, 2));
        // Reopening reads the stored state again, so the button label flips to "Remove".
        openMovie(101, 1);
        assertEquals("Remove from favorites", text(R.id.btn_favorite));
        click(R.id.btn_favorite);
        assertFalse(DataRepository.getInstance().isFavorite(101, 2));
        assertEquals("Add to favorites", text(R.id.btn_favorite));
    }

    @Test
    public void aMovieRatingAsksTheNameAndItsCommentShowsOnTheNextVisit() {
        openMovie(102, 1);
        waitUntil(() -> text(R.id.txt_title).length() > 0);
        // The comment is padded with spaces on purpose; the next visit shows it trimmed.
        rate("Jane Doe", 4, "  Gripping to the end  ");
        // The name asked for while rating is kept in preferences for later ratings.
        assertEquals("Jane Doe", prefs().getString("SP_COMMENT_USER_NAME", ""));
        waitForToast("Your comment has been added");

        openMovie(102, 1);
        assertEquals(asList("Jane Doe"), rows(R.id.rv_comments, 1));
        assertEquals("Gripping to the end", rowText(R.id.rv_comments, 0, R.id.txt_comment));
        assertEquals(4, ((RatingBar) ((RecyclerView) view(R.id.rv_comments))
                .findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rating_bar)).getRating(), 0.01);
    }

    @Test
    public void aMalformedCommentIsSkippedAndTheOthersKept() throws Exception {
        Map<String, String> answers = new HashMap<>();
        answers.put("vod_info", "{\"status\":100,\"movie\":{\"id\":7,\"title\":\"T\"}}");
        // The first comment lacks comment, dtime and rating, so it is the malformed entry that
        // gets skipped.
        answers.put("comment_get", "{\"comments\":[{\"name\":\"A\"},"
                + "{\"name\":\"B\",\"comment\":\"ok\",\"dtime\":\"d\",\"rating\":3}]}");
        fakePortal(answers);
        openMovie(7, 1);
        // Only "B" survives, which shows that one bad entry does not drop the whole list.
        assertEquals(asList("B"), rows(R.id.rv_comments, 1));
    }

    @Test
    public void seriesDetailsShowSeasonsAndPlayAnEpisode() {
        openSeries(201);
        waitUntil(() -> text(R.id.txt_title).equals("Dockside Precinct"));
        assertEquals("Detectives work the night shift at a harbour station.", text(R.id.txt_overview));
        assertEquals(asList("Season 1", "Season 2"), rows(R.id.rv_seasons, 2));
        // The first season starts selected with three episodes, each labelled with its season.
        assertEquals("Pilot Episode", rows(R.id.rv_episodes, 3).get(0));
        assertEquals("Season 1", rowText(R.id.rv_episodes, 0, R.id.txt_season));

        clickRow(R.id.rv_seasons, 1);
        // Picking the second season replaces the list with its two episodes; rows() waits for that
        // count.
        rows(R.id.rv_episodes, 2);
        assertEquals("Season 2", rowText(R.id.rv_episodes, 1, R.id.txt_season));
        clickRow(R.id.rv_episodes, 1);
        Intent play = started(VodPlayerActivity.class);
        // The player title joins series, season and episode with " | ".
        assertTrue(play.getStringExtra("VIDEO_TITLE").startsWith("Dockside Precinct | Season 2 | Episode "));
        // The media path holds the series id followed by the season number, here 201-2-.
        assertTrue(play.getStringExtra("VIDEO_URL").contains("/media/201-2-"));

        // back from the player the first season's episodes come again, under its own name
        controller.pause().stop().restart().start().resume();
        // Waiting for three rows shows that the first season's episodes were loaded again, not
        // those of the second season.
        rows(R.id.rv_episodes, 3);
        assertEquals("Season 1", rowText(R.id.rv_episodes, 0, R.id.txt_season));
    }

    @Test
    public void aSeriesFavouriteWaitsForTheDetails() {
        // The portal refuses id 999, so no details ever arrive and the favourite click has nothing
        // to store.
        openSeries(999);
        click(R.id.btn_favorite);
        assertFalse(DataRepository.getInstance().isFavorite(999, 3));
        assertEquals("Add to favorites", text(R.id.btn_favorite));
    }

    @Test
    public void aSeriesFavouriteAndCommentAreKept() {
        openSeries(202);
        waitUntil(() -> text(R.id.txt_title).length() > 0);
        click(R.id.btn_favorite);
        assertTrue(DataRepository.getInstance().isFavorite(202, 3));
        // Series ratings go through the same name, stars and comment flow as movies.
        rate("Sam", 5, "Sharp writing");
        waitForToast("Your comment has been added");

        openSeries(202);
        assertEquals("Remove from favorites", text(R.id.btn_favorite));
        assertEquals(asList("Sam"), rows(R.id.rv_comments, 1));
        click(R.id.btn_favorite);
        assertFalse(DataRepository.getInstance().isFavorite(202, 3));
    }

    @Test
    public void theVideoPlayerShowsTheTitleAndPlaysTheUrl() {
        // The title and URL come straight from the extras, with no portal call.
        start(VodPlayerActivity.class, new Intent().putExtra("VIDEO_TITLE", "Pilot")
                .putExtra("VIDEO_URL", "http://127.0.0.1:9/media/1.mp4"));
        assertEquals("Pilot", text(R.id.txt_title));
        // The shadow records the URI handed to the VideoView, which shows the URL is passed on
        // unchanged.
        assertEquals("http://127.0.0.1:9/media/1.mp4",
                shadowOf((VideoView) view(R.id.video_view)).getVideoURIString());
        assertEquals(View.VISIBLE, view(R.id.video_view).getVisibility());
    }
}
