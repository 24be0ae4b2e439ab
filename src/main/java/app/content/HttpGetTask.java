/*
 * Performs one blocking HTTP GET and, when a callback is set, reports the outcome to the owning
 * HomeFragment on its UI thread. A 200 response body goes to NewsParseTask; any other status, or
 * an exception while the fragment still has an activity, queues NetworkErrorRunnable. The callback
 * must be an HttpCallbackAdapter, because its owner field supplies the fragment. The reader and
 * the connection are closed in finally.
 */
package app.content;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpGetTask implements Runnable {
    public final String url;

    public final HomeFragment.LoadCallback callback;

    public HttpGetTask(final HomeFragment fragment, final String url, final HomeFragment.LoadCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        BufferedReader reader = null;
        try {
            URL sendUrl = new URL(this.url);
            connection = (HttpURLConnection) sendUrl.openConnection();
            connection.setRequestMethod("GET");
            // Connect and read each time out after 8000 ms; a timeout throws and takes the error
            // path.
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(8000);
            connection.setDoInput(true);

            connection.setRequestProperty("Content-type", "application/json");

            // Only HTTP 200 counts as success; other 2xx codes such as 204 go to the error branch.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = connection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(in));
                final StringBuilder response = new StringBuilder();

                String line;
                // readLine drops line breaks, so lines are joined with nothing between them; a
                // JSON body still parses.
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }
                //回调存在时，把从服务器获取到的内容交给页面处理
                if (this.callback != null) {
                    //要回到主线程才能够实施更改操作
                    final String body = response.toString();
                    final HomeFragment fragment = ((HttpCallbackAdapter) this.callback).owner;
                    // Views may only be changed on the main thread, so parsing is posted there.
                    // requireActivity throws if the fragment has no activity, and the catch below
                    // handles that.
                    fragment.requireActivity().runOnUiThread(new NewsParseTask(fragment, body));
                }
            } else {
                final InputStream error = connection.getErrorStream();
                if (this.callback != null) {
                    error.toString();
                    final HomeFragment fragment = ((HttpCallbackAdapter) this.callback).owner;
                    fragment.requireActivity().runOnUiThread(new NetworkErrorRunnable(fragment));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // With a null callback, failures are only printed. Once the user has left the screen
            // the fragment has no activity, and there is nothing left to tell.
            if (this.callback != null && ((HttpCallbackAdapter) this.callback).owner.getActivity() != null) {
                final HomeFragment fragment = ((HttpCallbackAdapter) this.callback).owner;
                fragment.requireActivity().runOnUiThread(new NetworkErrorRunnable(fragment));
                e.printStackTrace();
            }
        } finally {
            //最终一定要进行一下资源回收
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The reader is closed before disconnect, and each is checked for null because an
            // early failure can leave either one unset.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
