/*
 * Opens the private preferences file named cleaner. Methods that take a context use the caller's
 * context; the others use the context stored by MyApp, so they must not run before MyApp.onCreate.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The one preference store that every flag, stamp and list of the app lives in.
 */
public class PrefsHelper {
    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("cleaner", Context.MODE_PRIVATE);
    }

    /**
     * A key that was never written reads as 0.
     */
    public static long getLong(Context context, String key) {
        return prefs(context).getLong(key, 0);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs(AppContext.get()).getBoolean(key, defValue);
    }

    /**
     * apply writes to disk in the background, but reads in the same process see the new value at
     * once.
     */
    public static void setLong(String key, long value) {
        prefs(AppContext.get()).edit().putLong(key, value).apply();
    }

    public static void setBoolean(String key, boolean value) {
        prefs(AppContext.get()).edit().putBoolean(key, value).apply();
    }
}
