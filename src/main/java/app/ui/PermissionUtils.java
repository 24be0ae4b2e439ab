package app.ui;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionUtils {

    /**
     * Checks that a activity context permission is granted.
     *
     * @param activity   The activity context to check the permission.
     * @param permission The permission to check.
     * @return boolean - The check result: true, if the permission is granted or false
     * otherwise.
     */
    public static boolean isPermissionGranted(Activity activity, String permission) {
        // An empty permission gives false. A null one throws once activity is non-null.
        return (activity != null && !permission.isEmpty() && ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED);
    }
}
