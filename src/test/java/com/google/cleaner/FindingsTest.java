/*
 * Checks the findings screen that a scan opens: its header, its rows and what each row's buttons
 * or taps do to the list and to stored preferences. Each test calls open, which launches the
 * screen from the home screen with lists of virus and risky packages plus counts for clipboard,
 * browser and memory, then keeps the screen and its ListView. clickButton and answer work on a row
 * from outside: one clicks a view built by the adapter, the other plays out the screen a tap
 * starts and hands its result code back. Tests then check the adapter's row count.
 */
package com.google.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.cleaner.components.activity.DialogActivity;
import com.google.cleaner.components.activity.ResultActivity;
import com.google.cleaner.components.activity.ScanSaverResultActivity;
import com.google.cleaner.components.activity.VirusResultActivity;
import com.kc.cleaner.master.supercleaner.MainActivity2;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.SettingsPrefs;
import unnamed.SharedSetPrefs;

public class FindingsTest extends AppTest {
    /**
     * Screen under test, replaced on every open call, so each test's checks apply to the screen
     * opened last.
     */
    private ScanSaverResultActivity findings;
    private ListView rows;

    /** Opens the findings screen as the scan does. */
    private void open(ArrayList<String> viruses, ArrayList<String> risky, int clip, int browser, int memory) {
        Activity home = home();
        ScanSaverResultActivity.launch(home, viruses, risky, clip, browser, memory);
        findings = next(home, ScanSaverResultActivity.class);
        // Rows are read from the adapter behind this list rather than from laid-out children, so
        // counts hold without a layout pass.
        rows = findings.findViewById(R.id.scan_result_recycleView);
    }

    private String text(int id) {
        return ((TextView) findings.findViewById(id)).getText().toString();
    }

    /**
     * A fresh row view is built with no view to reuse, so this only works when the adapter
     * attaches click listeners inside getView itself.
     */
    private void clickButton(int row, int button) {
        rows.getAdapter().getView(row, null, rows).findViewById(button).performClick();
    }

    @Test
    public void headerShowsDangerOrOptimizable() {
        // Protection is not enabled here, so the one virus row is joined by the protection row
        // seen alone in protectionRowEnablesProtection, giving 2 problems and 2 rows.
        open(new ArrayList<>(Arrays.asList("com.example.virus")), null, 0, 0, 0);
        assertEquals(app.getString(R.string.result_state_danger), text(R.id.scan_result_title_text));
        // The problem count is shown with a trailing space, and the match is exact.
        assertEquals("2 ", text(R.id.scan_result_problems_num));
        assertEquals(2, rows.getAdapter().getCount());
        // With no virus and a clipboard count of 1, the title changes from danger to optimizable.
        open(null, null, 1, 0, 0);
        assertEquals(app.getString(R.string.result_state_optimizable), text(R.id.scan_result_title_text));
    }

    @Test
    public void leavingTheLastScreenReopensHome() {
        // Built with no launch intent and no screen under it, so pressing back has to start the
        // home screen itself.
        ScanSaverResultActivity alone = Robolectric.buildActivity(ScanSaverResultActivity.class).setup().get();
        alone.onBackPressed();
        next(alone, MainActivity2.class);
        assertTrue(alone.isFinishing());
    }

    @Test
    public void virusRowsAreIgnoredOrGoWhenTheUninstallIsBroadcast() {
        // With protection on, no protection row is added, so the row count equals the number of
        // viruses.
        SettingsPrefs.setProtectEnabled(app, true);
        open(new ArrayList<>(Arrays.asList("com.example.a", "com.example.b")), null, 0, 0, 0);
        // Ignoring takes the row away at once and stores the package in the virus ignore set,
        // leaving only com.example.b at index 0.
        clickButton(0, R.id.item_ignore);
        assertEquals(1, rows.getAdapter().getCount());
        assertTrue(SharedSetPrefs.get(app, "SP_VIRUS_APP_IGNORE_LIST").contains("com.example.a"));

        // Uninstall only asks the system to delete the package; the row stays until the removal
        // broadcast below arrives.
        clickButton(0, R.id.item_action);
        Intent delete = shadowOf(findings).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.example.b", delete.getDataString());
        assertEquals(1, rows.getAdapter().getCount());
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.b")));
        // The receiver runs on the main looper, so it has to be idled before the row count drops
        // from 1 to 0.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, rows.getAdapter().getCount());
    }

