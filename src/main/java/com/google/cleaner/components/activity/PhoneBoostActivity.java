package com.google.cleaner.components.activity;

import android.app.ActivityManager;
import android.os.Bundle;

import com.google.cleaner.R;

import java.util.List;

import unnamed.PrefsHelper;

/**
 * Stops the background processes of the other running apps, then shows the result. The battery
 * saver and the CPU cooler do the same stop and show their own result.
 */
public class PhoneBoostActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stopBackgroundApps();
        showResult();
        finish();
    }

    private void stopBackgroundApps() {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            for (String packageName : process.pkgList) {
                if (!packageName.equals(getPackageName())) {
                    activityManager.killBackgroundProcesses(packageName);
                }
            }
        }
    }

    protected void showResult() {
        // MainActivity2 shows this result again, without a new boost, for five minutes.
        PrefsHelper.setLong("phone_booster_time", System.currentTimeMillis());
        ResultActivity.launch(this, 3, getString(R.string.safe_state_phone_booster), "");
    }
}
