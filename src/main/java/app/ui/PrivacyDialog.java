package app.ui;

import android.app.Dialog;
import android.content.Context;

/**
 * The privacy policy dialog shown at start; it has no cancel path.
 */
public class PrivacyDialog extends Dialog {

    public PrivacyDialog(Context context) {
        super(context, 2131755008);
        this.setContentView(2131427370);
        // Neither back press nor an outside tap closes it, so callers must dismiss.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
    }
}
