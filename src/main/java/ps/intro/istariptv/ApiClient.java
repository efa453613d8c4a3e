/*
 * Sends one JSON request per call to the portal and hands back either the parsed answer or an
 * ApiError. send gathers the address and user agent on the caller's thread. exchange then runs on
 * a pooled worker thread: it writes the payload, reads the body, and posts onSuccess or onError to
 * the main looper. One shared instance, from getInstance, owns the thread pool and the main-thread
 * handler.
 */
package ps.intro.istariptv;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import app.network.error.ApiError;

/**
 * Posts JSON payloads to the portal on a worker thread and answers on the main thread. The
 * address is the portal's, unless the system property portal.url names another.
 */
public class ApiClient {

    /**
     * The outcome is posted through mainHandler, so both methods run on the main thread.
     */
    public interface ApiCallback {
        void onSuccess(JSONObject response);

        void onError(ApiError error);
    }

    /**
     * Created lazily by the synchronized getInstance, so every caller shares one pool and one
     * handler.
     */
    private static ApiClient instance;

    /**
     * A cached pool gives each request an idle thread or a new one, so requests run in parallel
     * and may answer in any order.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public void send(final JSONObject payload, final ApiCallback callback) {
        UrlConfig urlConfig = new UrlConfig();
        // The portal.url system property, when set, wins over UrlConfig's address; both are read
        // on every call, so a change applies to the next request.
        final String address = System.getProperty("portal.url", urlConfig.getUrl());
        // A user agent saved under SP_USER_AGENT replaces UrlConfig's default; an empty stored
        // value, or a null context because AppUtils was not initialized yet, keeps the default.
        String userAgent = urlConfig.userAgent;
        Context context = AppUtils.getContext();
        if (context != null) {
            String stored = AppUtils.getPrefs(context).getString("SP_USER_AGENT", "");
            if (stored.length() > 0) {
                userAgent = stored;
            }
        }
        // Copied into a final local so the worker's Runnable can capture it.
        final String agent = userAgent;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                exchange(address, agent, payload, callback);
            }
        });
    }

    /** Posts payload to address and answers callback on the main thread. */
    private void exchange(String address, String agent, JSONObject payload, final ApiCallback callback) {
        String body = "";
        try {
            // A bad address, a timeout or a broken connection all surface as IOException and end
            // in onError with the exception's message.
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            // Connecting may take up to 15 s, and each read may wait up to 30 s, before an
            // IOException.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestProperty("User-Agent", agent);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(payload.toString().getBytes(StandardCharsets.UTF_8));
            } finally {
                out.close();
            }
            int code = connection.getResponseCode();
            // Codes of 400 and up are read from the error stream, because getInputStream throws
            // for them; e.g. a 404 becomes an ApiError titled HTTP 404 that carries the portal's
            // error body.
            body = read(code >= 400 ? connection.getErrorStream() : connection.getInputStream());
            if (code >= 400) {
                fail(callback, new ApiError("HTTP " + code, body));
                return;
            }
            // A body that is not a JSON object, an empty one included, throws JSONException and is
            // reported together with the raw body.
            final JSONObject response = new JSONObject(body);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(response);
                }
            });
        } catch (JSONException e) {
            fail(callback, new ApiError("Invalid answer: " + e.getMessage(), body));
        } catch (IOException e) {
            fail(callback, new ApiError("" + e.getMessage(), "0"));
        }
    }

    private void fail(final ApiCallback callback, final ApiError error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(error);
            }
        });
    }

    /**
     * Reads the whole stream as UTF-8 text and closes it; a null stream, which getErrorStream can
     * return, gives an empty string.
     */
    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
