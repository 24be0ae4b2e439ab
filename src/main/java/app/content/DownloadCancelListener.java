/*
 * Dialog button handler for the update download: it closes the dialog, then records the
 * cancellation in the UpdateActivity's cancelled field.
 */
package app.content;

import android.content.DialogInterface;

import com.evdelix.onlineclock.fragment.UpdateActivity;

public class DownloadCancelListener implements DialogInterface.OnClickListener{

    public final UpdateActivity updateActivity;

    public DownloadCancelListener(final UpdateActivity updateActivity) {
        this.updateActivity = updateActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        //关闭Dialog
        dialog.dismiss();

        updateActivity.cancelled = true;
    }
}
