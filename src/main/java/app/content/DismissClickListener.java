/*
 * Dialog button handler that only dismisses the clicked dialog; the activity passed in is not
 * kept.
 */
package app.content;

import android.content.DialogInterface;

import com.evdelix.onlineclock.fragment.UpdateActivity;

public class DismissClickListener implements DialogInterface.OnClickListener {
    public DismissClickListener(UpdateActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
