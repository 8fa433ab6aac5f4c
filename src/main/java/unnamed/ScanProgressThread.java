/*
 * Worker thread that reads the installed packages once and calls the listener three times, in a
 * fixed order: virus matches, then risky apps with the browser count, then memory in use. run sets
 * a deadline from the budget. Both package loops check it before each package and stop early,
 * handing on what they found so far. The browser and memory steps always run. Listener calls
 * arrive on this worker thread, so any view work there must be posted to the main thread.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Detects virus apps, risky apps and browsers, and the memory in use, reporting each stage to the
 * listener in that order. It examines no further packages once the time budget is spent.
 */
public class ScanProgressThread extends Thread {
    /**
     * Any row for the package counts as a match; the selected value itself is never read.
     */
    private static final String VIRUS_QUERY = "SELECT 1 FROM viruses WHERE package_name = ?";

    private final Context context;
    private final ScanResultListener listener;
    /**
     * Budget in milliseconds shared by both package loops together, not given to each one.
     */
    private final int budgetMs;
    /**
     * Set at the start of run, so the budget counts from when the thread starts, not from
     * construction.
     */
    private long deadline;

    public ScanProgressThread(Context context, ScanResultListener listener, int budgetMs) {
        // Only the application context is kept, so a scan that outlives an activity does not hold
        // on to it.
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.budgetMs = budgetMs;
    }

    @Override
    public void run() {
        deadline = System.currentTimeMillis() + budgetMs;
        PackageManager packageManager = context.getPackageManager();
        // GET_PERMISSIONS fills in requestedPermissions, which the risky-app check reads.
        List<PackageInfo> packages = packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS);

        // Reported even when the list is empty, so the listener always gets all three calls in
        // order.
        listener.onVirusScanned(findViruses(packages));

        ArrayList<String> riskyApps = new ArrayList<>();
        // This is a copy of the ignore list, read once per scan; entries added to it later take
        // effect on the next scan.
        Set<String> ignored = SharedSetPrefs.get(context, "SP_DANGER_APP_IGNORE_LIST");
        for (PackageInfo info : packages) {
            if (budgetSpent()) {
                break;
            }
            // The app itself and any ignored package are never counted as risky.
            if (!info.packageName.equals(context.getPackageName()) && !ignored.contains(info.packageName)
                    && requestsDangerousPermission(packageManager, info)) {
                riskyApps.add(info.packageName);
            }
        }
        Set<String> browsers = new HashSet<>();
        // Counts the distinct packages that can open a plain web URL. This step does not check the
        // deadline.
        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
        for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(browse, 0)) {
            browsers.add(resolveInfo.activityInfo.packageName);
        }
        // If the budget ran out, riskyApps holds only the packages checked before the deadline.
        listener.onDangerScanned(riskyApps, browsers.size());

        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        // Used memory in MB. For example, 4096 MB total with 1536 MB available gives 2560.
        listener.onMemoryScanned((int) ((memoryInfo.totalMem - memoryInfo.availMem) / (1024 * 1024)));
    }

    private boolean budgetSpent() {
        // The check is strictly after the deadline, so with a budget of 0, checks within the same
        // millisecond still run.
        return System.currentTimeMillis() > deadline;
    }

    /**
     * Installed packages listed in the virus database, less the ignored ones; no file, no virus.
     */
    private ArrayList<String> findViruses(List<PackageInfo> packages) {
        ArrayList<String> viruses = new ArrayList<>();
        // When scanning is off or the database file is absent, an empty list is returned and no
        // database is opened.
        if (!VirusDatabase.virusScanEnabled || !new File(VirusDatabase.virusDbPath).exists()) {
            return viruses;
        }
        Set<String> ignored = SharedSetPrefs.get(context, "SP_VIRUS_APP_IGNORE_LIST");
        SQLiteDatabase db = SQLiteDatabase.openDatabase(VirusDatabase.virusDbPath, null, SQLiteDatabase.OPEN_READONLY);
        // The flag is set as soon as the file opens, before any query runs.
        VirusDatabase.virusDbLoaded = true;
        try {
            for (PackageInfo info : packages) {
                if (budgetSpent()) {
                    break;
                }
                // Ignored packages skip the query entirely.
                if (ignored.contains(info.packageName)) {
                    continue;
                }
                Cursor cursor = db.rawQuery(VIRUS_QUERY, new String[]{info.packageName});
                // moveToFirst returns true when at least one row matched.
                if (cursor.moveToFirst()) {
                    viruses.add(info.packageName);
                }
                cursor.close();
            }
        } finally {
            // Closed in finally, so a query failure or an early break still releases the database.
            db.close();
        }
        return viruses;
    }

    private static boolean requestsDangerousPermission(PackageManager packageManager, PackageInfo info) {
        if (info.requestedPermissions == null) {
            return false;
        }
        for (String permission : info.requestedPermissions) {
            try {
                PermissionInfo permissionInfo = packageManager.getPermissionInfo(permission, 0);
                // The low bits of protectionLevel hold the base level. Masking keeps flags such as
                // privileged or development from hiding a dangerous permission.
                if ((permissionInfo.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE)
                        == PermissionInfo.PROTECTION_DANGEROUS) {
                    return true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // A permission nobody defines grants nothing.
            }
        }
        return false;
    }
}
