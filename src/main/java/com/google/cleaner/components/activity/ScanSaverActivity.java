/*
 * Runs a timed scan screen. A background thread steps a progress counter toward 200 and posts
 * numbered messages to a main-thread Handler, which updates the percentage and progress bar and
 * moves the highlighted stage from threats to privacy to junk. When a scan is due,
 * ScanProgressThread runs alongside and reports memory, virus and danger results through the
 * ScanResultListener callbacks; these fill the fields that the Handler reads at later stages. The
 * cancelled flag, set on exit or destroy, stops the loop. The loop's final message opens
 * ScanSaverResultActivity with the gathered lists and counts and finishes this screen.
 */
package com.google.cleaner.components.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.cleaner.R;
import com.google.cleaner.components.activity.core.MainCoreActivity;

import java.util.List;
import java.util.Random;

import unnamed.ScanProgressThread;
import unnamed.ScanResultListener;
import unnamed.SettingsPrefs;
import unnamed.ThreatCounter;
import unnamed.PrefsHelper;
import unnamed.TimeFormatter;

public class ScanSaverActivity extends BaseActivity implements ScanResultListener {
    /**
     * Scan duration in milliseconds for fast scan mode; startScan copies it into scanTime.
     */
    private int maxScanTime = 30 * 1000;
    /**
     * Duration in milliseconds handed to ScanProgressThread: 10 s, or 30 s once fast scan replaces
     * it.
     */
    private int scanTime = 10 * 1000;
    /**
     * Minimum gap between the last recorded scan and now before a scan is due without forcing; see
     * isScanNeeded.
     */
    private int scanIntervalMs = 18 * 1000;

    private Toolbar toolbar;
    private RelativeLayout headLayout;
    private TextView animText, scanningText;
    private ImageView threatImg, privacyImg, boostImg;
    private ImageView threatLogoBg, privacyLogoBg, boostLogoBg;
    private TextView threatText, privacyText, boostText;
    private ProgressBar progressBar;
    /**
     * Counter from 0 to 200, written by the progress thread and read by the Handler; the text
     * shows half of it, so 200 reads as 100.
     */
    private int progress;
    private List<String> virusList;
    private List<String> dangerList;
    private int threatCount;
    private int dangerCount;
    /**
     * 1 until the first scan is marked done, otherwise 0. It is added to the virus count in the
     * threat figure and also tints the header on message 6.
     */
    private int baseCount;
    private int memorySize;
    private int clipCount;
    private int browserCount;
    private Random random;
    private boolean cancelled;

    /**
     * Decided once in startScan. When false, startDetection starts no ScanProgressThread, so the
     * result lists stay null and the counts stay 0.
     */
    private boolean needScan;

    /**
     * Shows a stage's background and starts a translation animation on it and a scale animation on
     * the icon; hideIcons undoes this when the stage ends.
     */
    private void showIconsWithAnimation(View logoBg, View iconView) {
        logoBg.setVisibility(View.VISIBLE);
        Animation translationAnimation = AnimationUtils.loadAnimation(this, R.anim.scan_translation_icon);
        translationAnimation.setInterpolator(new LinearInterpolator());
        logoBg.startAnimation(translationAnimation);

        Animation zoomAnimation = AnimationUtils.loadAnimation(this, R.anim.scan_scale_icon);
        iconView.startAnimation(zoomAnimation);
    }

