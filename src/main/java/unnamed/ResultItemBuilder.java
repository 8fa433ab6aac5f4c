/*
 * Builds the findings rows in a fixed order, adding each kind only when its condition holds. The
 * order is: one row per virus app, then the protection, risky-permission, browser, clipboard and
 * memory rows. getLabel also supplies names for the virus result screen.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.cleaner.R;
import com.google.cleaner.model.manager.bean.DangerListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the scan's findings into the rows of the findings list.
 */
public class ResultItemBuilder {
    public static List<DangerListItem> build(Context context, List<String> virusApps, List<String> dangerApps,
                                             int clipCount, int browserCount, int memorySize) {
        List<DangerListItem> items = new ArrayList<>();
        // A null list counts as empty. Each virus row keeps its package name as the subtitle,
        // which shows under the label.
        if (virusApps != null) {
            for (String packageName : virusApps) {
                items.add(new DangerListItem("virus_item", getLabel(context, packageName), packageName));
            }
        }
        // This row appears while protect_enabled is false, whatever the scan found.
        if (!SettingsPrefs.isFirstScanDone(context)) {
            items.add(new DangerListItem("real_protect", context.getString(R.string.result_protect_title),
                    context.getString(R.string.result_protect_desc)));
        }
        // The count fills the description. For example, 3 risky apps give result_permission_desc
        // formatted with 3.
        if (dangerApps != null && !dangerApps.isEmpty()) {
            items.add(new DangerListItem("permission", context.getString(R.string.result_permission_title),
                    context.getString(R.string.result_permission_desc, dangerApps.size())));
        }
        // A count of 0 or less adds no row; the same holds for the clipboard and memory rows
        // below.
        if (browserCount > 0) {
            items.add(new DangerListItem("browser", context.getString(R.string.result_browsing_num),
                    context.getString(R.string.result_browsing_desc)));
        }
        if (clipCount > 0) {
            items.add(new DangerListItem("clip", context.getString(R.string.result_clipboard_num),
                    context.getString(R.string.result_clipboard_desc)));
        }
        // memorySize is in MB. For example, 1536 becomes 1.5 GB, while 900 stays 900 MB.
        if (memorySize > 0) {
            items.add(new DangerListItem("memory", context.getString(R.string.result_dialog_memory_title),
                    TimeFormatter.formatSize(memorySize)));
        }
        return items;
    }

    /**
     * The app's label, or the package name when it is not installed.
     */
    public static String getLabel(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getApplicationInfo(packageName, 0).loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            // Thrown when the package is not installed, for example one that was just uninstalled.
            return packageName;
        }
    }
}
