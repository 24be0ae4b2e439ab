/*
 * Closes the progress dialog and shows a network-failure alert on the popular fragment.
 * NoticeLoadTask runs it directly when parsing fails.
 */
package app.content;

import com.evdelix.onlineclock.fragment.PopularFragment;

import app.ui.ProgressDialogHelper;

public class NetworkErrorTask implements Runnable {
    public final PopularFragment fragment;

    public NetworkErrorTask(PopularFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // 关闭信息对话框
        ProgressDialogHelper.dismissDialog();
        fragment.showAlert("网络故障", "服务器睡着了，赶快到“排忧解难”中联系客服叫醒服务器。");
    }
}
