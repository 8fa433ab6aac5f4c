/*
 * Shows flagged packages for the user to confirm. launchForResult passes the names as a string
 * list extra. onCreate turns each name into its installed label through ResultItemBuilder and
 * lists them. The result code then tells the caller whether to go ahead.
 */
package com.google.cleaner.components.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.cleaner.R;

import java.util.ArrayList;

import unnamed.ResultItemBuilder;

/**
 * Lists the given apps by label; the confirm button returns 11, leaving any other way 10.
 */
public class VirusResultActivity extends BaseActivity {
    public static void launchForResult(Activity activity, ArrayList<String> packageNames, int requestCode) {
        Intent intent = new Intent(activity, VirusResultActivity.class);
        intent.putStringArrayListExtra("packageNames", packageNames);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_virus_result);
        // Set before anything else, so leaving by back, or in any way other than the confirm
        // button, returns 10 instead of the platform default 0.
        setResult(10);
        ArrayList<String> labels = new ArrayList<>();
        // launchForResult always supplies this extra. Names that are no longer installed are
        // listed as the bare package name.
        for (String packageName : getIntent().getStringArrayListExtra("packageNames")) {
            labels.add(ResultItemBuilder.getLabel(this, packageName));
        }
        ((ListView) findViewById(R.id.virus_result_list)).setAdapter(
                new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        findViewById(R.id.virus_result_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm button overwrites the earlier 10 before finishing.
                setResult(11);
                finish();
            }
        });
    }
}
