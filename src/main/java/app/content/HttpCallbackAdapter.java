/*
 * LoadCallback that only holds its HomeFragment as owner, which HttpGetTask reads to reach that
 * fragment.
 */
package app.content;

public class HttpCallbackAdapter implements HomeFragment.LoadCallback {
    public final HomeFragment owner;

    public HttpCallbackAdapter(final HomeFragment homeFragment) {
        owner = homeFragment;
    }
}
