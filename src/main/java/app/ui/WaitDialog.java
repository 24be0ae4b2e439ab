package app.ui;

import android.app.Dialog;
import android.content.Context;

/**
 * Dialog that blocks interaction while work runs; it has no cancel path.
 */
public class WaitDialog extends Dialog {

    public WaitDialog(Context context) {
        super(context, 2131755008);
        this.setContentView(2131427370);
        // Neither back press nor an outside tap closes it, so callers must dismiss.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
    }
}
