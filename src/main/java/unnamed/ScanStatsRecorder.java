/*
 * Adds one to scan_count in the shared preferences on each call. A missing count starts at 0, so
 * the first call stores 1.
 */
package unnamed;

import android.content.Context;

/**
 * Counts the completed scans.
 */
public class ScanStatsRecorder {
    public static void record(Context context) {
        PrefsHelper.prefs(context).edit()
                .putInt("scan_count", PrefsHelper.prefs(context).getInt("scan_count", 0) + 1).apply();
    }
}
