/*
 * Failure step for the news page: closes the shared progress dialog through ProgressDialogHelper,
 * then has the activity show a network-failure alert with a fixed title and message.
 */
package app.content;

import com.evdelix.onlineclock.fragment.BriefNewsActivity;

import app.ui.ProgressDialogHelper;

public class BriefNewsNetworkErrorTask implements Runnable {
    public final BriefNewsActivity activity;

    public BriefNewsNetworkErrorTask(final BriefNewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ProgressDialogHelper.dismissDialog();
        //提示加载失败

        this.activity.showAlertDialog("网络故障",
                "服务器睡着了，赶快到“排忧解难”中联系客服叫醒服务器。");
    }
}
