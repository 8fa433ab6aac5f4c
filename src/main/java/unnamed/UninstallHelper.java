package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class UninstallHelper {
    /**
     * Asks the system to uninstall the package; the request code comes back with the result.
     */
    public static void uninstall(Activity activity, String packageName, int requestCode) {
        activity.startActivityForResult(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName)),
                requestCode);
    }
}
