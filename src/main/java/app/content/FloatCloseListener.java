/*
 * Close button for the floating time window: removes the floating view at most once, then stops
 * the window.
 */
package app.content;

import android.view.View;

import com.evdelix.onlineclock.fragment.FloatTimeWindow;

public class FloatCloseListener implements View.OnClickListener {
    public final FloatTimeWindow window;

    public FloatCloseListener(final FloatTimeWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        //remove方法不能够为空呢
        if (this.window.windowManager != null && this.window.floatView != null) {
            //执行悬浮窗口具体移除操作
            this.window.windowManager.removeView(this.window.floatView);
            // Clearing floatView makes a second click skip removeView, while stopSelf is still
            // called.
            this.window.floatView = null;
        }
        //关闭服务
        this.window.stopSelf();
    }
}
