/*
 * Drives a once-a-second callback through a Runnable that re-posts itself on the main looper.
 * start reports the time once through onStart, then calls onTick at once on the caller's thread
 * and again every 1000 ms. Ticking ends only when the context is an Activity that has been
 * destroyed.
 */
package ps.intro.istariptv;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Time;

/**
 * Tells a listener the time once a second on the main thread while its activity lives.
 */
@SuppressWarnings("deprecation")
public class ClockTicker {

    public interface ClockListener {
        void onStart(Time time);

        void onTick(Time time);
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ClockTicker(Context context) {
        this.context = context;
    }

    /**
     * Calls onStart once, then onTick now and every second until the activity is destroyed.
     */
    public void start(final ClockListener listener) {
        listener.onStart(now());
        new Runnable() {
            @Override
            public void run() {
                // This is the only stop condition; a context that is not an Activity never ends
                // the loop.
                if (context instanceof Activity && ((Activity) context).isDestroyed()) {
                    return;
                }
                listener.onTick(now());
                handler.postDelayed(this, 1000);
            }
        }.run();
    }

    private static Time now() {
        Time time = new Time();
        time.setToNow();
        return time;
    }
}
