/*
 * Runs the phone boost's background-process stop, then shows the battery saver result without
 * stamping the boost time.
 */
package com.google.cleaner.components.activity;

import com.google.cleaner.R;

public class BatterySaverActivity extends PhoneBoostActivity {
    @Override
    protected void showResult() {
        ResultActivity.launch(this, 5, getString(R.string.result_battery_saver), "");
    }
}
