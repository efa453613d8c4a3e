/*
 * Builds the home screen: a horizontal row of the latest movies and one of the latest series, a
 * clock, an on-screen message shown as a banner and a dialog, and menu tiles that open other
 * screens. onCreate runs initViews and then setupClock, while onStart asks DataRepository for the
 * movie list, the series list and the categories. Each of those three fetches repeats on later
 * starts only until it has succeeded once, as tracked by the loaded and ready flags. The two inner
 * adapters read the activity's latestMovies and latestSeries lists directly, so each fetch refills
 * those lists in place and then notifies its adapter. Category loading chains movie categories
 * before channel categories and records success both in a field and in shared preferences.
 */
package ps.intro.istariptv.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.network.error.ApiError;
import ps.intro.istargo.R;
import ps.intro.istariptv.AppUtils;
import ps.intro.istariptv.ApiClient;
import ps.intro.istariptv.ClockTicker;
import ps.intro.istariptv.data.DataRepository;
import ps.intro.istariptv.data.model.Category;
import ps.intro.istariptv.data.model.ChannelItem;
import ps.intro.istariptv.data.model.Series;
import ps.intro.istariptv.data.model.VodItem;

@SuppressWarnings("DefaultFileTemplate")
public class MasterActivity extends AppCompatActivity implements View.OnClickListener {

    private MovieAdapter movieAdapter;
    private SeriesAdapter seriesAdapter;
    /**
     * Backing list that MovieAdapter and MovieViewHolder read directly; it is assigned only in
     * initViews, and later loads change its contents rather than the reference.
     */
    private List<VodItem> latestMovies;
    private List<Series> latestSeries;
    private RecyclerView latestMoviesView;
    private RecyclerView latestSeriesList;
    private TextView osdMessageView;
    private FrameLayout liveTvItem;
    private FrameLayout moviesItem;
    private FrameLayout seriesItem;
    private FrameLayout kidsItem;
    private FrameLayout settingsItem;
    /**
     * True while the chained category requests are in flight; a success or a failure at either
     * step sets it back to false.
     */
    private boolean categoriesLoading;
    /**
     * Set only after both category requests succeed; while it stays false, every onStart calls
     * loadCategories again.
     */
    private boolean categoriesReady;
    /**
     * Set after the first successful movie fetch, so later onStart calls skip the request; a
     * failed fetch leaves it false and the next onStart retries.
     */
    private boolean moviesLoaded;
    private boolean seriesLoaded;

    /**
     * Requests movie categories, and only after that succeeds requests channel categories with
     * argument 0; neither returned list is kept here, only the fact that both succeeded. A failure
     * at either step clears categoriesLoading but leaves categoriesReady false, so the whole chain
     * runs again on the next onStart.
     */
    private void loadCategories() {

        categoriesLoading = true;

        DataRepository.getInstance().loadMovieCategories(
                new DataRepository.CategoryCallback() {
                    @Override
                    public void onSuccess(List<Category> categories) {
                        DataRepository.getInstance().loadChannelCategories(0,
                                new DataRepository.ChannelCallback() {
                                    @Override
                                    public void onSuccess(List<ChannelItem> channels) {
                                        // Records readiness in the app preferences under
                                        // SP_CATEGORIES_READY as well as in the in-memory flag, so
                                        // the value outlives this activity instance.
                                        AppUtils.getPrefs(MasterActivity.this).edit().putBoolean("SP_CATEGORIES_READY", true).apply();
                                        categoriesLoading = false;
                                        categoriesReady = true;
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        categoriesLoading = false;
                                    }
                                },
                                false);
                    }

                    @Override
                    public void onError(Exception e) {
                        categoriesLoading = false;
                    }
                },
                false);
    }

