package app.ui;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.evdelix.onlineclock.MainActivity;

/**
 * Keeps a reference to the main activity and declares no methods itself.
 */
public class NavigationListener implements BottomNavigationView.b_2 {

    public final MainActivity activity;

    public NavigationListener(final MainActivity activity) {
        this.activity = activity;
    }
}
