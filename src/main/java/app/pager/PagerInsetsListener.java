/*
 * Window-insets listener for a ViewPager. It first applies the insets to the pager itself, then
 * dispatches the result to every child. For each side it reports the smallest system window inset
 * among the pager and its children. One Rect field is reused on each call to hold that running
 * minimum.
 */
package app.pager;

import android.graphics.Rect;
import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.viewpager.widget.ViewPager;

public class PagerInsetsListener implements OnApplyWindowInsetsListener {

	public final ViewPager pager;
	public final Rect insets;

	public PagerInsetsListener(ViewPager pager) {
		this.pager = pager;
		this.insets = new Rect();
	}

	@Override
	public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
		WindowInsetsCompat adjustedInsets = ViewCompat.onApplyWindowInsets(v, insets);
		// When the insets are consumed, the result is returned as is and the child pass is skipped.
		if (adjustedInsets.isConsumed()) {
			return adjustedInsets;
		}

		// The reused Rect is reset to the pager's own insets on each pass, so with no children
		// those insets come back unchanged.
		Rect rect = this.insets;
		rect.left = adjustedInsets.getSystemWindowInsetLeft();
		rect.top = adjustedInsets.getSystemWindowInsetTop();
		rect.right = adjustedInsets.getSystemWindowInsetRight();
		rect.bottom = adjustedInsets.getSystemWindowInsetBottom();

		int count = this.pager.getChildCount();

		for (int i = 0; i < count; ++i) {
			// Each child gets the same adjusted insets, not a value narrowed by earlier children.
			WindowInsetsCompat childInsets = ViewCompat.dispatchApplyWindowInsets(this.pager.getChildAt(i), adjustedInsets);
			// Per-side minimum: a pager top of 48 with children returning 0 and 48 ends with a top
			// of 0.
			rect.left = Math.min(childInsets.getSystemWindowInsetLeft(), rect.left);
			rect.top = Math.min(childInsets.getSystemWindowInsetTop(), rect.top);
			rect.right = Math.min(childInsets.getSystemWindowInsetRight(), rect.right);
			rect.bottom = Math.min(childInsets.getSystemWindowInsetBottom(), rect.bottom);
		}

		return adjustedInsets.replaceSystemWindowInsets(rect.left, rect.top, rect.right, rect.bottom);
	}
}
