package app.ui;

import android.view.MenuItem;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.evdelix.onlineclock.MainActivity;

/**
 * Shows the fragment of the tapped bottom navigation item in the main activity.
 */
public class NavigationListener implements BottomNavigationView.OnNavigationItemSelectedListener {

    public final MainActivity activity;

    public NavigationListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        activity.switchFragment(item.getItemId());
        return true;
    }
}
