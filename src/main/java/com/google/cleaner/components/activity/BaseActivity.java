/*
 * Base for the app's screens; getApp returns the application cast to MyApp.
 */
package com.google.cleaner.components.activity;

import android.support.v7.app.AppCompatActivity;

import com.google.cleaner.MyApp;

public class BaseActivity extends AppCompatActivity {
    public MyApp getApp() {
        return (MyApp) getApplication();
    }
}
