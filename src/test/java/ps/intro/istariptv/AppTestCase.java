/*
 * Base for Robolectric tests that drive the app's screens against a local HTTP portal. Each test
 * gets a fresh portal on a free port, points the app at it through the portal.url system property
 * and initialises AppUtils. fakePortal swaps in a server with canned answers that records request
 * bodies and User-Agent headers. The helpers start activities, pump the main looper until a
 * condition holds, and reach views, list rows, toasts and dialogs, laying out RecyclerViews by
 * hand so their rows exist.
 */
package ps.intro.istariptv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;
import ps.intro.istargo.R;

/**
 * Runs the app's screens under Robolectric against the portal stand-in on 127.0.0.1 (or a fake
 * portal with canned answers that records what it is sent).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected HttpServer portal;
    /** The request bodies the fake portal received, and their User-Agent headers. */
    protected final List<String> received = new CopyOnWriteArrayList<>();
    /**
     * Copy-on-write lists are used because the server's handler thread appends to them while the
     * test thread reads.
     */
    protected final List<String> userAgents = new CopyOnWriteArrayList<>();
    protected Activity activity;
    protected ActivityController<? extends Activity> controller;

    @Before
    public void startPortal() throws IOException {
        // Port 0 lets the system choose a free port, which pointAt then reads back from the bound
        // address.
        portal = PortalServer.start(0);
        pointAt(portal);
        AppUtils.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopPortal() {
        portal.stop(0);
        // Glide is torn down after each test, so its singleton carries no state into the next one.
        Glide.tearDown();
    }

    /**
     * Replaces the portal by one answering each mode from answers ({"status":100} else); like the
     * stand-in, it refuses the licence check (active, login) whatever answers holds.
     */
    protected void fakePortal(Map<String, String> answers) throws IOException {
        // The old server is stopped first; the new one also binds a free port, so the URL is set
        // again after start.
        portal.stop(0);
        portal = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        portal.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            received.add(body);
            userAgents.add(exchange.getRequestHeaders().getFirst("User-Agent"));
            // The leading greedy match makes this capture the last "mode" value in the body; for
            // example, {"mode":"osd_read"} gives osd_read. A body with no mode field is left
            // unchanged, so it finds no key in answers and gets the default answer.
            String mode = body.replaceAll("(?s).*\"mode\":\"([^\"]*)\".*", "$1");
            // Checked before the map, so an answers entry for either of these modes is never used.
            String text = mode.equals("active") || mode.equals("login")
                    ? "{\"status\":103,\"message\":\"Activation refused\"}"
                    : answers.getOrDefault(mode, "{\"status\":100}");
            byte[] answer = text.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        portal.start();
        pointAt(portal);
    }

    private static void pointAt(HttpServer server) {
        // The fake server's context is "/", so it also answers this path.
        System.setProperty("portal.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/iptv/portal.php");
    }

    protected static SharedPreferences prefs() {
        return AppUtils.getPrefs(RuntimeEnvironment.getApplication());
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() drives the activity through create, start and resume; idle then runs whatever
        // those steps posted to the main looper.
        ActivityController<T> built = Robolectric.buildActivity(type, intent).setup();
        T started = built.get();
        controller = built;
        activity = started;
        idle();
        return started;
    }

    /** The intent of the activity that the current one started last, checked for its class. */
    protected Intent started(Class<? extends Activity> type) {
        // getNextStartedActivity removes the intent it returns, so each started activity can be
        // checked only once.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertTrue("expected " + type.getSimpleName() + ", got " + intent,
                intent != null && intent.getComponent().getClassName().equals(type.getName()));
        return intent;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper run until condition holds, for at most ten seconds. */
    protected static void waitUntil(BooleanSupplier condition) {
        // The condition is tested before any sleep, so one that already holds returns at once.
        // Otherwise it polls every 20 ms, idling the main looper each time so that callbacks
        // posted from network threads can run.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            idle();
        }
    }

    protected void waitForToast(String text) {
        // Only the latest toast is compared, so an earlier toast with that text no longer counts
        // once another has shown.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static AlertDialog waitForDialog() {
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    protected View view(int id) {
        return activity.findViewById(id);
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    protected void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    protected void click(int id) {
        view(id).performClick();
        idle();
    }

    protected boolean shown(int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    /** Waits until the list has count rows, lays it out and gives the first TextView of each. */
    protected List<String> rows(int listId, int count) {
        RecyclerView list = (RecyclerView) view(listId);
        // Waiting on the item count first lets asynchronous loads finish before the rows are read.
        waitUntil(() -> list.getAdapter().getItemCount() == count);
        layOut(list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Each row's text is the first TextView found depth-first in its item view;
            // findViewHolderForAdapterPosition returns holders only because layOut has just bound
            // the rows.
            titles.add(firstText(list.findViewHolderForAdapterPosition(i).itemView));
        }
        return titles;
    }

    protected void clickRow(int listId, int position) {
        RecyclerView list = (RecyclerView) view(listId);
        layOut(list);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // Clicks the holder layout, where TitleAdapter puts its click listener, rather than the
        // row's root view.
        row.findViewById(R.id.holder).performClick();
        idle();
    }

    /** Rates through the rating dialog, giving the name dialog that comes with it name. */
    protected void rate(String name, float stars, String comment) {
        view(R.id.btn_rate).performClick();
        // Taken before idle, while the rating dialog is still the latest dialog shown; idling then
        // lets the name dialog come up.
        View rating = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        idle();
        Fragment nameDialog = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("name");
        ((EditText) nameDialog.requireView().findViewById(R.id.etxt_name)).setText(name);
        // The name is saved before the rating fields are filled and sent, so the comment goes out
        // under that name.
        nameDialog.requireView().findViewById(R.id.btn_save).performClick();
        find(rating, RatingBar.class).setRating(stars);
        find(rating, EditText.class).setText(comment);
        // The first visible Button under the rating dialog is taken as its send button.
        find(rating, Button.class).performClick();
        idle();
    }

    /** The first shown view of that type under root. */
    protected static <T extends View> T find(View root, Class<T> type) {
        // A hidden view hides its whole subtree, so the search never looks below it, even when the
        // root itself matches.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void layOut(RecyclerView list) {
        // An exact 4000 by 4000 pixel size gives the list room to lay out and bind its rows;
        // without a layout pass no view holders exist.
        int spec = View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY);
        list.measure(spec, spec);
        list.layout(0, 0, 4000, 4000);
    }

    private static String firstText(View view) {
        // Button and EditText extend TextView, so their text can also be the first text found.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String text = firstText(group.getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }
}
