package util;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;

/**
 * Reads a server's time from the Date header of its answer, and formats an instant as the clock
 * text.
 */
public class TimeUtils {

    /**
     * @return the server's time in ms from the Date header of its answer to url, or 0 when the
     * request fails or the answer carries no Date header.
     */
    public static long fetchNetworkTime(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setUseCaches(false);
            // The first answer already carries the time; a redirect would only add a round trip.
            connection.setInstanceFollowRedirects(false);
            connection.connect();
            return connection.getDate();
        } catch (Exception e) {
            e.printStackTrace();
            return 0L;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static long getServerTime(String url) {
        return fetchNetworkTime(url);
    }

    /**
     * @return the time of day of the instant ms (device time zone) as HH:mm:ss.SSS.
     */
    public static String formatTime(long ms) {
        return new SimpleDateFormat("HH:mm:ss.SSS").format(ms);
    }
}
