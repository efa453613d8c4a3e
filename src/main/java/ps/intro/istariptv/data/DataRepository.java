/*
 * Turns UI requests into portal payloads, sends them through ApiClient, checks the portal's status
 * and parses the JSON answer into model objects. Every request goes through load, which may answer
 * from an in-memory cache keyed by request. Category, channel and package loads can be cached,
 * while movie and series lists and details always go to the portal. payload reads the activation
 * account from preferences, so AppUtils.initialize must have run first. Network answers arrive on
 * the main thread, where the cache is written; favourite calls open a fresh ProfileStore and run
 * synchronously.
 */
package ps.intro.istariptv.data;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.network.error.ApiError;
import ps.intro.istariptv.ApiClient;
import ps.intro.istariptv.AppUtils;
import ps.intro.istariptv.data.model.Category;
import ps.intro.istariptv.data.model.ChannelItem;
import ps.intro.istariptv.data.model.Episode;
import ps.intro.istariptv.data.model.FavoriteItem;
import ps.intro.istariptv.data.model.PackageInfo;
import ps.intro.istariptv.data.model.Season;
import ps.intro.istariptv.data.model.Series;
import ps.intro.istariptv.data.model.VodItem;

/**
 * The portal's content, fetched through ApiClient with the stored activation user and password,
 * and the favourites, kept in ProfileStore's database. Loads that take a force flag reuse what
 * was loaded before unless it is true.
 */
public class DataRepository {

    /**
     * onError receives either the ApiError from ApiClient or a JSONException for a bad status or a
     * malformed answer.
     */
    public interface Callback<T> {
        void onSuccess(T value);

        void onError(Exception e);
    }

    public interface CategoryCallback extends Callback<List<Category>> {
    }

    public interface ChannelCallback extends Callback<List<ChannelItem>> {
    }

    public interface VodListCallback extends Callback<List<VodItem>> {
    }

    public interface SeriesListCallback extends Callback<List<Series>> {
    }

    public interface VodCallback extends Callback<VodItem> {
    }

    public interface SeriesCallback extends Callback<Series> {
    }

    public interface RefreshCallback extends Callback<List<PackageInfo>> {
    }

    private static DataRepository instance;

    /**
     * Keys are the requests that can be cached: vod_categories, series_categories, packages, and
     * live_channels:<id> for each category, e.g. live_channels:5. Values are the parsed lists, and
     * every later caller receives the same list object.
     */
    private final Map<String, Object> cache = new HashMap<>();

    public static synchronized DataRepository getInstance() {
        if (instance == null) {
            instance = new DataRepository();
        }
        return instance;
    }

    public void loadMovieCategories(CategoryCallback callback, boolean force) {
        load("vod_categories", force, payload("vod_categories"), callback);
    }

    public void loadSeriesCategories(CategoryCallback callback, boolean force) {
        load("series_categories", force, payload("series_categories"), callback);
    }

    /** The channels of a category; 0 gives all channels. */
    public void loadChannelCategories(int categoryId, ChannelCallback callback, boolean force) {
        // The category id is part of the key, so each category's channels are cached separately.
        load("live_channels:" + categoryId, force, payload("live_channels", "category_id", categoryId), callback);
    }

    /** The movies of a category; -2 gives the latest. */
    public void loadVodList(int categoryId, VodListCallback callback) {
        // A null key with force set to true means the cache is never read or written for this
        // request.
        load(null, true, payload("vod_list", "category_id", categoryId), callback);
    }

    /** The series of a category; -2 gives the latest. */
    public void loadSeriesList(int categoryId, SeriesListCallback callback) {
        load(null, true, payload("series_list", "category_id", categoryId), callback);
    }

    public void loadVodDetails(int categoryId, int movieId, boolean isNetflix, VodCallback callback) {
        load(null, true, payload("vod_info", "category_id", categoryId, "movie_id", movieId,
                "is_netflix", isNetflix), callback);
    }

    public void getSeriesDetails(int categoryId, int seriesId, SeriesCallback callback) {
        load(null, true, payload("series_info", "category_id", categoryId, "series_id", seriesId), callback);
    }

    /** The subscription's packages. */
    public void refresh(RefreshCallback callback, boolean force) {
        load("packages", force, payload("packages"), callback);
    }

    public void addFavorite(FavoriteItem item) {
        new ProfileStore(AppUtils.getContext()).addFavorite(item);
    }

    public void removeFavorite(int itemId, int type) {
        new ProfileStore(AppUtils.getContext()).removeFavorite(itemId, type);
    }

    public boolean isFavorite(int itemId, int type) {
        return new ProfileStore(AppUtils.getContext()).isFavorite(itemId, type);
    }

