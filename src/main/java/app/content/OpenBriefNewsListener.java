package app.content;

import android.content.Intent;
import android.view.View;

import com.evdelix.onlineclock.fragment.BriefNewsActivity;
import com.evdelix.onlineclock.fragment.PopularFragment;

/**
 *
 * 这个类用于进入新闻资讯界面
 *
 */
public class OpenBriefNewsListener implements View.OnClickListener {
    public final PopularFragment fragment;

    public OpenBriefNewsListener(final PopularFragment popularFragment) {
        this.fragment = popularFragment;
    }

    @Override
    public void onClick(View view) {
        // The intent carries no extras. The fragment's activity supplies the context, and the
        // fragment starts the intent.
        final Intent intent = new Intent(this.fragment.requireActivity(), BriefNewsActivity.class);
        this.fragment.startActivity(intent);
    }
}
