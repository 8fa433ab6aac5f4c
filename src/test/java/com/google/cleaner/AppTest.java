/*
 * Base class for Robolectric tests. It gives subclasses the test application and its preferences
 * file, and a home screen built through its full lifecycle. It also offers a way to follow and
 * start the activity a screen launched, and fake package installs for the scans to find.
 */
package com.google.cleaner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.kc.cleaner.master.supercleaner.MainActivity2;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected final Application app = RuntimeEnvironment.getApplication();

    protected SharedPreferences prefs() {
        return PrefsHelper.prefs(app);
    }

    /**
     * setup runs create, start and resume, so the home screen's onCreate work has already run when
     * this returns.
     */
    protected MainActivity2 home() {
        return Robolectric.buildActivity(MainActivity2.class).setup().get();
    }

    /** Checks what the activity started last and starts it, as the system would. */
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        // Each call takes the next started intent in order, so successive calls walk through the
        // launches one by one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected void install(String packageName, String... permissions) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Filled in so the fake package has application info, as installed packages do.
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // Called with no permissions, the varargs give an empty array, not null, so the scan finds
        // nothing risky in that package.
        info.requestedPermissions = permissions;
        shadowOf(app.getPackageManager()).installPackage(info);
    }
}
