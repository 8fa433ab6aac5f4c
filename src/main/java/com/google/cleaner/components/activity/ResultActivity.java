/*
 * Result screen. launch puts the title and text into extras and starts this activity; onCreate
 * copies them into the two text views.
 */
package com.google.cleaner.components.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.google.cleaner.R;

/**
 * Shows the title and text of a finished job; the type, which names the job, is not shown.
 */
public class ResultActivity extends BaseActivity {
    /**
     * Behaves exactly like launch; neither one passes the type to the screen.
     */
    public static void start(Context context, int type, String title, String text) {
        launch(context, type, title, text);
    }

    /**
     * Callers pass an empty text when nothing should appear under the title.
     */
    public static void launch(Context context, int type, String title, String text) {
        Intent intent = new Intent(context, ResultActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("text", text);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain result_title and result_text. A missing extra reads as null, and
        // setText(null) shows an empty view.
        setContentView(R.layout.activity_result);
        ((TextView) findViewById(R.id.result_title)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.result_text)).setText(getIntent().getStringExtra("text"));
    }
}