    @Test
    public void protectionRowEnablesProtection() {
        open(null, null, 0, 0, 0);
        clickButton(0, R.id.item_action);
        // Turning protection on from its row removes that row and also marks the first scan as
        // done.
        assertEquals(0, rows.getAdapter().getCount());
        assertTrue(SettingsPrefs.isFirstScanDone(app));
    }

    /** Taps the row, answers the screen it opens and hands the answer back. */
    private void answer(int row, Class<? extends Activity> type, int button) {
        // A row tap is expected to start its screen for a result, so the request below comes from
        // getNextStartedActivityForResult.
        rows.performItemClick(null, row, row);
        Intent request = shadowOf(findings).getNextStartedActivityForResult().intent;
        Activity dialog = Robolectric.buildActivity(type, request).setup().get();
        // Button 0 means pressing back, so that screen's result code is whatever back leaves in
        // place.
        if (button == 0) {
            dialog.onBackPressed();
        } else {
            dialog.findViewById(button).performClick();
        }
        // Only the result code is handed back, with no data, so the screen has to tell which row
        // was answered by itself.
        shadowOf(findings).receiveResult(request, shadowOf(dialog).getResultCode(), null);
    }

    @Test
    public void dialogRowsStayOnCancelAndGoOnOk() {
        SettingsPrefs.setProtectEnabled(app, true);
        open(null, new ArrayList<>(Arrays.asList("com.example.risky")), 1, 1, 512);
        // A screen rebuilt while a dialog was open gets the result with no row tapped on it.
        findings.onActivityResult(3, 11, null);
        // Protection is on, so the one risky app plus clip 1, browser 1 and memory 512 make 4
        // rows.
        assertEquals(4, rows.getAdapter().getCount());
        // Going from the last row up keeps every lower index valid: cancel leaves row + 1 rows,
        // and OK drops the count to row.
        for (int row = 3; row > 0; row--) {
            answer(row, DialogActivity.class, R.id.dialog_cancel);
            assertEquals(row + 1, rows.getAdapter().getCount());
            answer(row, DialogActivity.class, R.id.dialog_ok);
            assertEquals(row, rows.getAdapter().getCount());
        }
        // Row 0 is the risky app, which opens the virus result screen; backing out of it keeps the
        // row, and confirming removes it.
        answer(0, VirusResultActivity.class, 0);
        assertEquals(1, rows.getAdapter().getCount());
        answer(0, VirusResultActivity.class, R.id.virus_result_confirm);
        assertEquals(0, rows.getAdapter().getCount());
    }

    @Test
    public void cleanWithoutVirusShowsSafeAndRecordsTheScan() {
        // Both flags are set first so the test can show that cleaning clears them.
        prefs().edit().putBoolean("never_scan", true).putBoolean("problem_need_scan", true).commit();
        open(null, new ArrayList<>(Arrays.asList("com.example.risky")), 0, 0, 0);
        findings.findViewById(R.id.scan_clean_button).performClick();
        ResultActivity result = next(findings, ResultActivity.class);
        assertEquals(app.getString(R.string.result_state_safety), ((TextView) result.findViewById(R.id.result_title)).getText().toString());
        assertFalse(prefs().getBoolean("never_scan", true));
        assertFalse(prefs().getBoolean("problem_need_scan", true));
        // The clean has to store the current time, which is checked here to within one minute.
        assertTrue(System.currentTimeMillis() - prefs().getLong("scan_system_time", 0) < 60000);
        // Risky apps left at cleaning are added to the danger ignore set, so a later scan skips
        // them.
        assertTrue(SharedSetPrefs.get(app, "SP_DANGER_APP_IGNORE_LIST").contains("com.example.risky"));
        assertTrue(SettingsPrefs.isFirstScanDone(app));
        assertTrue(findings.isFinishing());
    }

    @Test
    public void cleanWithVirusUninstallsItAfterAnotherAppIsRemoved() {
        open(new ArrayList<>(Arrays.asList("com.example.virus")), null, 1, 0, 0);
        // A removal of some other package must not count as the virus going away.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.other")));
        shadowOf(Looper.getMainLooper()).idle();
        findings.findViewById(R.id.scan_clean_button).performClick();
        assertEquals("package:com.example.virus", shadowOf(findings).getNextStartedActivity().getDataString());
        // Only one activity is started, the delete for the virus, and one row remains.
        assertNull(shadowOf(findings).getNextStartedActivity());
        assertEquals(1, rows.getAdapter().getCount());
    }
}
