/*
 * Opens GuideActivity from the menu fragment. A tap while the fragment is detached makes
 * requireActivity throw IllegalStateException.
 */
package app.content;

import android.content.Intent;
import android.view.View;

import com.evdelix.onlineclock.fragment.GuideActivity;

public class OpenGuideClickListener implements View.OnClickListener{
    public final MenuFragment fragment;
    public OpenGuideClickListener(MenuFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.requireActivity(), GuideActivity.class);
        fragment.startActivity(intent);
    }
}