    /**
     * needScan must be set before startDetection reads it. Each of the 219 progress steps sleeps
     * for the interval, so fast scan takes about 219 × 150 = 32.85 s plus 1.6 s of fixed sleeps,
     * and normal mode about 219 × 50 = 10.95 s plus 1.6 s. Both run longer than the scanTime given
     * to the detection thread.
     */
    private void startScan(boolean riskdetect) {
        headLayout.setBackgroundResource(riskdetect ? R.drawable.shape_danger_vertical_bg : R.drawable.shape_base_vertical_bg);
        random = new Random();
        PrefsHelper.setLong("scan_time_system", System.currentTimeMillis());
        needScan = isScanNeeded();
        scanningText.setText(getString(R.string.message_scanning_risks));
        // A maximum of 200 matches the counter's range, so progress / 2 gives a percentage.
        progressBar.setMax(200);
        showIconsWithAnimation(threatLogoBg, threatImg);

        if (SettingsPrefs.isFastScan(this)) {
            runScanProgress(150);
            scanTime = maxScanTime;
        } else {
            runScanProgress(50);
        }
        startDetection();
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.id_toolbar);
        toolbar.setNavigationIcon(R.drawable.icon_back);
        toolbar.setTitle("");

        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitScan();
            }
        });
    }

    /**
     * Counts up by 1 per step until the counter reaches 191, which shows as 95. It holds there
     * until step 206 sets 198 and step 216 sets 200. Each new value is posted on the following
     * step, because the message is sent before the step-specific change.
     */
    private void runScanProgress(final int interval) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(600);
                for (int i = 0; i <= 218; i++) {
                    // exitScan and onDestroy set this, so a cancelled scan posts no further updates
                    // and never opens the result screen.
                    if (cancelled) {
                        break;
                    }
                    if (progress <= 190) {
                        progress += 1;
                    } else if (progress == 192) {
                        progress += random.nextInt(6);
                    }
                    handler.sendEmptyMessage(1);
                    SystemClock.sleep(interval);

                    // Stage triggers by step: 40 tints the header for baseCount, 104 moves to
                    // privacy, 170 moves to junk, 212 shows the memory size, and 218 waits 1 s and
                    // then leaves for the result screen.
                    if (i == 40) {
                        handler.sendEmptyMessage(6);
                    } else if (i == 104) {
                        handler.sendEmptyMessage(3);
                    } else if (i == 170) {
                        handler.sendEmptyMessage(4);
                    } else if (i == 206) {
                        progress = 198;
                    } else if (i == 212) {
                        handler.sendEmptyMessage(5);
                    } else if (i == 216) {
                        progress = 200;
                    } else if (i == 218) {
                        SystemClock.sleep(1000);
                        handler.sendEmptyMessage(2);
                    }
                }
            }
        }).start();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Codes: 1 progress, 2 finish, 3 privacy stage, 4 junk stage, 5 memory shown, 6
            // initial tint.
            switch (msg.what) {
                case 1:
                    // Drops any value outside the bar's range before it reaches the text or the
                    // bar.
                    if (progress < 0 || progress > 200) {
                        return;
                    }
                    animText.setText(progress / 2 + "");
                    progressBar.setProgress(progress);
                    break;
                case 2:
                    // Takes the problems path only when a scan ran and at least one category is
                    // nonzero.
                    if (needScan && countProblemCategories() != 0) {
                        goToResultWithProblems();
                        return;
                    }
                    goToResult();
                    return;
                case 3:
                    hideIcons(threatLogoBg, threatImg);
                    showIconsWithAnimation(privacyLogoBg, privacyImg);
                    scanningText.setText(getString(R.string.message_scanning_privacy));
                    // virusList stays null until the scan thread reports. In that case only
                    // baseCount is shown and threatCount is left unchanged. Example: 2 virus apps
                    // with baseCount 1 show 3.
                    if (virusList != null && virusList.size() != 0) {
                        headLayout.setBackgroundResource(R.drawable.shape_danger_vertical_bg);
                        threatCount = virusList.size() + baseCount;
                        threatText.setText(virusList.size() + baseCount + "");
                    } else {
                        threatText.setText("" + baseCount);
                    }
                    break;
                case 4:
                    scanningText.setText(getString(R.string.message_scanning_junk));
                    hideIcons(privacyLogoBg, privacyImg);
                    showIconsWithAnimation(boostLogoBg, boostImg);
                    if (dangerList == null || dangerList.size() == 0) {
                        privacyText.setText("0");
                    } else {
                        headLayout.setBackgroundResource(R.drawable.shape_danger_vertical_bg);
                        privacyText.setText(dangerList.size() + "");
                        dangerCount = dangerList.size();
                    }
                    break;
                case 5:
                    boostImg.clearAnimation();
                    hideIcons(boostLogoBg, boostImg);
                    // memorySize is whatever onMemoryScanned last stored, or 0 if it has not
                    // reported yet.
                    boostText.setText(TimeFormatter.formatSize(memorySize));
                    break;
                case 6:
                    if (baseCount != 0) {
                        headLayout.setBackgroundResource(R.drawable.shape_danger_vertical_bg);
                    }
                    break;
            }
        }
    };

    /**
     * Hides only the background. The icon keeps its visibility but loses its animation.
     */
    private void hideIcons(View logoBg, View iconView) {
        logoBg.clearAnimation();
        iconView.clearAnimation();
        logoBg.setVisibility(View.GONE);
    }

    private void exitScan() {
        // Set before finish so the progress thread stops posting and never reaches the step that
        // opens the result screen.
        cancelled = true;
        // When this is the only activity left, the main screen is opened so that leaving does not
        // close the app.
        if (getApp().getActivityCount() <= 1) {
            MainCoreActivity.launch(this);
        }
        finish();
    }

    private void bindViews() {
        headLayout = findViewById(R.id.scan_main_head_layout);
        progressBar = findViewById(R.id.progressbar);
        animText = findViewById(R.id.scan_main_anim_text);
        scanningText = findViewById(R.id.scanning_main_text);

        threatImg = findViewById(R.id.scan_threat_img);
        threatLogoBg = findViewById(R.id.scan_threat_logo_bg);

        boostImg = findViewById(R.id.scan_boost_img);
        boostLogoBg = findViewById(R.id.scan_boost_logo_bg);

        privacyImg = findViewById(R.id.scan_privacy_img);
        privacyLogoBg = findViewById(R.id.scan_privacy_logo_bg);

        threatText = findViewById(R.id.scan_threat_text);
        privacyText = findViewById(R.id.scan_privacy_text);
        boostText = findViewById(R.id.scan_boost_text);
    }

    /**
     * Example: a last scan 10 000 ms ago gives 10 000 < 18 000, so no scan is due unless one is
     * forced.
     */
    private boolean isScanNeeded() {
        long now = System.currentTimeMillis();
        long lastScanSystemTime = SettingsPrefs.getLastScanTime(this);
        return SettingsPrefs.isScanForced(this)
                || now - lastScanSystemTime >= scanIntervalMs;
    }

    /**
     * Counts categories, not items: 3 viruses plus a clipboard count of 2 gives 2.
     */
    private int countProblemCategories() {
        int count = 0;
        if (threatCount != 0) {
            ++count;
        }
        if (dangerCount != 0) {
            ++count;
        }
        if (memorySize != 0) {
            ++count;
        }
        if (clipCount != 0) {
            ++count;
        }
        if (browserCount != 0) {
            ++count;
        }
        return count;
    }

    private void startDetection() {
        if (needScan) {
            if (!SettingsPrefs.isFirstScanDone(this)) {
                // The first-ever scan always reports at least one threat.
                baseCount = 1;
            }
            // Runs on the main thread before the detection thread starts.
            clipCount = ThreatCounter.count(this);

            // Skips starting detection if the screen was left during the counting above.
            if (cancelled) {
                return;
            }

            // Passes this activity both as context and as the ScanResultListener that receives the
            // results.
            new ScanProgressThread(this, this,
                    scanTime).start();
        }
    }

    private void goToResultWithProblems() {
        ScanSaverResultActivity.launch(this, virusList, dangerList, clipCount, browserCount, memorySize);
        finish();
    }

    private void goToResult() {
        ScanSaverResultActivity.launch(this, virusList, dangerList, clipCount, browserCount, memorySize);
        finish();
    }

    @Override
    public void onMemoryScanned(int totalRAMUsage) {
        memorySize = totalRAMUsage;
    }

    @Override
    public void onVirusScanned(List<String> virusApps) {
        // Kept for the Handler's privacy stage and for the result screen's extras.
        virusList = virusApps;
        // Raises the persisted flag only when virus apps were found; it is cleared again from
        // the result screen's clean button.
        if (virusApps.size() > 0) {
            PrefsHelper.setBoolean("problem_need_scan", true);
        }
    }

    @Override
    public void onDangerScanned(List<String> dangerApps, int browserCount) {
        // browserCount counts as its own category in countProblemCategories.
        dangerList = dangerApps;
        this.browserCount = browserCount;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling so the progress thread is stopped and the main
        // screen opened when needed.
        exitScan();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_scan_saver);
        boolean riskdetect = getIntent().getBooleanExtra("background", false);
        initToolbar();
        bindViews();
        startScan(riskdetect);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the progress thread if the activity is destroyed without exitScan.
        cancelled = true;
    }
}
