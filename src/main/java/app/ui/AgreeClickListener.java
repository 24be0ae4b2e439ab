/*
 * Handles the accept button of the privacy dialog. It closes the dialog, marks privacy as
 * accepted, and stores the version code and the accepted flag in preferences. It then asks the
 * activity for storage permissions.
 */
package app.ui;

import android.view.View;

import com.evdelix.onlineclock.MainActivity;

public class AgreeClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public AgreeClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.privacyDialog.dismiss();
        activity.privacyAccepted = true;
        PreferenceHelper.putPreference(activity, "STRING_VERSION_CODE", activity.currentVersionCode);
        PreferenceHelper.putPreference(activity, "BOOLEAN_FIRST_RUN", activity.privacyAccepted);
        activity.requestStoragePermissions();
    }
}
