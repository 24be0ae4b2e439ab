/*
 * Failure step for the category page: closes the shared progress dialog, then has the activity
 * show a network-failure alert with a fixed title and message.
 */
package app.content;

import com.evdelix.onlineclock.fragment.CategoryActivity;

import app.ui.ProgressDialogHelper;

public class CategoryLoadErrorTask implements Runnable {
    public final CategoryActivity activity;

    public CategoryLoadErrorTask(final CategoryActivity categoryActivity) {
        this.activity = categoryActivity;
    }

    @Override
    public void run() {
        ProgressDialogHelper.dismissDialog();

        this.activity.showAlertDialog("网络故障",
                "服务器睡着了，赶快到“排忧解难”中联系客服叫醒服务器。");
    }
}
