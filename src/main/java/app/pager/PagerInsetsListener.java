package app.pager;

import a0.k;
import a0.p_2;
import a0.v_2;

import android.graphics.Rect;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class PagerInsetsListener implements k {

	public final ViewPager pager;
	public final Rect insets;

	public PagerInsetsListener(ViewPager pager) {
		this.pager = pager;
		this.insets = new Rect();
	}

	@Override
	public v_2 a(View v, v_2 insets) {
		v_2 adjustedInsets = p_2.j(v, insets);
		// When f() holds, the result is returned as is and the child pass is skipped.
		if (adjustedInsets.f()) {
			return adjustedInsets;
		}

		// The same Rect is reused on every call instead of allocating a new one.
		Rect rect = this.insets;
		rect.left = adjustedInsets.b();
		rect.top = adjustedInsets.d();
		rect.right = adjustedInsets.c();
		rect.bottom = adjustedInsets.a();

		// With no children, the pager's own values pass through unchanged.
		int count = this.pager.getChildCount();

		// Each side ends as the smallest value among the pager and its children. For example, tops
		// 24, 0 and 24 give 0.
		for (int i = 0; i < count; ++i) {
			v_2 childInsets = p_2.c(this.pager.getChildAt(i), adjustedInsets);
			rect.left = Math.min(childInsets.b(), rect.left);
			rect.top = Math.min(childInsets.d(), rect.top);
			rect.right = Math.min(childInsets.c(), rect.right);
			rect.bottom = Math.min(childInsets.a(), rect.bottom);
		}

		return adjustedInsets.g(rect.left, rect.top, rect.right, rect.bottom);
	}
}
