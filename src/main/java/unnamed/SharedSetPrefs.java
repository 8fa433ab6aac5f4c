package unnamed;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class SharedSetPrefs {
    /**
     * Returns a copy that the caller may change; put stores it.
     */
    public static Set<String> get(Context context, String key) {
        return new HashSet<>(PrefsHelper.prefs(context).getStringSet(key, new HashSet<String>()));
    }

    public static void put(Context context, String key, Set<String> values) {
        PrefsHelper.prefs(context).edit().putStringSet(key, values).apply();
    }
}
