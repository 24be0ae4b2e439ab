package app.callback;

/**
 * Marker handed to the banner's adapter when its pages are set. It declares no members: the
 * adapter builds each page itself.
 */
public interface Callback<T> {
}
