/*
 * Shows what a scan found and lets the user act on it. launch packs the virus and danger package
 * lists and the clipboard, browser and memory figures into an Intent; readIntent unpacks them, and
 * populateResult counts problems, chooses the safe or danger header and builds the rows through
 * ResultItemBuilder. Tapping a permission, browser, clip or memory row opens an activity for a
 * result and stores a DialogResultCallback bound to that row's position, which onActivityResult
 * later calls to zero the count and drop the row. Per-row ignore, uninstall and protect buttons
 * arrive through ItemActionListener, and uninstall broadcasts remove the rows of removed packages.
 */
package com.google.cleaner.components.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.cleaner.R;
import com.google.cleaner.components.activity.core.MainCoreActivity;
import com.google.cleaner.components.broadcast.UninstallBroadcast;
import com.google.cleaner.model.manager.bean.DangerListItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import unnamed.AnalyticsTracker;
import unnamed.AppContext;
import unnamed.DangerListAdapter;
import unnamed.DebugLogger;
import unnamed.PrefsHelper;
import unnamed.ResultItemBuilder;
import unnamed.ScanResultAdPlacement;
import unnamed.ScanStatsRecorder;
import unnamed.SettingsPrefs;
import unnamed.SharedSetPrefs;
import unnamed.UninstallHelper;

public class ScanSaverResultActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, UninstallBroadcast.OnUninstallListener {
    private Toolbar toolbar;
    private TextView problemsText, problemsNum, titleText;
    private RelativeLayout cleanButton;
    private RelativeLayout dangerTitleLayout;
    private ArrayList<String> virusAppList;
    private ArrayList<String> dangerAppList;
    private List<DangerListItem> items;
    private ListView resultList;
    private DangerListAdapter resultAdapter;
    private int clipCount;
    private int browserCount;
    private int memorySize;
    /**
     * 1 until the first scan is marked done, adding one problem; zeroed when protection is enabled
     * from its row.
     */
    private int protectCount;
    /**
     * One problem per virus app. It drops when a virus is ignored or its uninstall is reported,
     * and resolveItems uses it to choose between clearing everything and uninstalling.
     */
    private int virusCount;
    private int dangerCount;
    /**
     * Computed once in populateResult; the header and openSafeResult both read this value.
     */
    private int problemCount;
    private String analyticsSource;
    /**
     * Replaced on every row tap, so a returning result always acts on the most recently tapped
     * position.
     */
    private ScanSaverResultActivity.DialogResultCallback actionCallback;

    public interface DialogResultCallback {
        void onBrowserCleared();

        void onDangerCleared(int resultCode);

        void onClipCleared();

        void onMemoryCleared();
    }

    /**
     * The lists are cast to ArrayList, so callers must pass ArrayList instances or null. A null
     * list is read back as a null extra.
     */
    public static void launch(Context context, List<String> virusApps, List<String> dangerApps,
                              int clipCount, int browserCount, int memorySize) {
        Intent intent = new Intent(context, ScanSaverResultActivity.class);
        intent.putStringArrayListExtra("virusAppList", (ArrayList<String>) virusApps);
        intent.putStringArrayListExtra("dangerAppList", (ArrayList<String>) dangerApps);
        intent.putExtra("clipList", clipCount);
        intent.putExtra("browserList", browserCount);
        intent.putExtra("memorySize", memorySize);
        context.startActivity(intent);
    }

    private void readIntent() {
        Intent intent = getIntent();
        virusAppList = intent.getStringArrayListExtra("virusAppList");
        dangerAppList = intent.getStringArrayListExtra("dangerAppList");
        // Missing extras default to 0, which countProblems treats as no problem.
        clipCount = intent.getIntExtra("clipList", 0);
        browserCount = intent.getIntExtra("browserList", 0);
        memorySize = intent.getIntExtra("memorySize", 0);

        // Registered here and unregistered in onDestroy, so uninstall events reach
        // onAppUninstalled only while this screen exists.
        UninstallBroadcast.register(this, this);
    }

