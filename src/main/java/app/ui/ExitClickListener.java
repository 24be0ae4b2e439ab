/*
 * View click handler that closes the privacy dialog, finishes the activity and then ends the whole
 * process with System.exit(0).
 */
package app.ui;

import android.view.View;

import com.evdelix.onlineclock.MainActivity;

public class ExitClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public ExitClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.privacyDialog.dismiss();
        activity.finish();
        System.exit(0);
    }
}
