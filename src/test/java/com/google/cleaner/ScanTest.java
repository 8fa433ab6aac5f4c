/*
 * Runs the whole scan from the home screen's ball and checks the intent that opens the findings
 * screen, with the packages and counts it carries. Each test first sets up the device through
 * Robolectric shadows and a virus database, then scanFromBall waits for the progress threads to
 * finish and drains the main looper until a screen is started. The cancel test holds the main
 * queue so back is pressed before the scan moves on, and it checks that only home is started.
 */
package com.google.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PermissionInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.google.cleaner.components.activity.ScanSaverActivity;
import com.google.cleaner.components.activity.ScanSaverResultActivity;
import com.kc.cleaner.master.supercleaner.MainActivity2;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.ScanProgressThread;
import unnamed.SettingsPrefs;
import unnamed.SharedSetPrefs;

/**
 * Under Robolectric the scan's progress thread sleeps on the fake clock and runs through at once;
 * its messages wait on the main looper, which only the test runs.
 */
public class ScanTest extends AppTest {
    /** Starts the scan as the home screen's ball does, lets detection end, then runs the stages. */
    private Intent scanFromBall() throws InterruptedException {
        MainActivity2 home = home();
        home.findViewById(R.id.ball).performClick();
        Activity scan = Robolectric.buildActivity(ScanSaverActivity.class,
                shadowOf(home).getNextStartedActivity()).create().get();
        // Every ScanProgressThread is joined so that detection has finished before the looper runs
        // the messages it posted.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof ScanProgressThread) {
                thread.join();
            }
        }
        return awaitStarted(scan);
    }

    /**
     * Up to 100 tries of 20 ms, about two seconds of real time, give other threads time to post;
     * null means nothing was started.
     */
    private Intent awaitStarted(Activity activity) throws InterruptedException {
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(20);
            // Idling the main looper runs the posted messages, and one of them may start the next
            // screen.
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(activity).getNextStartedActivity();
        }
        return started;
    }

    @Test
    public void scanReportsEachFindingToTheFindingsScreen() throws Exception {
        File db = new File(app.getFilesDir(), "viruses.db");
        SQLiteDatabase viruses = SQLiteDatabase.openOrCreateDatabase(db, null);
        viruses.execSQL("CREATE TABLE viruses (package_name TEXT)");
        // Both packages are listed as viruses, but com.example.ignored is in the virus ignore set,
        // so only com.example.virus is reported.
        viruses.execSQL("INSERT INTO viruses VALUES ('com.example.virus'), ('com.example.ignored')");
        viruses.close();
        install("com.example.virus");
        install("com.example.ignored");
        SharedSetPrefs.put(app, "SP_VIRUS_APP_IGNORE_LIST", Collections.singleton("com.example.ignored"));
        PermissionInfo camera = new PermissionInfo();
        camera.name = "android.permission.CAMERA";
        // A dangerous-level permission on an installed app is what puts com.example.risky on the
        // risky list.
        camera.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
        shadowOf(app.getPackageManager()).addPermissionInfo(camera);
        install("com.example.risky", camera.name);
        ComponentName browser = new ComponentName("com.example.browser", "Browser");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter http = new IntentFilter(Intent.ACTION_VIEW);
        http.addDataScheme("http");
        // One activity handling http views counts as one browser.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, http);
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("l", "t"));
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Total 3072 MiB and free 1024 MiB give a memorySize of 3072 − 1024 = 2048.
        memory.totalMem = 3072L << 20;
        memory.availMem = 1024L << 20;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);

        Intent findings = scanFromBall();
        assertEquals(ScanSaverResultActivity.class.getName(), findings.getComponent().getClassName());
        assertEquals(Arrays.asList("com.example.virus"), findings.getStringArrayListExtra("virusAppList"));
        assertEquals(Arrays.asList("com.example.risky"), findings.getStringArrayListExtra("dangerAppList"));
        assertEquals(1, findings.getIntExtra("browserList", 0));
        assertEquals(1, findings.getIntExtra("clipList", 0));
        assertEquals(2048, findings.getIntExtra("memorySize", 0));
        // Finding problems also sets the flag that gives home its danger state.
        assertTrue(prefs().getBoolean("problem_need_scan", false));
    }

    @Test
    public void scanWithin18SecondsOfACleanFindsNothing() throws Exception {
        // With no refresh due and a clean stored just now, the scan reports nothing even though
        // the clipboard holds text.
        SettingsPrefs.setNeedRefresh(app, false);
        prefs().edit().putLong("scan_system_time", System.currentTimeMillis()).commit();
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("l", "t"));
        Intent findings = scanFromBall();
        assertEquals(ScanSaverResultActivity.class.getName(), findings.getComponent().getClassName());
        // No risky list is put in the intent at all, so the extra reads as null rather than as an
        // empty list.
        assertNull(findings.getStringArrayListExtra("dangerAppList"));
        assertEquals(0, findings.getIntExtra("clipList", 0));
    }

    @Test
    public void cancelOpensNoFindingsAndReopensHome() throws Exception {
        Activity scan;
        // Holding the main message queue keeps the progress thread at its first message, so the
        // cancel comes early in the scan, as a person's would.
        synchronized (Looper.getMainLooper().getQueue()) {
            scan = Robolectric.buildActivity(ScanSaverActivity.class).create().get();
            scan.onBackPressed();
        }
        assertEquals(MainActivity2.class.getName(), awaitStarted(scan).getComponent().getClassName());
        // A second wait finding nothing shows the scan did not go on to open the findings screen
        // after home.
        assertNull(awaitStarted(scan));
    }
}
