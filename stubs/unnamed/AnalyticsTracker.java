package unnamed;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics service, which is not rebuilt here: it only logs each event.
 */
public class AnalyticsTracker {
    private static final AnalyticsTracker instance = new AnalyticsTracker();

    public static AnalyticsTracker getInstance() {
        return instance;
    }

    public static AnalyticsTracker get() {
        return getInstance();
    }

    public void logEvent(Context context, String source, String event) {
        Log.i("AnalyticsTracker", source + " " + event);
    }

    public void track(Context context, String source, String event) {
        logEvent(context, source, event);
    }
}
