/*
 * Runs the phone boost's background-process stop, then shows the CPU cooler result without
 * stamping the boost time.
 */
package com.google.cleaner.components.activity;

import com.google.cleaner.R;

public class CpuCoolerActivity extends PhoneBoostActivity {
    @Override
    protected void showResult() {
        ResultActivity.launch(this, 4, getString(R.string.result_cpu_cooler), "");
    }
}
