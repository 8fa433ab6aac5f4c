/*
 * Horizontal progress bar that can only be inflated from XML. It passes the platform's horizontal
 * progress bar style as its default style.
 */
package com.kc.cleaner.master.supercleaner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The home screen's score bar.
 */
public class CustomProgress extends ProgressBar {
    public CustomProgress(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
