/*
 * Implements Callback over Object and keeps no fields; the fragment argument is not stored.
 */
package app.content;

import com.evdelix.onlineclock.fragment.PopularFragment;

import app.callback.Callback;

public class FragmentRefCallback implements Callback<Object> {
    public FragmentRefCallback(final PopularFragment popularFragment) {

    }
}
