/*
 * Cleans on create, with no layout of its own. It empties the internal and external cache folders,
 * launches the result screen with the total freed size formatted for display, and finishes at
 * once.
 */
package com.google.cleaner.components.activity;

import android.os.Bundle;
import android.text.format.Formatter;

import com.google.cleaner.R;

import java.io.File;

/**
 * Deletes what the app's cache folders hold and shows the size freed.
 */
public class JunkFilesNewActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExternalCacheDir can return null when external storage is unavailable; clean treats
        // null as 0 bytes freed.
        long freed = clean(getCacheDir()) + clean(getExternalCacheDir());
        ResultActivity.launch(this, 2, getString(R.string.result_junk_files),
                getString(R.string.result_junk_freed, Formatter.formatFileSize(this, freed)));
        finish();
    }

    /**
     * Deletes the folder's contents, keeping the folder itself; returns the bytes freed.
     */
    private static long clean(File folder) {
        long freed = 0;
        File[] files = folder == null ? null : folder.listFiles();
        if (files == null) {
            return 0;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                freed += clean(file);
                // Each subfolder is deleted only after its contents, so the folder is empty by
                // then; the folder's own entry adds nothing to the total.
                file.delete();
            } else {
                // The size is read before the delete because a deleted file reports length 0. For
                // example, a 2048-byte file adds 2048 only if delete returns true.
                long size = file.length();
                if (file.delete()) {
                    freed += size;
                }
            }
        }
        return freed;
    }
}
