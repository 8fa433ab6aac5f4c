package unnamed;

import android.content.Context;

/**
 * The application context, set by MyApp when the app starts.
 */
public class AppContext {
    private static Context context;

    public static void set(Context appContext) {
        context = appContext;
    }

    public static Context get() {
        return context;
    }
}
