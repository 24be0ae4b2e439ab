package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertController;

import com.evdelix.onlineclock.R;

public class ProgressDialogHelper {

    /**
     * Shared across calls: it is built once with the first caller's context and reused afterwards.
     */
    public static androidx.appcompat.app.d_2 dialog;

    public static void showProgressDialog(Context context, String title) {
        if (dialog == null) {
            androidx.appcompat.app.d_2.a_2 alertDialogBuilder = new androidx.appcompat.app.d_2.a_2(context, 2131755239);
            dialog = alertDialogBuilder.a();
        }
        // A fresh view is inflated on each call and replaces the previous content.
        View view = LayoutInflater.from(context).inflate(2131427375, null);
        // Put the inflated view straight onto the dialog's controller
        AlertController controller = dialog.c;
        controller.h = view;
        controller.i = 0;
        controller.n = true;
        controller.j = 0;
        controller.k = 0;
        controller.l = 0;
        controller.m = 0;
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
