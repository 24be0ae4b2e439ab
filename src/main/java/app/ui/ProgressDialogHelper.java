package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evdelix.onlineclock.R;

public class ProgressDialogHelper {

    /**
     * The dialog of the latest call: each call builds a new one with the calling screen's context,
     * as a dialog's content is laid out only once and its window belongs to that screen.
     */
    public static AlertDialog dialog;

    public static void showProgressDialog(Context context, String title) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, 2131755239);
        dialog = alertDialogBuilder.create();
        // A fresh view is inflated on each call.
        View view = LayoutInflater.from(context).inflate(2131427375, null);
        // The inflated view becomes the dialog's content, with no spacing around it
        dialog.setView(view, 0, 0, 0, 0);
        dialog.setCanceledOnTouchOutside(false);

        final TextView titleText = view.findViewById(R.id.progress_dialog_title);
        titleText.setText(title);
        dialog.show();
    }

    public static void dismissDialog() {
        // Does nothing if no dialog was ever created or it is already hidden.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
