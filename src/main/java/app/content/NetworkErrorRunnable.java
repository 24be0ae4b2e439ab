/*
 * Closes the loading dialog and then shows HomeFragment's server-down error dialog. NewsParseTask
 * runs it directly when parsing fails.
 */
package app.content;

import app.ui.ProgressDialogHelper;

public class NetworkErrorRunnable implements Runnable {
    public final HomeFragment fragment;

    public NetworkErrorRunnable(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        ProgressDialogHelper.dismissDialog();
        fragment.showErrorDialog("网络故障",
                "服务器睡着了，赶快到“排忧解难”中联系客服叫醒服务器。");
    }
}