    /**
     * Fetches the VOD list for id -2, the same value openMovieDetails passes on as the movie
     * category. Errors are ignored and leave moviesLoaded false, so the row stays as it was until
     * a later onStart succeeds.
     */
    private void loadLatestMovies() {
        DataRepository.getInstance().loadVodList(-2, new DataRepository.VodListCallback() {
            @Override
            public void onSuccess(List<VodItem> vodItems) {
                // Clearing and refilling the existing list, instead of assigning a new one, keeps
                // the object the adapter reads in sync before notifyDataSetChanged redraws the
                // row.
                latestMovies.clear();
                latestMovies.addAll(vodItems);
                movieAdapter.notifyDataSetChanged();
                moviesLoaded = true;
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * Same flow as loadLatestMovies, for the series row: list id -2, in-place refill, then the
     * flag is set only on success.
     */
    private void loadLatestSeries(){
        DataRepository.getInstance().loadSeriesList(-2, new DataRepository.SeriesListCallback() {
            @Override
            public void onSuccess(List<Series> seriesList) {
                latestSeries.clear();
                latestSeries.addAll(seriesList);
                seriesAdapter.notifyDataSetChanged();
                seriesLoaded = true;
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * Shows the per-user message stored under SP_OSD_MESSAGE as a dialog. A message that is empty
     * or only whitespace, for example "   ", which trims to length 0, shows nothing. Pressing OK
     * reports the message as read to the server before the dialog closes.
     */
    private void showOsdDialog() {

        SharedPreferences preferences = AppUtils.getPrefs(this);

        String message = preferences.getString("SP_OSD_MESSAGE", "");

        if (message.trim().length() == 0) {
            return;
        }

        AppUtils.showAlert(this,
                getResources().getString(R.string.txt_user_msg),
                getResources().getString(R.string.txt_ok),
                message,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        markOsdRead();
                        dialogInterface.dismiss();
                    }
                });
    }

    /**
     * Sends {"mode":"osd_read"} through ApiClient. Both outcomes are ignored, so a failed report
     * is not retried, and the catch exists only because JSONObject.put declares a checked
     * exception.
     */
    private void markOsdRead() {

        JSONObject apiPayload = new JSONObject();

        try {
            apiPayload.put("mode", "osd_read");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.getInstance().send(apiPayload, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                //Unused.
            }

            @Override
            public void onError(ApiError apiError) {
                //Unused.
            }
        });
    }

    /**
     * Binds the views, wires both horizontal lists and the menu tiles, shows the global banner
     * message and then the per-user dialog.
     */
    private void initViews() {

        osdMessageView = findViewById(R.id.txt_osd_message);
        liveTvItem = findViewById(R.id.main_menu_item_live_tv);
        moviesItem = findViewById(R.id.main_menu_item_movies);
        seriesItem = findViewById(R.id.main_menu_item_series);
        kidsItem = findViewById(R.id.main_menu_item_kids);
        settingsItem = findViewById(R.id.navbar_item_settings);

        latestMoviesView = findViewById(R.id.rv_latest_movies);

        latestMoviesView.setLayoutManager(new LinearLayoutManager(this,
                RecyclerView.HORIZONTAL, false));

        movieAdapter = new MovieAdapter();
        // The list must exist before setAdapter on the next lines, because the adapter's
        // getItemCount reads latestMovies.size() as soon as the RecyclerView asks for items.
        latestMovies = new ArrayList<>();

        latestMoviesView.setAdapter(movieAdapter);

        latestSeriesList = findViewById(R.id.rv_latest_series);

        latestSeriesList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        seriesAdapter = new SeriesAdapter();
        latestSeries = new ArrayList<>();
        latestSeriesList.setAdapter(seriesAdapter);

        liveTvItem.setOnClickListener(this);
        moviesItem.setOnClickListener(this);
        seriesItem.setOnClickListener(this);
        kidsItem.setOnClickListener(this);
        settingsItem.setOnClickListener(this);

        // The global message under SP_OSD_MESSAGE_GLOBAL goes into a permanent banner view,
        // separate from the dismissible per-user dialog. The banner stays hidden when the message
        // is blank.
        String osdGlobal = AppUtils.getPrefs(this).getString("SP_OSD_MESSAGE_GLOBAL", "");

        if(osdGlobal.trim().length() > 0) {
            osdMessageView.setText(osdGlobal);
            osdMessageView.setVisibility(View.VISIBLE);
        }

        // Runs last, after the views are bound, so the dialog appears each time the activity is
        // created.
        showOsdDialog();
    }

    /**
     * ClockTicker calls onTick with the current time, and each tick rewrites both labels. "hh:mm"
     * is a 12-hour format without AM/PM, so 14:05 shows as 02:05; the date appears as two-digit
     * day, two-digit month and four-digit year, separated by slashes.
     */
    private void setupClock() {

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
     * Passes the movie id together with category -2, the same list id loadLatestMovies used.
     * MovieDetailsActivity reads both extras and passes them to loadVodDetails.
     */
    private void openMovieDetails(int id) {
        Intent vodDetailsIntent = new Intent(this, MovieDetailsActivity.class);
        vodDetailsIntent.putExtra("MOVIE_ID", id);
        vodDetailsIntent.putExtra("MOVIE_CATEGORY_ID", -2);
        startActivity(vodDetailsIntent);
    }

    /**
     * Series counterpart of openMovieDetails, using the SERIES_ID and SERIES_CATEGORY_ID extras
     * with the same -2 category.
     */
    private void openSeriesDetails(int seriesId) {
        Intent seriesDetailsIntent = new Intent(this, SeriesDetailsActivity.class);
        seriesDetailsIntent.putExtra("SERIES_ID", seriesId);
        seriesDetailsIntent.putExtra("SERIES_CATEGORY_ID", -2);
        startActivity(seriesDetailsIntent);
    }

    /**
     * Live TV picks its player activity from SP_APPLICATION_PLAYER, which defaults to 2: the
     * values 2 and 3 open PlayerActivity, and 1 opens ExoPlayerActivity. That branch starts its
     * own activity and returns. The other tiles break out of the switch to the shared
     * startActivity at the end.
     */
    @Override
    public void onClick(View view) {

        Intent intent;

        switch (view.getId()) {

            case R.id.main_menu_item_live_tv: //On Live TV.

                intent = null;

                int appPlayer = AppUtils.getPrefs(this).getInt("SP_APPLICATION_PLAYER", 2);

                if (appPlayer == 2 || appPlayer == 3) {
                    intent = new Intent(this, PlayerActivity.class);
                } else if (appPlayer == 1) {
                    intent = new Intent(this, ExoPlayerActivity.class);
                }

                startActivity(intent);

                return;

            // Movies, series and kids all open LiveActivity and differ only by the ACTIVITY_MODE
            // extra: 2, 3 and 7 respectively.
            case R.id.main_menu_item_movies: // On Movies.
                intent = new Intent(this, LiveActivity.class);
                intent.putExtra("ACTIVITY_MODE", 2);
                break;

            case R.id.main_menu_item_series: //On Series.

                intent = new Intent(this, LiveActivity.class);
                intent.putExtra("ACTIVITY_MODE", 3);
                break;

            case R.id.main_menu_item_kids: //On Kids.

                intent = new Intent(this, LiveActivity.class);
                intent.putExtra("ACTIVITY_MODE", 7);
                break;

            case R.id.navbar_item_settings: //On Settings.

                intent = new Intent(this, SettingsActivity.class);
                break;


            // Views that are not one of the registered tiles start nothing.
            default: return;
        }

        startActivity(intent);
    }


    /**
     * AppUtils.initialize runs before initViews, which reads preferences through
     * AppUtils.getPrefs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.initialize(getBaseContext());
        setContentView(R.layout.activity_master);
        initViews();
        setupClock();
    }

    /**
     * Runs on every return to this screen, but each loader is gated by its own flag, so only the
     * data that has not yet loaded successfully is requested again.
     */
    @Override
    protected void onStart() {
        super.onStart();

        //Check if we need to load latest movies list.
        if(!moviesLoaded) loadLatestMovies();

        //Check if we need to load latest series list.
        if(!seriesLoaded) loadLatestSeries();

        //Check if the categories are ready.
        if(!categoriesReady) loadCategories();
    }

    /**
     * Holds the position from the last bind so that a click can look up the matching entry in
     * latestMovies.
     */
    class MovieViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private FrameLayout container;
        private ImageView poster;
        private ImageView favoriteIcon;
        private TextView titleView;
        private int position;

        public MovieViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.holder);
            poster = itemView.findViewById(R.id.image);
            titleView = itemView.findViewById(R.id.txt_title);
            favoriteIcon = itemView.findViewById(R.id.img_fav);

            container.setOnClickListener(this);

            container.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                }
            });

            // measure(0,0) measures with both dimensions unspecified, which gives the item's
            // natural height; the width is then set to 30% of it. For example, a measured height
            // of 600 px gives a width of 180 px. The layout params exist because the adapter
            // inflates with the parent and attachToRoot set to false.
            itemView.measure(0,0);

            int measuredHeight = itemView.getMeasuredHeight();

            ViewGroup.LayoutParams params = itemView.getLayoutParams();

            params.width = (int)(measuredHeight * 0.3);

        }



        /**
         * A null title renders as "null" through "%s". A null or empty poster URL clears the image
         * with resource 0, so a recycled holder does not keep the previous movie's poster.
         */
        public void bind(int position) {

            this.position = position;
            VodItem item = latestMovies.get(position);

            titleView.setText(String.format("%s", item.title));

            String posterUrl = item.posterUrl;

            if (posterUrl != null && posterUrl.length() > 0) {
                Glide.with(MasterActivity.this)
                        .load(posterUrl)
                        .into(poster);

            } else {
                poster.setImageResource(0);
            }
        }

        /**
         * Only the container registers this listener, so R.id.holder is the only case that occurs.
         */
        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.holder:
                    //Open movie details about clicked item.
                    VodItem movieItem = latestMovies.get(position);
                    openMovieDetails(movieItem.id);
                    break;
            }
        }
    }

    /**
     * Mirrors MovieViewHolder for series: it takes the poster from series.cover and opens series
     * details on click.
     */
    class SeriesViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener {

        private FrameLayout container;
        private ImageView poster;
        private ImageView favoriteIcon;
        private TextView titleView;
        private int position;

        public SeriesViewHolder (View view) {
            super(view);

            container = view.findViewById(R.id.holder);
            poster = view.findViewById(R.id.image);
            favoriteIcon = view.findViewById(R.id.img_fav);
            titleView = view.findViewById(R.id.txt_title);

            container.setOnClickListener(this);

            container.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {

                }
            });

            view.measure(0,0);

            int measuredHeight = view.getMeasuredHeight();

            ViewGroup.LayoutParams params = view.getLayoutParams();

            params.width = (int)(measuredHeight * 0.3);

        }

        /**
         * Same binding rules as the movie holder: "%s" for the title and a cleared image when the
         * cover URL is missing.
         */
        public void bind(int position){
            this.position = position;

            Series series = latestSeries.get(position);

            titleView.setText(String.format("%s", series.title));
            String posterUrl = series.cover;

            if(posterUrl !=null && posterUrl.length() > 0)
            {
                Glide.with(MasterActivity.this).load(posterUrl).into(poster);
            }
            else {
                poster.setImageResource(0);
            }

        }

        @Override
        public void onClick(View view) {
            switch (view.getId()){

                case R.id.holder:
                    Series seriesItem = latestSeries.get(position);
                    openSeriesDetails(seriesItem.id);
                    break;
            }
        }
    }

    /**
     * Serves latestMovies; the item count follows the list size, so the row is empty until
     * loadLatestMovies fills it.
     */
    class MovieAdapter extends RecyclerView.Adapter<MovieViewHolder>{



        @Override
        public MovieViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            LayoutInflater layoutInflater = (LayoutInflater) (getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            View itemView = layoutInflater.inflate(R.layout.list_item_vod, viewGroup, false);
            return new MovieViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MovieViewHolder holder, int position) {
            holder.bind(position);
        }



        @Override
        public int getItemCount() {
            return latestMovies.size();
        }
    }

    /**
     * Serves latestSeries with the same list_item_vod layout that the movie row uses.
     */
    class SeriesAdapter extends RecyclerView.Adapter<SeriesViewHolder>{



        @Override
        public int getItemCount() {
            return latestSeries.size();
        }

        @Override
        public void onBindViewHolder(SeriesViewHolder holder, int position) {

            holder.bind(position);

        }

        @Override
        public SeriesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            LayoutInflater layoutInflater = (LayoutInflater) (getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            View itemView = layoutInflater.inflate(R.layout.list_item_vod, parent, false);

            return new SeriesViewHolder(itemView);
        }
    }
}
