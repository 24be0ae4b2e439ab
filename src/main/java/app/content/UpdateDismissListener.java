/*
 * Dialog button handler that only dismisses the dialog; the UpdateActivity passed in is not
 * stored.
 */
package app.content;

import android.content.DialogInterface;

import com.evdelix.onlineclock.fragment.UpdateActivity;

public class UpdateDismissListener implements DialogInterface.OnClickListener {
    public UpdateDismissListener(final UpdateActivity updateActivity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        //关闭Dialog
        dialog.dismiss();
    }
}
