/*
 * Shows one movie's details, identified by the MOVIE_ID and MOVIE_CATEGORY_ID intent extras, and
 * lets the user play it, rate and comment on it, or toggle it as a favorite. onCreate binds the
 * views, reads the extras, starts the clock and prepares the empty comment list. onStart refreshes
 * the favorite state and asks DataRepository for the details. The movie field is set, and comments
 * are loaded, only once the details arrive, so until then play, rate and adding a favorite do
 * nothing. Comments are fetched and posted as JSON payloads with a "mode" key through ApiClient,
 * and the inner adapter renders the activity's comments list.
 */
package ps.intro.istariptv.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.codemybrainsout.ratingdialog.RatingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.network.error.ApiError;
import ps.intro.istargo.R;
import ps.intro.istariptv.AppUtils;
import ps.intro.istariptv.ApiClient;
import ps.intro.istariptv.ClockTicker;
import ps.intro.istariptv.data.DataRepository;
import ps.intro.istariptv.data.model.FavoriteItem;
import ps.intro.istariptv.data.model.VodItem;
import ps.intro.istariptv.view.dialog.NameDialogFragment;

@SuppressWarnings("DefaultFileTemplate")
public class MovieDetailsActivity
        extends AppCompatActivity
        implements View.OnClickListener {

    /**
     * bind reads every value from the activity's comments list at the given position and casts the
     * double rating to float for the bar.
     */
    @SuppressWarnings("FieldCanBeLocal")
    class CommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView nameView;
        private TextView commentView;
        private TextView dateView;
        private AppCompatRatingBar ratingBar;
        private int position;

        public CommentViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.txt_name);
            commentView = itemView.findViewById(R.id.txt_comment);
            dateView = itemView.findViewById(R.id.txt_date);
            ratingBar = itemView.findViewById(R.id.rating_bar);
        }

        public void bind(int position) {
            this.position = position;
            nameView.setText(comments.get(position).author);
            commentView.setText(comments.get(position).text);
            dateView.setText(comments.get(position).date);
            ratingBar.setRating((float) comments.get(position).rating);
        }

        @Override
        public void onClick(View v) {

        }
    }

    /**
     * The item count follows comments.size(), which stays 0 until loadComments fills the list.
     */
    class CommentAdapter
            extends RecyclerView.Adapter<CommentViewHolder> {

        @Override
        public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            LayoutInflater layoutInflater =
                    (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View itemView =
                    layoutInflater.inflate(R.layout.vod_details_activity_comment_list_item,
                            parent, false);

            return new CommentViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(CommentViewHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            return comments.size();
        }
    }

    /**
     * One parsed comment, filled from the response keys "name", "comment", "dtime" and "rating".
     */
    class CommentItem {

        public String author, text, date;
        public double rating;
    }

    /**
     * Null until loadVodDetails succeeds; play, rate, adding a favorite and both comment requests
     * read its fields.
     */
    private VodItem movie;
    /**
     * Comes from the intent, with -1 when the extra is missing. The favorite check and favorite
     * removal use this id, while adding a favorite uses movie.id.
     */
    private int movieId;
    private int categoryId;
    private TextView titleView;
    private TextView navbarTitleView;
    private TextView releaseDateView;
    private TextView overviewView;
    private TextView castView;
    private TextView genresView;
    private TextView ratingView;
    private TextView genreView;
    private Button playButton;
    private Button rateButton;
    private Button favoriteButton;
    private ImageView posterView;
    private boolean isFavorite;
    private RecyclerView commentsView;
    private List<CommentItem> comments;
    private CommentAdapter commentAdapter;
    private RatingBar ratingBar;
    /**
     * Last value reported by the rating dialog's listener, 0 if it never fires. sendComment
     * truncates it to an int, so 3.5 is sent as 3.
     */
    float userRating = 0F;

    /**
     * Needs movie to be set, which is why it is called only from the details success callback. On
     * success it empties the list, parses each entry inside its own try, so one malformed entry is
     * skipped without dropping the others, and then notifies the adapter. A response without a
     * "comments" array leaves the list empty.
     */
    private void loadComments() {

        JSONObject apiPayload = new JSONObject();

        try {
            apiPayload.put("mode", "comment_get");
            apiPayload.put("for", "movie");
            apiPayload.put("movie_id", movie.id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.getInstance().send(apiPayload, new ApiClient.ApiCallback() {
            @Override
            public void onError(ApiError apiError) {
                Log.e("COMMENTS_ERR", "" + apiError.getDetail());
            }

            @Override
            public void onSuccess(JSONObject response) {

                comments.clear();

                try {

                    // This local array shadows the field of the same name, which is why the add
                    // below qualifies the field with MovieDetailsActivity.this.
                    JSONArray comments = response.getJSONArray("comments");

                    // The height assigned in this loop depends only on the array length, not on
                    // how many entries parsed; for example, 4 entries give 4 * 300 = 1200 px.
                    for (int i = 0; i < comments.length(); i++) {

                        try {
                            JSONObject commentObject = comments.getJSONObject(i);

                            CommentItem item = new CommentItem();

                            item.author = commentObject.getString("name");
                            item.text = commentObject.getString("comment");
                            item.date = commentObject.getString("dtime");
                            item.rating = commentObject.getDouble("rating");

                            MovieDetailsActivity.this.comments.add(item);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Each comment row gets a fixed height of 300px.
                        commentsView
                        .getLayoutParams().height = comments.length() * 300;

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                commentAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Same clock as on the home screen: "hh:mm" in 12-hour form, so 14:05 shows as 02:05, with the
     * date given as day/month/year.
     */
    private void startClock() {

        final TextView clockView = findViewById(R.id.txt_clock);
        final TextView todayView = findViewById(R.id.txt_today);

        ClockTicker clockTicker = new ClockTicker(this);

        clockTicker.start(new ClockTicker.ClockListener() {
            @Override
            public void onStart(Time time) {

            }

            @Override
            public void onTick(Time time) {
                clockView.setText(DateFormat.format("hh:mm", time.toMillis(true)).toString());
                todayView.setText(DateFormat.format("dd/MM/yyyy", time.toMillis(true)).toString());
            }
        });
    }

    /**
     * Runs in onCreate, so the list and adapter exist before onStart triggers the details load
     * that leads to loadComments. Nested scrolling is turned off for the list, and loadComments
     * sets its height explicitly.
     */
    private void initComments() {

        commentsView = findViewById(R.id.rv_comments);

        commentsView.setNestedScrollingEnabled(false);

        comments = new ArrayList<>();

        commentAdapter = new CommentAdapter();

        RecyclerView.LayoutManager layoutManager =
                new LinearLayoutManager(this);

        commentsView.setLayoutManager(layoutManager);

        commentsView.setAdapter(commentAdapter);
    }

    /**
     * The author comes from SP_COMMENT_USER_NAME, or "unknown" when none is saved, with spaces
     * replaced by %20, so "my name" becomes "my%20name". The text is sent as "base64:" followed by
     * its Base64 encoding; Base64.DEFAULT wraps long output and ends it with a newline. On success
     * the server's "message" is shown as a toast, and the comment list is not reloaded.
     */
    private void sendComment(String text) {

        String commentAuthor =
                AppUtils.getPrefs(this)
                        .getString("SP_COMMENT_USER_NAME", "unknown");


        commentAuthor = commentAuthor.replaceAll(" ", "%20");

        JSONObject apiPayload = new JSONObject();

        try {
            apiPayload.put("mode", "comment_add");
            apiPayload.put("for", "movie");
            apiPayload.put("movie_id", movie.id);
            apiPayload.put("name", commentAuthor);
            apiPayload.put("comment", "base64:" +
                    Base64.encodeToString(text.getBytes(), Base64.DEFAULT));
            apiPayload.put("ratingPoints", (int) userRating);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.getInstance().send(apiPayload, new ApiClient.ApiCallback() {
            @Override
            public void onError(ApiError apiError) {
                Log.e("SEND_COMMENT_ERR", "" + apiError.getMessage());
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    Toast.makeText(MovieDetailsActivity.this,
                            "" + response.getString("message"), Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showError(String message) {
    }

    /**
     * Opens NameDialogFragment when no commenter name is saved, then builds the rating dialog in
     * the same call. Rating changes are stored in userRating, and a submitted form is trimmed and
     * passed to sendComment.
     */
    private void showRatingDialog(){

        SharedPreferences sp =
                AppUtils.getPrefs(this);

        String userName = sp.getString("SP_COMMENT_USER_NAME", "");

        if (userName.length() == 0){
            new NameDialogFragment().show(getSupportFragmentManager(), "name");
        }

        new RatingDialog.Builder(this)
                .threshold(6.0F)
                .title(getResources().getString(R.string.txt_what_do_think_movie))
                .formHint(getResources().getString(R.string.txt_type_comment))
                .titleTextColor(R.color.colorPrimary)
                .positiveButtonTextColor(R.color.colorPrimaryDark)
                .ratingBarColor(R.color.colorPrimaryDark)
                .onRatingChanged(new RatingDialog.Builder.RatingDialogListener() {
                    @Override
                    public void onRatingSelected(float rating, boolean fromUser) {
                        userRating = rating;
                    }
                })
                .onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
                    @Override
                    public void onFormSubmitted(String comment) {
                        sendComment(comment.trim());
                    }
                })
                .build().show();
    }

    /**
     * Chooses system UI flags by API level: levels 12 through 18 use flag 8, level 19 and above
     * use immersive sticky with the navigation bar hidden, and level 11 or lower changes nothing.
     */
    public void hideSystemUi() {

        View currentView;
        int flag;

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            currentView = this.getWindow().getDecorView();
            flag = 8;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            currentView = this.getWindow().getDecorView();
            flag = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        } else return;

        currentView.setSystemUiVisibility(flag);
    }

    /**
     * Play and rate need the loaded movie. Play forwards its id, title, poster URL and stream URL
     * to VodPlayerActivity.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.btn_play:

                if (movie == null) {
                    break;
                }

                Intent intent = new Intent(this, VodPlayerActivity.class);
                intent.putExtra("VIDEO_ID", movie.id);
                intent.putExtra("VIDEO_TITLE", movie.title);
                intent.putExtra("VIDEO_POSTER_URL", movie.posterUrl);
                intent.putExtra("VIDEO_URL", movie.streamUrl);
                startActivity(intent);

                break;

            case R.id.btn_rate:

                if (movie == null) {
                    break;
                }

                showRatingDialog();

                break;

            case R.id.btn_favorite: //Favorite item click ...

                // The new state is computed first, but it is stored only at the end, so the early
                // break when movie is null skips that assignment and leaves isFavorite and the
                // button text unchanged.
                boolean state = !isFavorite;

                if(isFavorite){
                    // Removal needs only the intent's movieId, so it works even before the details
                    // have loaded; adding needs the full movie.
                    DataRepository.getInstance().removeFavorite(movieId, 2);
                    favoriteButton.setText(R.string.txt_add_favorite);
                } else {
                    if (movie == null) {
                        break;
                    }
                    DataRepository.getInstance()
                            .addFavorite(new FavoriteItem(0, movie.id,
                                    movie.title, movie.posterUrl, movie.streamUrl, 2));
                    favoriteButton.setText(R.string.txt_remove_from_favorites);
                }

                isFavorite = state;

                break;
        }
    }

    /**
     * Missing MOVIE_ID or MOVIE_CATEGORY_ID extras default to -1. hideSystemUi runs after
     * setContentView, once the window's decor view exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        AppUtils.initialize(getBaseContext());

        setContentView(R.layout.activity_movie_details);

        hideSystemUi();

        playButton = findViewById(R.id.btn_play);
        rateButton = findViewById(R.id.btn_rate);
        favoriteButton = findViewById(R.id.btn_favorite);
        posterView = findViewById(R.id.img_poster);
        titleView = findViewById(R.id.txt_title);
        navbarTitleView = findViewById(R.id.txt_navbar_title);
        releaseDateView = findViewById(R.id.txt_date);
        overviewView = findViewById(R.id.txt_overview);
        castView = findViewById(R.id.txt_cast);
        genresView = findViewById(R.id.txt_genres);
        ratingView = findViewById(R.id.txt_rating);

        movieId = getIntent().getIntExtra("MOVIE_ID", -1);
        categoryId = getIntent().getIntExtra("MOVIE_CATEGORY_ID", -1);

        playButton.setOnClickListener(this);
        rateButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);

        genreView = findViewById(R.id.txt_genre);

        ratingBar = findViewById(R.id.movie_rating_bar);
        ratingBar.setMax(10);

        startClock();
        initComments();
    }

    /**
     * Back is handled on key up and consumed. Every other key returns false without passing
     * through super.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }

        return false;
    }

    /**
     * The action bar's home item closes the screen; other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Runs on every start, so a favorite change made elsewhere shows up here, and the details and
     * comments are fetched again each time. IS_NETFLIX defaults to false when the starting intent
     * lacks it.
     */
    @Override
    protected void onStart() {
        super.onStart();

        isFavorite = DataRepository.getInstance().isFavorite(movieId, 2);

        if (isFavorite) {
            favoriteButton.setText(R.string.txt_remove_from_favorites);
        }else {
            favoriteButton.setText(R.string.txt_add_favorite);
        }

        DataRepository.getInstance().loadVodDetails(categoryId, movieId, getIntent().getBooleanExtra("IS_NETFLIX", false),
                new DataRepository.VodCallback() {
                    @Override
                    public void onSuccess(VodItem vodItem) {
                        movie = vodItem;

                        titleView.setText(vodItem.title);
                        navbarTitleView.setText(vodItem.title);

                        releaseDateView.setText(vodItem.releaseDate);
                        overviewView.setText(vodItem.overview);
                        castView.setText(vodItem.cast);
                        genresView.setText(vodItem.genres);

                        genreView.setText("" + vodItem.genres);

                        ratingView.setText("" + vodItem.rating);

                        // Any exception from setting the bar's rating is swallowed, so the rest of
                        // the details still get filled in.
                        try {
                            ratingBar.setRating((float) vodItem.rating);
                        } catch (Exception ignored) {}

                        String posterUrl = vodItem.posterUrl;

                        if (posterUrl != null && posterUrl.length() > 0) {
                            Glide.with(MovieDetailsActivity.this)
                                    .load(posterUrl)
                                    .into(posterView);
                        }

                        // Comments load only here, because the request needs movie.id from the
                        // details that just arrived.
                        loadComments();
                    }

                    @Override
                    public void onError(Exception e) {
                        showError("" + e.getMessage());
                    }
                });
    }
}
