/*
 * Dialog button handler that dismisses the dialog, finishes the activity and then ends the whole
 * process with System.exit(0), so no further app code runs.
 */
package app.ui;

import android.content.DialogInterface;

import com.evdelix.onlineclock.MainActivity;

public class ExitDialogListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;

    public ExitDialogListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
        System.exit(0);
    }
}
