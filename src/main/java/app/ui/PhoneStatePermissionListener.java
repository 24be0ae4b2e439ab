/*
 * Dialog button handler that dismisses its dialog and then asks the system for the
 * READ_PHONE_STATE permission. The given request code comes back with the result to the activity's
 * permission callback.
 */
package app.ui;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

public class PhoneStatePermissionListener implements DialogInterface.OnClickListener {

    public final int requestCode;
    public final Activity activity;

    public PhoneStatePermissionListener(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, requestCode);
    }
}