    /**
     * Answers from the cache under key unless force, else asks the portal; a status other than
     * 100 is an error carrying the portal's message. The answer is parsed as its mode asks.
     */
    @SuppressWarnings("unchecked")
    private <T> void load(final String key, boolean force, final JSONObject payload, final Callback<T> callback) {
        // A cached answer is delivered synchronously, before this call returns; a network answer
        // comes later, on the main thread.
        if (!force && cache.containsKey(key)) {
            callback.onSuccess((T) cache.get(key));
            return;
        }
        ApiClient.getInstance().send(payload, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                T value;
                try {
                    // A missing status counts as success. Any other value, such as 101, becomes an
                    // error whose message is the portal's message field, or empty if that field is
                    // absent.
                    if (response.optInt("status", 100) != 100) {
                        throw new JSONException(response.optString("message"));
                    }
                    // The mode stored in the payload chooses the parser, so the request and its
                    // parsing cannot drift apart.
                    value = (T) parse(payload.optString("mode"), response);
                } catch (JSONException e) {
                    callback.onError(e);
                    return;
                }
                // Only successful parses are cached; errors never are, so the next call tries the
                // portal again.
                if (key != null) {
                    cache.put(key, value);
                }
                callback.onSuccess(value);
            }

            @Override
            public void onError(ApiError error) {
                callback.onError(error);
            }
        });
    }

    /**
     * Builds mode, username and password, plus extra fields given as name and value pairs, so
     * fields must have an even length. For example, payload("vod_info", "category_id", 4,
     * "movie_id", 9) adds category_id 4 and movie_id 9.
     */
    private static JSONObject payload(String mode, Object... fields) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("mode", mode);
            // Needs AppUtils.getContext() to be set; it is null before initialize runs.
            SharedPreferences prefs = AppUtils.getPrefs(AppUtils.getContext());
            payload.put("username", prefs.getString("SP_VAR_ACTIVATION_USERNAME", ""));
            payload.put("password", prefs.getString("SP_VAR_ACTIVATION_PASSWORD", ""));
            for (int i = 0; i < fields.length; i += 2) {
                payload.put((String) fields[i], fields[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payload;
    }

    /** What the answer to mode holds: one movie or series for the info modes, else a list. */
    private static Object parse(String mode, JSONObject response) throws JSONException {
        // The info modes answer with a single object under movie or series; every other mode
        // answers with an array named by its kind.
        if (mode.equals("vod_info")) {
            return parseMovie(response.getJSONObject("movie"));
        } else if (mode.equals("series_info")) {
            return parseSeries(response.getJSONObject("series"));
        }
        // For example, series_list reads the series array, while vod_categories and
        // series_categories match none of the listed modes and fall through to categories.
        String kind = mode.equals("vod_list") ? "movies" : mode.equals("series_list") ? "series"
                : mode.equals("live_channels") ? "channels" : mode.equals("packages") ? "packages" : "categories";
        return parseList(response.getJSONArray(kind), kind);
    }

    /** The items of array, each parsed as the kind that the array's name tells. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static List parseList(JSONArray array, String kind) throws JSONException {
        List list = new ArrayList();
        for (int i = 0; i < array.length(); i++) {
            // getJSONObject throws when an element is not an object, which fails the whole load.
            JSONObject json = array.getJSONObject(i);
            switch (kind) {
                case "movies":
                    list.add(parseMovie(json));
                    break;
                case "series":
                    list.add(parseSeries(json));
                    break;
                case "channels":
                    list.add(parseChannel(json));
                    break;
                case "packages":
                    list.add(parsePackage(json));
                    break;
                case "seasons":
                    list.add(parseSeason(json));
                    break;
                case "episodes":
                    list.add(parseEpisode(json));
                    break;
                default:
                    list.add(parseCategory(json));
            }
        }
        return list;
    }

    private static Category parseCategory(JSONObject json) throws JSONException {
        Category category = new Category();
        // get fields are required and throw JSONException when missing, which fails the whole
        // load; opt fields fall back to 0 or an empty string.
        category.id = json.getInt("id");
        category.title = json.getString("title");
        category.packageId = json.optInt("package_id");
        // Only the value 1 marks a kids category; a missing value or any other number gives false.
        category.kids = json.optInt("kids") == 1;
        return category;
    }

    private static ChannelItem parseChannel(JSONObject json) throws JSONException {
        ChannelItem channel = new ChannelItem();
        channel.name = json.getString("name");
        channel.streamUrl = json.optString("stream_url");
        channel.packageId = json.optInt("package_id");
        return channel;
    }

    private static VodItem parseMovie(JSONObject json) throws JSONException {
        VodItem movie = new VodItem();
        movie.id = json.getInt("id");
        movie.title = json.getString("title");
        movie.posterUrl = json.optString("poster");
        movie.streamUrl = json.optString("stream_url");
        movie.releaseDate = json.optString("release_date");
        movie.overview = json.optString("overview");
        movie.cast = json.optString("cast");
        movie.genres = json.optString("genres");
        // A missing or non-numeric rating becomes 0.
        movie.rating = json.optDouble("rating", 0);
        return movie;
    }

    private static Series parseSeries(JSONObject json) throws JSONException {
        Series series = new Series();
        series.id = json.getInt("id");
        series.title = json.getString("title");
        series.cover = json.optString("cover");
        series.releaseDate = json.optString("release_date");
        series.plot = json.optString("plot");
        series.cast = json.optString("cast");
        // seasons is optional, and without it series.seasons stays null rather than empty.
        JSONArray seasons = json.optJSONArray("seasons");
        if (seasons != null) {
            series.seasons = parseList(seasons, "seasons");
        }
        return series;
    }

    private static Season parseSeason(JSONObject json) throws JSONException {
        Season season = new Season();
        season.name = json.getString("name");
        // Episodes are required here, unlike seasons in a series.
        season.episodes = parseList(json.getJSONArray("episodes"), "episodes");
        return season;
    }

    private static Episode parseEpisode(JSONObject json) throws JSONException {
        Episode episode = new Episode();
        episode.id = json.getInt("id");
        episode.title = json.getString("title");
        episode.url = json.getString("url");
        return episode;
    }

    private static PackageInfo parsePackage(JSONObject json) throws JSONException {
        PackageInfo info = new PackageInfo();
        info.id = json.getInt("id");
        info.name = json.getString("name");
        return info;
    }
}
