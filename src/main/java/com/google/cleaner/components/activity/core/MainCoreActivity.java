package com.google.cleaner.components.activity.core;

import android.content.Context;
import android.content.Intent;

import com.google.cleaner.components.activity.BaseActivity;
import com.kc.cleaner.master.supercleaner.MainActivity2;

public class MainCoreActivity extends BaseActivity {
    /**
     * The source name passed with each analytics event of the screen.
     */
    protected String eventSource = getClass().getSimpleName();
    protected boolean stopped;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, MainActivity2.class));
    }
}
