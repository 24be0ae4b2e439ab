/*
 * Opens AboutActivity from the menu fragment. requireActivity throws IllegalStateException if the
 * fragment is detached when tapped.
 */
package app.content;

import android.content.Intent;
import android.view.View;

import com.evdelix.onlineclock.fragment.AboutActivity;

public class OpenAboutClickListener implements View.OnClickListener {
    public final MenuFragment fragment;
    public OpenAboutClickListener(MenuFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.requireActivity(), AboutActivity.class);
        fragment.startActivity(intent);
    }
}
