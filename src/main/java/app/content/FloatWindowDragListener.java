/*
 * Drags the floating window by adding each finger movement to the window's layout position and
 * pushing the new position to the WindowManager.
 */
package app.content;

import android.view.MotionEvent;
import android.view.View;

import com.evdelix.onlineclock.fragment.FloatTimeWindow;

/**
 *
 * 悬浮框拖拽事件监听
 *
 * 支持拖拽的悬浮窗
 */
public class FloatWindowDragListener implements View.OnTouchListener {
    public final FloatTimeWindow window;

    public int startX;//手指按下时的x

    public int startY;//手指按下时的y

    public FloatWindowDragListener(final FloatTimeWindow window) {
        this.window = window;
        this.startX = 0;
        this.startY = 0;
    }

    /**
     *
     * @return 始终返回false
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //这里必须先获取当前手指按下的数据
                this.startX = (int) event.getRawX();
                this.startY = (int) event.getRawY();

                break;
            case MotionEvent.ACTION_MOVE:
                //手指移动的坐标
                int movingX = (int) event.getRawX();
                int movingY = (int) event.getRawY();
                //滑动的距离
                int movedX = movingX - this.startX;
                int movedY = movingY - this.startY;
                //记录当前的坐标
                this.startX = movingX;
                this.startY = movingY;

                //调用具体的位移方法
                this.window.layoutParams.x += movedX;
                this.window.layoutParams.y += movedY;
                this.window.windowManager.updateViewLayout(this.window.floatView, this.window.layoutParams);
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
