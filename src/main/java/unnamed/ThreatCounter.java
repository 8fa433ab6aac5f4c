/*
 * Asks the clipboard service for the primary clip and returns how many items it holds, or 0 when
 * there is no clip.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Counts the items in the clipboard's primary clip.
 */
public class ThreatCounter {
    public static int count(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        return clip == null ? 0 : clip.getItemCount();
    }
}
