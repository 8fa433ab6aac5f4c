/*
 * Application subclass that runs before any activity. In onCreate it stores itself as the app-wide
 * context, points the virus database path at a file in the app's private files folder, and
 * registers itself for activity lifecycle callbacks. Only the create and destroy callbacks change
 * state; the others are empty.
 */
package com.google.cleaner;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.io.File;

import unnamed.AppContext;
import unnamed.VirusDatabase;

/**
 * Sets the app-wide context and counts the live activities (created minus destroyed).
 */
public class MyApp extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * Changed only by the lifecycle callbacks, which run on the main thread. It is zero when no
     * activity is alive.
     */
    private int activityCount;

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.set(this);
        // The scan thread builds a File from this path before opening it, so the path must be set
        // here, before any scan starts. If the file is absent, the scan reports no viruses.
        VirusDatabase.virusDbPath = new File(getFilesDir(), "viruses.db").getPath();
        registerActivityLifecycleCallbacks(this);
    }

    public int getActivityCount() {
        return activityCount;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Paired with the decrement in onActivityDestroyed, so a created-then-destroyed activity
        // leaves the count unchanged.
        activityCount++;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activityCount--;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
