/*
 * Shows one series' detail screen: poster, text fields, a grid of seasons, the chosen season's
 * episodes and a list of user comments, with a favorite toggle and a rating form. onCreate binds
 * the views and attaches empty lists to three RecyclerView adapters. onStart then asks
 * DataRepository for the series; on success it stores the series, fills the text, selects season 0
 * and loads the comments, which need series.id. The inner adapters read the activity's seasons,
 * episodes and comments fields directly, so every change replaces or refills a list and then
 * notifies the matching adapter. Tapping an episode opens VodPlayerActivity, and the rate dialog
 * posts a comment with the last chosen rating through ApiClient.
 */
package ps.intro.istariptv.ui.activity;

import android.content.Context;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.recyclerview.widget.GridLayoutManager;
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
import ps.intro.istariptv.data.model.Episode;
import ps.intro.istariptv.data.model.FavoriteItem;
import ps.intro.istariptv.data.model.Season;
import ps.intro.istariptv.data.model.Series;
import ps.intro.istariptv.view.dialog.NameDialogFragment;

/**
 * Also listens for clicks on the favorite and rate buttons; onClick tells them apart by view id.
 */
public class SeriesDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Null until the first successful load. The episode list is only filled after this is set, so
     * episode holders can dereference it without a check.
     */
    private Series series;
    /**
     * Read from the "SERIES_ID" extra, or -1 when the extra is missing. It is passed to the
     * repository unchanged and is also the favorites key.
     */
    private int seriesId;
    private int categoryId;
    /**
     * Position in seasons of the season whose episodes are listed. EpisodeHolder uses it for the
     * season label and the player title, and each load resets it to 0.
     */
    private int selectedSeasonIndex = 0;
    /**
     * Shared by SeasonAdapter and the holders. It starts as an empty list, so getItemCount returns
     * 0 before data arrives; after a load it is never null.
     */
    private List<Season> seasons;
    /**
     * Points at the selected season's episode list, with null replaced by an empty list.
     * EpisodeAdapter counts and binds from it.
     */
    private List<Episode> episodes;
    /**
     * Created in setupCommentList and refilled in place by loadComments.
     */
    private List<Comment> comments;
    /**
     * Cached favorite state. onStart reads it from the repository and onClick flips it, so the
     * button label stays in step without another lookup.
     */
    private boolean isFavorite = false;

    private Button btnFavorite;
    private Button btnRate;
    private RecyclerView rvSeasons;
    private SeasonAdapter seasonAdapter;
    private RecyclerView rvEpisodes;
    private EpisodeAdapter episodeAdapter;
    private RecyclerView rvComments;
    private CommentAdapter commentAdapter;
    private ImageView imgPoster;
    private TextView txtTitle;
    private TextView txtNavbarTitle;
    private TextView txtDate;
    private TextView txtOverview;
    private TextView txtCast;
    private TextView txtGenre;
    private RatingBar ratingBar;
    /**
     * Last value reported by the rating dialog's onRatingChanged listener; sendComment truncates
     * it to an int.
     */
    float userRating = 0.0f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //<editor-fold defaultstate="collapsed" desc="Initialization">
        AppUtils.init(getBaseContext());
        this.setContentView(R.layout.activity_series_details);
        this.hideSystemUi();

        btnFavorite = findViewById(R.id.btn_favorite);
        btnRate = findViewById(R.id.btn_rate);

        imgPoster = findViewById(R.id.img_poster);
        txtTitle = findViewById(R.id.txt_title);
        txtNavbarTitle = findViewById(R.id.txt_navbar_title);
        txtDate = findViewById(R.id.txt_date);
        txtOverview = findViewById(R.id.txt_overview);
        txtCast = findViewById(R.id.txt_cast);
        rvSeasons = findViewById(R.id.rv_seasons);
        rvEpisodes = findViewById(R.id.rv_episodes);

        // Both lists must exist before the adapters are attached, because getItemCount reads them
        // as soon as the RecyclerViews lay out.
        seasons = new ArrayList<>();
        episodes = new ArrayList<>();

        seriesId = getIntent().getIntExtra("SERIES_ID", -1);
        categoryId = getIntent().getIntExtra("SERIES_CATEGORY_ID", -1);

        seasonAdapter = new SeasonAdapter();
        episodeAdapter = new EpisodeAdapter();
        // Seasons are laid out three per row.
        rvSeasons.setLayoutManager( new GridLayoutManager(this, 3));
        rvSeasons.setAdapter(seasonAdapter);
        rvEpisodes.setLayoutManager( new LinearLayoutManager(this));
        rvEpisodes.setAdapter(episodeAdapter);
        btnFavorite.setOnClickListener(this);
        btnRate.setOnClickListener(this);

        txtGenre = findViewById(R.id.txt_genre);
        ratingBar = findViewById(R.id.movie_rating_bar);
        // The series rating bar runs on a 0 to 10 scale.
        ratingBar.setMax(10);

        startClock();
        // This must run before onStart's load finishes, because the success callback calls
        // loadComments, which uses comments and commentAdapter.
        setupCommentList();
        //</editor-fold>
    }

    /**
     * Back is handled on key release and consumed by returning true. Every other key returns
     * false, so default handling still applies.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        //<editor-fold defaultstate="collapsed" desc="onKey">
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            this.onBackPressed();
            return true;
        }
        else
        {
            return false;
        }
        //</editor-fold>
    }

    /**
     * API 12–18 hide the navigation bar. API 19 and up hide the navigation bar in
     * sticky immersive mode, where a swipe shows it briefly before it hides again. API 11 and
     * below are left unchanged.
     */
    public void hideSystemUi() {
        //<editor-fold defaultstate="collapsed" desc="hideSystemUi">
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
        //</editor-fold>
    }

    @Override
    public void onClick(View view) {
        //<editor-fold defaultstate="collapsed" desc="onClick">
        int id = view.getId();
        switch (id) {
            case R.id.btn_favorite:
                // Removal needs only the id. Adding needs the loaded series, so the two branches
                // are handled differently.
                if (isFavorite) {
                    // The id together with type value 3 must match the pair used by isFavorite in
                    // onStart and by the FavoriteItem below; otherwise the label and the stored
                    // state drift apart.
                    DataRepository
                            .getInstance().removeFavorite(seriesId, 3);
                    isFavorite = false;
                    btnFavorite.setText(R.string.txt_add_favorite);
                } else {
                    // The item takes the series title and cover, so a tap before series has
                    // loaded does nothing.
                    if (series == null) {
                        break;
                    }
                    DataRepository
                            .getInstance()
                            .addFavorite(new FavoriteItem(0, seriesId,
                                    series.title,
                                    series.cover,
                                    "",
                                    3));
                    isFavorite = true;
                    btnFavorite.setText(R.string.txt_remove_from_favorites);
                }
                break;
            case R.id.btn_rate:
                showRatingDialog();
                break;
        }
        //</editor-fold>
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //<editor-fold defaultstate="collapsed" desc="onOptionsItemSelected">
        switch (item.getItemId()) {
            // The toolbar home arrow closes the screen instead of going up the activity stack.
            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
        //</editor-fold>
    }

    /**
     * This runs every time the screen becomes visible. The favorite label is refreshed and the
     * series is fetched again, which resets the season selection to 0.
     */
    @Override
    protected void onStart() {
        super.onStart();
        isFavorite = DataRepository.getInstance().isFavorite(seriesId, 3);
        if (isFavorite)
            btnFavorite.setText(R.string.txt_remove_from_favorites);
        else
            btnFavorite.setText(R.string.txt_add_favorite);
        DataRepository.getInstance().getSeriesDetails(categoryId, seriesId, new DataRepository.SeriesCallback() {
            @Override
            public void onError(Exception e) {
                //<editor-fold defaultstate="collapsed" desc="onError">
                showError("" + e.getMessage());
                //</editor-fold>
            }

            @Override
            public void onSuccess(Series series) {
                // The series is stored before anything else, because the episode holders and the
                // comment request at the end of this callback read it.
                SeriesDetailsActivity.this.series = series;
                seasons = series.seasons;
                // A series without seasons gets an empty list, so SeasonAdapter shows nothing
                // instead of failing.
                if (seasons == null) seasons = new ArrayList<>();
                //<editor-fold defaultstate="collapsed" desc="onSuccess">
                txtTitle.setText(series.title);
                txtNavbarTitle.setText(series.title);
                txtDate.setText(series.releaseDate);
                txtOverview.setText(series.plot);
                txtCast.setText(series.cast);

                if (series.cover != null && series.cover.length() > 0) {
                    Glide.with(SeriesDetailsActivity.this).load(series.cover).into(imgPoster);
                }

                getResources().getDisplayMetrics();
                // The first season is selected only when there is at least one. With zero seasons,
                // episodes keeps whatever it held before.
                if(seasons.size() != 0) {
                    selectedSeasonIndex = 0;
                    episodes = seasons.get(0).episodes;
                    if (episodes == null) episodes = new ArrayList<>();
                    episodeAdapter.notifyDataSetChanged();
                }

                // The season grid is notified after the episode list, so both show the new series.
                seasonAdapter.notifyDataSetChanged();
                //</editor-fold>
                loadComments();
            }
        });
    }

    /**
     * Binds the seasons field into season buttons. Each holder stores its position so the click
     * can select the season.
     */
    class SeasonAdapter extends RecyclerView.Adapter<SeasonHolder> {

        @Override
        public int getItemCount() {
            return seasons.size();
        }

        @Override
        public void onBindViewHolder(SeasonHolder holder, int i) {
            holder.bind(i);
        }

        @Override
        public SeasonHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            //<editor-fold defaultstate="collapsed" desc="onCreateViewHolder">
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.list_item_side_series, viewGroup, false);
            return new SeasonHolder(view);
            //</editor-fold>
        }
    }

    class SeasonHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private LinearLayout holder;
        private TextView txtTitle;

        /**
         * Set by bind and used by onClick. Each rebind overwrites it, so a click always acts on
         * the row currently shown.
         */
        private int position;

        public SeasonHolder(View itemView) {
            super(itemView);

            holder = itemView.findViewById(R.id.holder);
            txtTitle = itemView.findViewById(R.id.txt_title);
            holder.setOnClickListener(this);
        }

        /**
         * The label is the txt_season resource text, a space, then the season name; a name "2"
         * gives that text followed by " 2".
         */
        public void bind(int position) {
            this.position = position;
            Season season = seasons.get(position);
            txtTitle.setText(getResources().getString(R.string.txt_season) + " " + season.name);

        }

        @Override
        public void onClick(View v) {
            // Open season
            //<editor-fold defaultstate="collapsed" desc="onClick">
            selectedSeasonIndex = position;
            episodes = seasons.get(position).episodes;
            if (episodes == null) episodes = new ArrayList<>();
            getResources().getDisplayMetrics();
            episodeAdapter.notifyDataSetChanged();
            //</editor-fold>
        }
    }

    class EpisodeAdapter extends RecyclerView.Adapter<EpisodeHolder> {

        @Override
        public int getItemCount() {
            return episodes.size();
        }

        @Override
        public void onBindViewHolder(EpisodeHolder holder, int i) {
            holder.bind(i);
        }

        @Override
        public EpisodeHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            //<editor-fold defaultstate="collapsed" desc="onCreateViewHolder">
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.list_item_episodes_series_details_activity, viewGroup, false);
            return new EpisodeHolder(view);
            //</editor-fold>
        }
    }

    /**
     * One episode row. Every row shows the series cover, since no per-episode image is used.
     */
    class EpisodeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private LinearLayout holder;
        private ImageView image;
        private TextView txtTitle;
        private TextView txtSeason;

        private int position;

        public EpisodeHolder(View itemView) {
            super(itemView);

            holder = itemView.findViewById(R.id.holder);
            image = itemView.findViewById(R.id.image);
            txtTitle = itemView.findViewById(R.id.txt_title);
            txtSeason = itemView.findViewById(R.id.txt_season);
            holder.setOnClickListener(this);
        }

        public void bind(int position) {
            //<editor-fold defaultstate="collapsed" desc="bind">
            this.position = position;
            Episode episode = episodes.get(position);
            // Splitting on literal dots shortens the label to the last part; "S01.E05" gives
            // ["S01","E05"] and the label "E05 Episode".
            String [] titleParts = episode.title.split("\\.");
            txtTitle.setText(episode.title);
            txtSeason.setText("Season " + seasons.get(selectedSeasonIndex).name);

            // A title made only of dots splits into zero parts, so the full title set above stays;
            // a title without a dot yields one part, which is the whole title plus " Episode".
            if(titleParts.length > 0) {
                txtTitle.setText(titleParts[titleParts.length - 1] + " Episode");
            }

            if (series.cover != null && series.cover.length() > 0) {
                Glide.with(SeriesDetailsActivity.this)
                        .load(series.cover)
                        .into(image);
            }
            //</editor-fold>
        }

        @Override
        public void onClick(View v) {
            //<editor-fold defaultstate="collapsed" desc="onClick">
            if (v.getId() == R.id.holder) {
                Episode episode = episodes.get(position);
                Intent intent = new Intent(SeriesDetailsActivity.this, VodPlayerActivity.class);
                // The player id combines both ids; series 12 with episode 5 gives 12 * 1000 + 5 =
                // 12005.
                intent.putExtra("VIDEO_ID", (series.id * 1000) + episode.id);
                // This uses the full episode title, not the shortened row label, for example
                // "Title | Season 1 | Episode S01.E05".
                intent.putExtra("VIDEO_TITLE", series.title
                        + " | Season " + series.seasons.get(selectedSeasonIndex).name
                        + " | Episode " + episode.title);
                intent.putExtra("VIDEO_POSTER_URL", series.cover);
                intent.putExtra("VIDEO_URL", episode.url);
                startActivity(intent);
            }
            //</editor-fold>
        }
    }

    /**
     * Starts a ClockTicker that updates the clock and date views on each tick; onStart has nothing
     * to do.
     */
    private void startClock() {
        final TextView txtClock = findViewById(R.id.txt_clock);
        final TextView txtToday = findViewById(R.id.txt_today);
        new ClockTicker(this).start(new ClockTicker.ClockListener() {
            @Override
            public void onStart(Time time) {

            }

            @Override
            public void onTick(Time time) {
                // "hh" is the 12-hour field with no AM/PM marker, so 14:05 shows as "02:05". The
                // date shows day first, as in "07/03/2024".
                CharSequence timeString = DateFormat.format("hh:mm", time.toMillis(true));
                CharSequence dateStr = DateFormat.format("dd/MM/yyyy", time.toMillis(true));
                txtClock.setText(timeString.toString());
                txtToday.setText(dateStr.toString());
            }
        });
    }

    private void showError(String msg) {

    }

    /**
     * One parsed comment; loadComments fills every field from the server JSON.
     */
    class Comment {
        public String name;
        public String comment;
        public String date;
        public double rating;
    }


    /**
     * Binds the comments field; its size comes from whatever loadComments last added.
     */
    class CommentAdapter extends RecyclerView.Adapter<CommentHolder> {

        @Override
        public int getItemCount() {
            return comments.size();
        }

        @Override
        public void onBindViewHolder(CommentHolder holder, int i) {
            holder.bind(i);
        }

        @Override
        public CommentHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            //<editor-fold defaultstate="collapsed" desc="onCreateViewHolder">
            View v = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.vod_details_activity_comment_list_item, viewGroup, false);
            return new CommentHolder(v);
            //</editor-fold>
        }
    }

    class CommentHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView txtName;
        private TextView txtComment;
        private TextView txtDate;
        private AppCompatRatingBar ratingBar;
        private int position;

        public CommentHolder(View itemView) {
            super(itemView);
            //<editor-fold defaultstate="collapsed" desc="init">
            txtName = itemView.findViewById(R.id.txt_name);
            txtComment = itemView.findViewById(R.id.txt_comment);
            txtDate = itemView.findViewById(R.id.txt_date);
            ratingBar = itemView.findViewById(R.id.rating_bar);
            //</editor-fold>
        }

        @Override
        public void onClick(View v) {

        }

        public void bind(int pos) {
            //<editor-fold defaultstate="collapsed" desc="bind">
            position = pos;
            txtName.setText(comments.get(pos).name);
            txtComment.setText(comments.get(pos).comment);
            txtDate.setText(comments.get(pos).date);
            // The rating is stored as a double but the bar takes a float, so it is narrowed here.
            ratingBar.setRating((float) comments.get(pos).rating);
            //</editor-fold>
        }
    }

    private void setupCommentList() {
        //<editor-fold defaultstate="collapsed" desc="setupCommentList">
        rvComments = this.findViewById(R.id.rv_comments);
        // The list does not handle nested scrolling itself; loadComments sets its height directly
        // from the comment count.
        rvComments.setNestedScrollingEnabled(false);
        comments = new ArrayList<>();
        commentAdapter = new CommentAdapter();

        rvComments.setLayoutManager(new LinearLayoutManager(this));
        rvComments.setAdapter(commentAdapter);
        //</editor-fold>
    }

    /**
     * Requests the series' comments with mode "comment_get". It must run after series is set,
     * because series.id goes into the request.
     */
    private void loadComments() {
        //<editor-fold defaultstate="collapsed" desc="loadComments">
        JSONObject json = new JSONObject();
        try {
            json.put("mode", "comment_get");
            json.put("for", "series");
            json.put("series_id", series.id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.getInstance().send(json, new ApiClient.ApiCallback() {
            @Override
            public void onError(ApiError e) {
                Log.e("COMMENTS_ERR", e.getDetail() + "");
            }

            @Override
            public void onSuccess(JSONObject json) {
                // The old comments are cleared as soon as a reply arrives. A reply without a
                // "comments" array therefore leaves the list empty, while a failed request only
                // logs and keeps the old list.
                comments.clear();
                try {
                    JSONArray commentArray = json.getJSONArray("comments");
                    Comment comment;
                    JSONObject commentObject;
                    for (int i = 0; i < commentArray.length(); i++) {
                        // Each comment has its own try, so an entry missing a field is skipped and
                        // the remaining entries are still read.
                        try {
                            commentObject = commentArray.getJSONObject(i);
                            comment = new Comment();
                            comment.name = commentObject.getString("name");
                            comment.comment = commentObject.getString("comment");
                            comment.date = commentObject.getString("dtime");
                            comment.rating = commentObject.getDouble("rating");
                            comments.add(comment);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The height is set to 300 pixels per entry in the array, skipped ones
                        // included; 4 entries give 1200. Because the value does not depend on i,
                        // repeating it in every pass gives the same result.
                        rvComments.getLayoutParams().height = commentArray.length() * 300;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This runs on every successful reply, even after a parse failure, so the list
                // always matches the contents of comments.
                commentAdapter.notifyDataSetChanged();
            }
        });
        //</editor-fold>
    }

    /**
     * Posts the text with mode "comment_add", the stored user name and userRating. It needs series
     * to be loaded, because series.id is read.
     */
    private void sendComment(String comment) {
        //<editor-fold defaultstate="collapsed" desc="sendComment">
        String name = AppUtils.getPrefs(this).getString("SP_COMMENT_USER_NAME", "unknown");
        // Only spaces are escaped; "Series Fan" becomes "Series%20Fan" and other characters pass
        // through as they are.
        name = name.replaceAll(" ", "%20");

        JSONObject json = new JSONObject();
        try {
            json.put("mode", "comment_add");
            json.put("for", "series");
            json.put("series_id", series.id);
            json.put("name", name);
            // The text is sent as "base64:" followed by its Base64 form. Base64.DEFAULT inserts
            // line breaks in long output and pads with "=".
            comment = "base64:" + Base64.encodeToString(comment.getBytes(), Base64.DEFAULT);
            json.put("comment", comment);
            // The rating is truncated, not rounded: 4.5 is sent as 4.
            json.put("ratingPoints", (int) userRating);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.getInstance().send(json, new ApiClient.ApiCallback() {
            @Override
            public void onError(ApiError e) {
                Log.e("SEND_COMMENT_ERR", e.getMessage() + "");
            }

            @Override
            public void onSuccess(JSONObject json) {
                try {
                    // The server's "message" field is shown as a long toast; a reply without it
                    // only prints the stack trace.
                    Toast.makeText(SeriesDetailsActivity.this, json.getString("message") + "",
                            Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        //</editor-fold>
    }

    private void showRatingDialog() {
        //<editor-fold defaultstate="collapsed" desc="showRatingDialog">
        String userName = AppUtils.getPrefs(this).getString("SP_COMMENT_USER_NAME", "");
        // The name dialog does not block. The rating dialog opens right away, so a form submitted
        // before a name is saved is sent as "unknown".
        if (userName.length() == 0) {
            new NameDialogFragment().show(getSupportFragmentManager(), "name");
        }
        new RatingDialog.Builder(this)
                .threshold(6.0f)
                .title(getResources().getString(R.string.txt_what_do_think_sereis))
                .formHint(getResources().getString(R.string.txt_type_comment))
                .titleTextColor(R.color.colorPrimary)
                .positiveButtonTextColor(R.color.colorPrimaryDark)
                .ratingBarColor(R.color.colorPrimaryDark)
                .onRatingChanged(new RatingDialog.Builder.RatingDialogListener() {
                    @Override
                    public void onRatingSelected(float rating, boolean fromUser) {
                        // Each change is kept in the field, so the form submitted later sends the
                        // last value chosen.
                        userRating = rating;
                    }
                })
                .onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
                    @Override
                    public void onFormSubmitted(String comment) {
                        // Leading and trailing whitespace is removed before the text is encoded
                        // and sent.
                        comment = comment.trim();
                        sendComment(comment);
                    }
                })
                .build().show();
        //</editor-fold>
    }

}
