/*
 * Typed readers and writers over the shared preferences store, each bound to one key. A default
 * applies when the key was never written.
 */
package unnamed;

import android.content.Context;

public class SettingsPrefs {
    public static boolean isFastScan(Context context) {
        return PrefsHelper.prefs(context).getBoolean("fast_scan", false);
    }

    /**
     * The time of the last clean, stamped by the findings screen's clean button.
     */
    public static long getLastScanTime(Context context) {
        // Reads 0 when no clean has been stamped yet.
        return PrefsHelper.getLong(context, "scan_system_time");
    }

    /**
     * True until a findings screen has been shown.
     */
    public static boolean isScanForced(Context context) {
        // Defaults to true, so a fresh install forces a scan until setNeedRefresh(false) is
        // called.
        return PrefsHelper.prefs(context).getBoolean("need_refresh", true);
    }

    public static void setNeedRefresh(Context context, boolean needRefresh) {
        PrefsHelper.prefs(context).edit().putBoolean("need_refresh", needRefresh).apply();
    }

    public static boolean isFirstScanDone(Context context) {
        // Reads protect_enabled, the same flag setProtectEnabled writes; it is false until that
        // flag is set.
        return PrefsHelper.prefs(context).getBoolean("protect_enabled", false);
    }

    public static void setProtectEnabled(Context context, boolean enabled) {
        PrefsHelper.prefs(context).edit().putBoolean("protect_enabled", enabled).apply();
    }

    public static void setResultShown(Context context, boolean shown) {
        PrefsHelper.prefs(context).edit().putBoolean("result_shown", shown).apply();
    }
}
