/*
 * Confirmation screen that is started for a result. launchForResult packs the image, title, text
 * and both button labels into extras. onCreate reads them back into the views and makes this
 * activity the click handler for both buttons. A tap on either button sets the result code and
 * closes the screen.
 */
package com.google.cleaner.components.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.cleaner.R;

/**
 * Asks to confirm a clean-up: the ok button returns 11, the cancel button 10.
 */
public class DialogActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The extra keys written here must match the ones onCreate reads. The request code comes back
     * to the caller's onActivityResult together with 11 or 10.
     */
    public static void launchForResult(Activity activity, int requestCode, int image, String title,
                                       String text, String cancel, String ok) {
        Intent intent = new Intent(activity, DialogActivity.class);
        intent.putExtra("image", image);
        intent.putExtra("title", title);
        intent.putExtra("text", text);
        intent.putExtra("cancel", cancel);
        intent.putExtra("ok", ok);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must hold all five views looked up below; each one is filled straight from
        // the matching extra.
        setContentView(R.layout.activity_dialog);
        Intent intent = getIntent();
        ((ImageView) findViewById(R.id.dialog_image)).setImageResource(intent.getIntExtra("image", 0));
        ((TextView) findViewById(R.id.dialog_title)).setText(intent.getStringExtra("title"));
        ((TextView) findViewById(R.id.dialog_text)).setText(intent.getStringExtra("text"));
        Button cancelButton = findViewById(R.id.dialog_cancel);
        cancelButton.setText(intent.getStringExtra("cancel"));
        cancelButton.setOnClickListener(this);
        Button okButton = findViewById(R.id.dialog_ok);
        okButton.setText(intent.getStringExtra("ok"));
        okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any click other than on the ok button counts as cancel. Leaving with the back key sets
        // no result, so the caller then gets the platform's RESULT_CANCELED (0), not 10.
        setResult(v.getId() == R.id.dialog_ok ? 11 : 10);
        finish();
    }
}
