package unnamed;

import java.util.Locale;

public class TimeFormatter {
    /**
     * A size in MB as text, in GB from 1024 MB.
     */
    public static String formatSize(int sizeMb) {
        if (sizeMb >= 1024) {
            return String.format(Locale.US, "%.1f GB", sizeMb / 1024f);
        }
        return sizeMb + " MB";
    }
}