    /**
     * Reads the stored set, adds the package and writes the whole set back; an empty name changes
     * nothing.
     */
    private void addToIgnoreList(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            Set<String> virusAppSet = SharedSetPrefs.get(this, "SP_VIRUS_APP_IGNORE_LIST");
            virusAppSet.add(packageName);
            SharedSetPrefs.put(this, "SP_VIRUS_APP_IGNORE_LIST", virusAppSet);
        }
    }

    private void initToolbar() {
        //初始化toolbar
        toolbar = findViewById(R.id.id_toolbar);
        toolbar.setNavigationIcon(R.drawable.icon_back);
        toolbar.setTitle("");

        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same exit rule as the back button: reopen the main screen if this is the last
                // activity.
                if (getApp().getActivityCount() <= 1) {
                    MainCoreActivity.launch(ScanSaverResultActivity.this);
                }
                finish();
            }
        });
    }

    private void removeVirusItem(String packageName) {
        // Every item whose subtitle equals the package is removed, and the counter drops once for
        // each; a package with no item leaves it as it is.
        Iterator<DangerListItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            DangerListItem item = iterator.next();
            if (!TextUtils.isEmpty(item.getSubTitle()) && item.getSubTitle().equals(packageName)) {
                iterator.remove();
                virusCount--;
            }
        }
        // Refreshes once after the loop, even when nothing matched.
        resultAdapter.notifyDataSetChanged();
    }

    private void bindViews() {
        titleText = findViewById(R.id.scan_result_title_text);
        problemsText = findViewById(R.id.scan_result_problems_text);
        problemsNum = findViewById(R.id.scan_result_problems_num);
        dangerTitleLayout = findViewById(R.id.scan_danger_tittle_layout);
        cleanButton = findViewById(R.id.scan_clean_button);
        resultList = findViewById(R.id.scan_result_recycleView);

        // Only the clean button is wired here; row buttons reach itemListener through the adapter.
        cleanButton.setOnClickListener(this);
    }

    private void populateResult() {
        SettingsPrefs.setResultShown(this, true);
        // A null list from the Intent counts as zero apps.
        virusCount = virusAppList == null ? 0 : virusAppList.size();
        dangerCount = dangerAppList == null ? 0 : dangerAppList.size();
        if (!SettingsPrefs.isFirstScanDone(this)) {
            protectCount = 1;
        }
        // 计算有多少个问题
        problemCount = countProblems();

        // The header uses only viruses and danger apps, so memory, clipboard or browser findings
        // alone still show the safe header with no problem count.
        if (virusCount == 0 && dangerCount == 0) {
            dangerTitleLayout.setBackground(getResources().getDrawable(R.drawable.shape_main_safe_bg));
            titleText.setText(getString(R.string.result_state_optimizable));
        } else {
            dangerTitleLayout.setBackground(getResources().getDrawable(R.drawable.shape_main_danger_bg));
            titleText.setText(getString(R.string.result_state_danger));
            problemsNum.setText(problemCount + " ");
            problemsText.setText(getString(R.string.message_problems));
        }

        SettingsPrefs.setNeedRefresh(this, false);
        items = ResultItemBuilder.build(this, virusAppList, dangerAppList, clipCount, browserCount, memorySize);
        resultAdapter = new DangerListAdapter(this, items, itemListener);
        resultList.setAdapter(resultAdapter);
        resultList.setOnItemClickListener(this);
    }

    /**
     * resolveItems can reach openSafeResult, which finishes the screen. The ignore list, the
     * protect flag and the stats are still written afterwards, because the finishing check runs
     * only on entry.
     */
    private void cleanAndFinish() {
        if (isFinishing()) {
            return;
        }
        resolveItems();
        saveDangerIgnoreList();
        SettingsPrefs.setProtectEnabled(this, true);
        ScanStatsRecorder.record(this);
    }

    private void saveDangerIgnoreList() {
        // Skipped once the danger row has been cleared through its dialog, because that sets
        // dangerCount to 0.
        if (dangerCount == 0 || dangerAppList == null || dangerAppList.size() == 0) {
            return;
        }
        Set<String> dangerAppSet = SharedSetPrefs.get(this, "SP_DANGER_APP_IGNORE_LIST");
        for (String packageName : dangerAppList) {
            if (!TextUtils.isEmpty(packageName)) {
                dangerAppSet.add(packageName);
            }
        }
        SharedSetPrefs.put(this, "SP_DANGER_APP_IGNORE_LIST", dangerAppSet);
    }

    /**
     * 问题总数的计算
     */
    private int countProblems() {
        // Viruses count one each; every other category counts once however large.
        int count = 0;
        if (protectCount > 0) {
            ++count;
        }
        if (virusCount > 0) {
            count += virusCount;
        }
        if (dangerCount > 0) {
            ++count;
        }
        if (memorySize > 0) {
            ++count;
        }
        if (clipCount > 0) {
            ++count;
        }
        if (browserCount > 0) {
            ++count;
        }
        return count;
    }

    private void resolveItems() {
        //如果病毒为空，直接清除掉所有的问题
        if (virusCount < 1) {
            items.clear();
            resultAdapter.notifyDataSetChanged();
            openSafeResult();
            return;
        }

        //如果病毒不为空，清除掉不是病毒的item，并且卸载病毒app
        Iterator<DangerListItem> it = items.iterator();
        while (it.hasNext()) {
            DangerListItem item = it.next();
            // Rows other than virus rows are dropped, and an uninstall is started for each virus
            // row. The screen stays open, and removals then arrive through onAppUninstalled.
            if (!item.getId().equals("virus_item")) {
                it.remove();
            } else {
                String packageName = item.getSubTitle();
                if (!TextUtils.isEmpty(packageName)) {
                    UninstallHelper.uninstall(this, packageName, 1);
                }
            }
        }
        resultAdapter.notifyDataSetChanged();
    }

    private void openSafeResult() {
        if (isFinishing()) {
            return;
        }
        String mainTitle = getString(R.string.result_state_safety);
        String desc;
        // The description uses problemCount as populateResult set it, not the count after row
        // actions.
        if (problemCount != 0) {
            String problemStr = getString(R.string.card_state_problem);
            AnalyticsTracker.get().track(AppContext.get(), ScanResultAdPlacement.class.getName(),
                    "AD_RESULT_CREATE_FROM_SCAN");
            desc = problemCount + " " + problemStr;
        } else {
            AnalyticsTracker.get().track(AppContext.get(), ScanResultAdPlacement.class.getName(),
                    "AD_RESULT_CREATE_FROM_SCAN");
            desc = getString(R.string.safe_state_secure_content);
        }
        // ResultActivity receives type 1 together with the title and description built above.
        ResultActivity.launch(this, 1, mainTitle, desc);
        if (getApp().getActivityCount() <= 1) {
            MainCoreActivity.launch(this);
        }
        finish();
    }

    @Override
    public void onAppUninstalled(String packageName) {
        // An empty package name cannot match a row, so it is ignored.
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        DebugLogger.log("demo", "remove item " + packageName);
        removeVirusItem(packageName);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLogger.log("demo", "onActivityResult:" + requestCode + "  " +
                resultCode + "   "
        );
        // The request codes match those in onItemClick: 2 is the danger list, 3 browser, 4
        // clipboard and 5 memory. Result 11 means the user confirmed. For code 2, any result other
        // than 10 counts as cleared. A screen rebuilt while the dialog was open has no callback and
        // keeps its rows.
        if (actionCallback == null) {
            return;
        }
        switch (requestCode) {
            case 2:
                actionCallback.onDangerCleared(resultCode);
                break;
            case 3:
                if (resultCode == 11) {
                    actionCallback.onBrowserCleared();
                }
                break;
            case 4:
                if (resultCode == 11) {
                    actionCallback.onClipCleared();
                }
                break;
            case 5:
                if (resultCode == 11) {
                    actionCallback.onMemoryCleared();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, the main screen is reopened only if this is the last
        // activity.
        if (getApp().getActivityCount() <= 1) {
            MainCoreActivity.launch(this);
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_saver_result);
        readIntent();
        initToolbar();
        bindViews();
        populateResult();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in readIntent.
        UninstallBroadcast.unregister(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        // Row ids decide the dialog: permission uses request code 2, browser 3, clip 4 and memory
        // 5.
        String type = items.get(position).getId();
        if ("permission".equals(type)) {
            // Returns before the callback is replaced, so an earlier callback stays in effect.
            if (dangerAppList == null || dangerAppList.size() == 0) {
                return;
            }
            AnalyticsTracker.get().track(this, analyticsSource,
                    "SCAN_RESULT_FRAGMENT_PERMISSION_ITEM_CLICK");
            VirusResultActivity.launchForResult(ScanSaverResultActivity.this,
                    dangerAppList, 2);
        } else if ("browser".equals(type)) {
            AnalyticsTracker.get().track(this, analyticsSource,
                    "SCAN_RESULT_FRAGMENT_BROWSER_ITEM_CLICK");
            DialogActivity.launchForResult(this, 3,
                    R.drawable.browser_illustration,
                    getString(R.string.result_browsing_num),
                    getString(R.string.result_browsing_desc),
                    getString(R.string.result_dialog_privacy_cancel),
                    getString(R.string.browsing_btn_ok));
        } else if ("clip".equals(type)) {
            AnalyticsTracker.get().track(this, analyticsSource,
                    "SCAN_RESULT_FRAGMENT_CLIP_ITEM_CLICK");
            DialogActivity.launchForResult(this, 4,
                    R.drawable.clip_illustration,
                    getString(R.string.result_clipboard_num), getString(R.string.result_clipboard_desc),
                    getString(R.string.result_dialog_privacy_cancel), getString(R.string.browsing_btn_ok));
        } else if ("memory".equals(type)) {
            AnalyticsTracker.get().track(this, analyticsSource,
                    "SCAN_RESULT_FRAGMENT_MEMORY_ITEM_CLICK");
            DialogActivity.launchForResult(this, 5,
                    R.drawable.memory_illustration,
                    getString(R.string.result_dialog_memory_title), getString(R.string.result_garbage_desc),
                    getString(R.string.result_dialog_privacy_cancel), getString(R.string.result_dialog_memory_ok));
        }

        // Created for every tap that gets this far, virus rows included; onActivityResult calls it
        // only for request codes 2 to 5.
        actionCallback = new DialogResultCallback() {
            @Override
            public void onBrowserCleared() {
                browserCount = 0;
                removeItem(position);
            }

            @Override
            public void onDangerCleared(int resultCode) {
                // Result 10 leaves the danger row and its count in place.
                if (resultCode != 10) {
                    dangerCount = 0;
                    removeItem(position);
                }
            }

            @Override
            public void onClipCleared() {
                clipCount = 0;
                removeItem(position);
            }

            @Override
            public void onMemoryCleared() {
                memorySize = 0;
                removeItem(position);
            }
        };
    }

    /**
     * Removing by index shifts every later row up by one.
     */
    private void removeItem(int position) {
        items.remove(position);
        resultAdapter.notifyDataSetChanged();
        if (items.size() != 0) {
            countProblems();
        }
    }

    /**
     * The adapter's row buttons call these methods with the row's position.
     */
    public interface ItemActionListener {
        void onEnableProtect(int position);

        void onIgnoreVirus(int position);

        void onUninstallVirus(int position);
    }

    private ItemActionListener itemListener = new ItemActionListener() {
        @Override
        public void onIgnoreVirus(int position) {
            AnalyticsTracker.get().track(ScanSaverResultActivity.this, analyticsSource,
                    "SCAN_RESULT_FRAGMENT_VIRUS_ITEM_IGNORE_CLICK");
            DebugLogger.log("demo", "virus_ignore_button");
            // Read before removeItem, because removing the row shifts the list.
            String packageName = items.get(position).getSubTitle();
            //从病毒列表中忽略掉并添加进入忽略列表
            addToIgnoreList(packageName);
            removeItem(position);
            --virusCount;
        }

        @Override
        public void onUninstallVirus(int position) {
            DebugLogger.log("demo", "virus_uninstall_button");
            AnalyticsTracker.get().track(ScanSaverResultActivity.this, analyticsSource,
                    "SCAN_RESULT_FRAGMENT_VIRUS_ITEM_UNINSTALL_CLICK");
            String packageName = items.get(position).getSubTitle();
            // The row stays until the uninstall broadcast reaches onAppUninstalled.
            UninstallHelper.uninstall(ScanSaverResultActivity.this, packageName, 1);
        }

        @Override
        public void onEnableProtect(int position) {
            DebugLogger.log("demo", "real_protect_enable_button");
            AnalyticsTracker.get().track(ScanSaverResultActivity.this, analyticsSource,
                    "SCAN_RESULT_FRAGMENT_REAL_PROTECT_ITEM_ENABLE_CLICK");
            removeItem(position);
            // Persists the protect setting and drops the one problem that protectCount stood for.
            SettingsPrefs.setProtectEnabled(ScanSaverResultActivity.this, true);
            protectCount = 0;
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.scan_clean_button) {
            // Runs first and may finish the screen, but the flag resets below still run. They
            // clear the problem flag that the scan screen sets when viruses are found, and they
            // store the current time.
            cleanAndFinish();
            AnalyticsTracker.get().track(this, analyticsSource, "SCAN_RESULT_FRAGMENT_CLEAN_BUTTON_CLICK");
            PrefsHelper.setBoolean("problem_need_scan", false);
            PrefsHelper.setBoolean("12_hour_no_need_scan", false);
            PrefsHelper.setBoolean("never_scan", false);
            PrefsHelper.setBoolean("memory_need_scan", false);
            PrefsHelper.setLong("scan_system_time", System.currentTimeMillis());
        }
    }
}
