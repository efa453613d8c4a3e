/*
 * Resolves the package's launch intent, builds that activity through Robolectric's full lifecycle,
 * and gives the main looper about three seconds of work. It then walks the window's view tree
 * depth-first and prints the text of every visible, non-empty TextView under a header that names
 * the activity.
 */
package ps.intro.istariptv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part of a start (see README): builds the launcher activity that the manifest names
 * (its TV launcher with -Dleanback=true), lets the main looper run a few seconds and prints the
 * texts shown. Not a test of the suite.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void start() throws Exception {
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        // Boolean.getBoolean is false when the property is unset, so the ordinary launcher is used
        // unless leanback is asked for explicitly.
        Intent launch = Boolean.getBoolean("leanback")
                ? packageManager.getLeanbackLaunchIntentForPackage(packageName)
                : packageManager.getLaunchIntentForPackage(packageName);
        // asSubclass throws ClassCastException if the component the manifest names is not an
        // Activity.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives the activity through create, start, post-create, resume and visible, so
        // its views are laid out before the loop below runs.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Thirty rounds of idle() followed by a 100 ms sleep give roughly three seconds. Work
        // posted to the main looper runs, and results that other threads post back in the meantime
        // are drained too.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        System.out.println("== " + launcher.getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that is not VISIBLE ends the walk for its whole subtree, so children of a hidden
        // or gone parent are never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Subclasses of TextView such as buttons and edit fields also match here, so their labels
        // and contents are printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
