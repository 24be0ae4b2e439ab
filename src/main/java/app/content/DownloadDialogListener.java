/*
 * On a dialog button click, closes that dialog, opens a progress dialog and starts the activity's
 * download task on a new thread. The new progress bar, status text and dialog are stored in the
 * activity's fields before the thread starts, so code reading those fields during the download
 * finds this dialog's views.
 */
package app.content;

import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.evdelix.onlineclock.fragment.UpdateActivity;

public class DownloadDialogListener implements DialogInterface.OnClickListener {
    public final UpdateActivity activity;

    public DownloadDialogListener(UpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Log.i("UpdateActivity", "start ShowDownloadDialog");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("在线升级");
        View view = LayoutInflater.from(activity).inflate(2131427459, null);
        activity.progressBar = view.findViewById(2131231228);
        activity.statusText = view.findViewById(2131231202);
        // Starts from the activity's current progress, so a value of 0 shows "0%" and an empty
        // bar.
        activity.statusText.setText(activity.progress + "%");
        activity.progressBar.setMax(100);
        activity.progressBar.setProgress(activity.progress);
        builder.setView(view);
        // The cancel button is wired to DownloadCancelListener with the same activity.
        builder.setNegativeButton("取消", new DownloadCancelListener(activity));
        activity.dialog = builder.create();
        activity.dialog.show();
        Log.i("UpdateActivity", "start download new version...");
        // A cancel of an earlier download must not stop this one.
        activity.cancelled = false;
        new Thread(activity.downloadTask).start();
    }
}
