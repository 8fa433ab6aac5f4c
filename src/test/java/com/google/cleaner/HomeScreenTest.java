/*
 * Checks the home screen: the state text and score picked from stored flags, the flags reset from
 * the last clean time, the navigation drawer, and the buttons that start each tool. Tests read and
 * write the same shared preferences the screen uses, then open it afresh through home(). Tool
 * tests follow a chain of started screens to the shared result screen and check its title or text.
 * Robolectric shadows supply running processes for the boost test, and a real cache file is
 * written for the junk test.
 */
package com.google.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.TextView;

import com.google.cleaner.components.activity.BatterySaverActivity;
import com.google.cleaner.components.activity.CpuCoolerActivity;
import com.google.cleaner.components.activity.JunkFilesNewActivity;
import com.google.cleaner.components.activity.PhoneBoostActivity;
import com.google.cleaner.components.activity.ResultActivity;
import com.google.cleaner.components.activity.ScanSaverActivity;
import com.google.cleaner.components.fragment.NavigationFragment;
import com.kc.cleaner.master.supercleaner.MainActivity2;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;

public class HomeScreenTest extends AppTest {
    /**
     * Preferences are cleared before the one flag is set, so a flag left by an earlier call cannot
     * decide the state.
     */
    private void assertState(String flag, int messageId, int min, int max) {
        prefs().edit().clear().putBoolean(flag, true).commit();
        MainActivity2 home = home();
        assertEquals(app.getString(messageId), ((TextView) home.findViewById(R.id.tv_state)).getText().toString());
        int score = Integer.parseInt(((TextView) home.findViewById(R.id.scanning_score_text)).getText().toString());
        // The score can vary, so only a range is checked, and the flag and score go in the failure
        // message.
        assertTrue(flag + " " + score, score >= min && score <= max);
    }

    @Test
    public void eachStateShowsItsTextAndScore() {
        assertState("never_scan", R.string.message_never, 40, 60);
        assertState("12_hour_no_need_scan", R.string.message_tiem_12, 60, 80);
        assertState("problem_need_scan", R.string.message_top_danger, 20, 40);
        // "none" is not a state flag, so no warning applies and the secure text with a score of 95
        // to 100 is expected.
        assertState("none", R.string.message_title_secure, 95, 100);
    }

    @Test
    public void refreshSetsTheFlagsFromTheLastClean() {
        home();
        // With no clean time stored, opening home marks the device as never scanned.
        assertTrue(prefs().getBoolean("never_scan", false));
        // 13 × 3600 × 1000 = 46,800,000 ms puts the last clean 13 hours back, past the 12-hour
        // mark, which clears never_scan and sets the 12-hour flag.
        prefs().edit().putLong("scan_system_time", System.currentTimeMillis() - 13 * 3600 * 1000L).commit();
        home();
        assertFalse(prefs().getBoolean("never_scan", true));
        assertTrue(prefs().getBoolean("12_hour_no_need_scan", false));
        // A clean time of now clears the 12-hour flag again on the next refresh.
        prefs().edit().putLong("scan_system_time", System.currentTimeMillis()).commit();
        home();
        assertFalse(prefs().getBoolean("12_hour_no_need_scan", true));
    }

    @Test
    public void menuIconOpensTheDrawerAndAnItemClosesIt() {
        MainActivity2 home = home();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        Toolbar toolbar = home.findViewById(R.id.id_toolbar);
        // Every toolbar child is clicked because the navigation icon is reached this way rather
        // than by an id.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            toolbar.getChildAt(i).performClick();
        }
        // Opening the drawer is animated, so it has to settle before isDrawerOpen is read.
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        NavigationFragment navigation = (NavigationFragment) home.getSupportFragmentManager().findFragmentById(R.id.navigation);
        ListView list = navigation.getListView();
        // Picking item 2 from the drawer's list is expected to close the drawer.
        list.performItemClick(null, 2, 2);
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    private void settle(DrawerLayout drawer) {
        // One second of fake time lets the drawer's timed steps run; computeScroll then moves it
        // on, and the last idle runs what that posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void buttonsStartTheirScreens() {
        MainActivity2 home = home();
        home.findViewById(R.id.ball).performClick();
        next(home, ScanSaverActivity.class);
        home.findViewById(R.id.battery_saver_btn).performClick();
        assertResultTitle(next(home, BatterySaverActivity.class), R.string.result_battery_saver);
        home.findViewById(R.id.cpu_cooler_btn).performClick();
        assertResultTitle(next(home, CpuCoolerActivity.class), R.string.result_cpu_cooler);
    }

    private void assertResultTitle(android.app.Activity tool, int titleId) {
        ResultActivity result = next(tool, ResultActivity.class);
        assertEquals(app.getString(titleId), ((TextView) result.findViewById(R.id.result_title)).getText().toString());
        // Each tool closes itself once its result screen is started, so back returns to home
        // rather than to the tool.
        assertTrue(tool.isFinishing());
    }

    @Test
    public void boostStopsOtherAppsThenShowsItsResultForFiveMinutes() {
        ActivityManager activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.pkgList = new String[]{"com.example.other"};
        // A single fake running process gives boost one package to stop.
        shadowOf(activityManager).setProcesses(Collections.singletonList(process));
        MainActivity2 home = home();
        home.findViewById(R.id.phone_boost_btn).performClick();
        assertResultTitle(next(home, PhoneBoostActivity.class), R.string.safe_state_phone_booster);
        // The shadow records the package that boost asked to kill in the background.
        assertEquals("com.example.other", shadowOf(activityManager).getBackgroundPackage());
        // The boost time is stored so that a later tap can skip the tool.
        assertTrue(prefs().getLong("phone_booster_time", 0) > 0);

        // A second tap right after the boost goes straight to the result screen, without
        // PhoneBoostActivity.
        home.findViewById(R.id.phone_boost_btn).performClick();
        next(home, ResultActivity.class);
    }

    @Test
    public void junkFilesDeletesTheCacheAndShowsTheSizeFreed() throws Exception {
        // The junk file sits in a subfolder of the cache so the test can show the whole folder is
        // removed, not just the file.
        File junk = new File(new File(app.getCacheDir(), "dir"), "junk");
        junk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write(new byte[2048]);
        }
        MainActivity2 home = home();
        home.findViewById(R.id.junk_file_btn).performClick();
        ResultActivity result = next(next(home, JunkFilesNewActivity.class), ResultActivity.class);
        assertFalse(junk.getParentFile().exists());
        // 2048 bytes are reported in decimal units: 2048 / 1000 = 2.048, shown as 2.05 kB.
        assertEquals("2.05 kB freed", ((TextView) result.findViewById(R.id.result_text)).getText().toString());
    }
}
