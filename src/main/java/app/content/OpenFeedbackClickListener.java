/*
 * Opens FeedbackActivity from the menu fragment. A tap while the fragment is detached makes
 * requireActivity throw IllegalStateException.
 */
package app.content;

import android.content.Intent;
import android.view.View;

import com.evdelix.onlineclock.fragment.FeedbackActivity;

public class OpenFeedbackClickListener implements View.OnClickListener{
    public final MenuFragment fragment;
    public OpenFeedbackClickListener(MenuFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.requireActivity(), FeedbackActivity.class);
        fragment.startActivity(intent);
    }
}
