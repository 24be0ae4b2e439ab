/*
 * Closes the loading dialog and asks StrategyActivity to show its server-down alert. It is the
 * strategy screen's counterpart of NetworkErrorRunnable.
 */
package app.content;

import app.ui.ProgressDialogHelper;
import com.evdelix.onlineclock.fragment.StrategyActivity;

public class NetworkErrorStrategyRunnable implements Runnable {
    public final StrategyActivity activity;

    public NetworkErrorStrategyRunnable(StrategyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ProgressDialogHelper.dismissDialog();
        activity.showAlert("网络故障", "服务器睡着了，赶快到“排忧解难”中联系客服叫醒服务器。");
    }
}
