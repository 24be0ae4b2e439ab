/*
 * Robolectric tests that drive MainActivity, ClockActivity and the FloatTimeWindow service through
 * clicks. They check the shown clock text, toasts, the saved STRING_TIME_URL preference, and the
 * activities and services started. Helpers run throwaway HTTP servers on loopback in daemon
 * threads, and point http.proxyPort at them to make requests hang or answer late.
 * TestSupport.idleUntil polls until a condition holds. ClockActivity.offsetMillis is static, so it
 * is read across screens as the sign that a time arrived.
 */
package com.evdelix.onlineclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.evdelix.onlineclock.fragment.ClockActivity;
import com.evdelix.onlineclock.fragment.FloatTimeWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.ui.ProgressDialogHelper;
import util.TimeUtils;

@RunWith(RobolectricTestRunner.class)
public class ClockTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // Clears the static dialog field so no dialog from an earlier test carries over.
        ProgressDialogHelper.dialog = null;
        TestSupport.server();
        // Same preferences file the assertions read STRING_TIME_URL from.
        prefs = app.getSharedPreferences("onlineclock_sp", Context.MODE_PRIVATE);
        TestSupport.acceptTerms(1L);
    }

    /** Start tab -> its button: stops the floating clock and opens the clock screen. */
    private ClockActivity openClock() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.navigation_start).performClick();
        // Lets the tab switch finish before the start button is looked up and clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.button4_start_clock).performClick();
        assertEquals(FloatTimeWindow.class.getName(),
                shadowOf(main).getNextStoppedService().getComponent().getClassName());
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ClockActivity.class.getName(), intent.getComponent().getClassName());
        // Builds the clock screen from the exact intent MainActivity sent, so its extras reach it.
        return Robolectric.buildActivity(ClockActivity.class, intent).setup().get();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** The text is a HH:mm:ss.SSS clock within 3 s of the device's time of day. */
    private static boolean nearNow(CharSequence text) {
        // Strict shape check: "19:05:09.042" passes, "9:05:09.042" fails.
        if (!text.toString().matches("\\d\\d:\\d\\d:\\d\\d\\.\\d\\d\\d")) {
            return false;
        }
        long day = 86_400_000L;
        // floorMod folds the gap into [0, day), so midnight wrap works. A clock of 00:00:01.000
        // against now 23:59:59.000 gives 1000 − 86399000 → 2000, which is accepted.
        long diff = Math.floorMod(LocalTime.parse(text).toNanoOfDay() / 1_000_000
                - LocalTime.now().toNanoOfDay() / 1_000_000, day);
        return diff < 3000 || diff > day - 3000;
    }

    /** Runs the looper until the chosen source gave a time and the clock shows it. */
    private static boolean showsTime(TextView clock) throws InterruptedException {
        // Both must hold: a time has arrived, and the text shows a running clock near now.
        return TestSupport.idleUntil(() -> ClockActivity.offsetMillis != 0 && nearNow(clock.getText()));
    }

    private static int deadPort() throws Exception {
        // Port 0 asks for a free port. Closing the socket leaves a port with nothing listening, so
        // connections to it fail.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** Work a test server does on each connection once the request is read. */
    private interface Answer {
        void to(Socket connection) throws Exception;
    }

    /** A server on 127.0.0.1 that reads each request and hands the connection to answer. */
    private static int serveEach(Answer answer) throws Exception {
        // Binds to loopback only, with a backlog of 5.
        ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> {
            while (true) {
                try (Socket c = server.accept()) {
                    // A single read takes the request, assumed to arrive whole within 4096 bytes,
                    // before the answer is sent.
                    c.getInputStream().read(new byte[4096]);
                    answer.to(c);
                } catch (Exception e) {
                    // Any exception, from accept or from the answer, ends the loop and the server
                    // thread.
                    return;
                }
            }
        });
        // Daemon, so the endless accept loop does not keep the JVM alive after the tests.
        thread.setDaemon(true);
        thread.start();
        return server.getLocalPort();
    }

    /** Answers 200 with the given header lines and an empty body. */
    private static void reply(Socket connection, String headers) throws Exception {
        // Content-Length 0 and Connection: close stop the client waiting for a body; the
        // try-with-resources in serveEach then closes the socket.
        connection.getOutputStream().write(("HTTP/1.1 200 OK\r\n" + headers
                + "Content-Length: 0\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
    }

    /** A port on 127.0.0.1 that takes each connection and closes it unanswered. */
    private static int closingPort() throws Exception {
        // With an empty answer, the socket is closed right after the request is read, so the
        // client gets no response.
        return serveEach(c -> { });
    }

    /** A proxy on 127.0.0.1 that counts down asked on each request and answers a second late with the Date. */
    private static int slowProxy(String date, CountDownLatch asked) throws Exception {
        return serveEach(c -> {
            // Counting down before the 1 s sleep tells the test the request arrived while the
            // answer is still pending.
            asked.countDown();
            Thread.sleep(1000);
            reply(c, "Date: " + date + "\r\n");
        });
    }

    /** Live threads, not among those given, that run the clock screen's code. */
    private static Set<Thread> clockThreads(Set<Thread> before) {
        Set<Thread> found = new HashSet<>();
        Thread.getAllStackTraces().forEach((thread, stack) -> {
            for (StackTraceElement frame : stack) {
                // Matching on the name prefix also catches ClockActivity's inner and anonymous
                // classes. Threads already alive before the test are left out.
                if (!before.contains(thread) && frame.getClassName().startsWith(ClockActivity.class.getName())) {
                    found.add(thread);
                }
            }
        });
        return found;
    }

    /** The URL of a server on 127.0.0.1 answering 200 with the given header lines. */
    private static String answering(String headers) throws Exception {
        return "http://127.0.0.1:" + serveEach(c -> reply(c, headers)) + "/";
    }

    @Test
    public void clockShowsDateAndRunningTimeOfChosenSource() throws Exception {
        ClockActivity clock = openClock();
        TextView date = clock.findViewById(R.id.curr_time_display);
        TextView time = clock.findViewById(R.id.remaining_time_display);
        // Also checks the date line against today in the device time zone.
        assertTrue(showsTime(time)); // CSG, checked at start
        assertEquals("当前时间： " + new SimpleDateFormat("yyyy年MM月dd日").format(new Date()), date.getText().toString());
        String shown = time.getText().toString();
        // Captures the text, then waits for it to change, proving the clock keeps running.
        assertTrue(TestSupport.idleUntil(() -> !shown.equals(time.getText().toString())));
        for (int source : new int[] {R.id.btn_ntsc_clock, R.id.btn_tsinghua_clock, R.id.btn_local_clock}) {
            click(clock, source);
            assertTrue(showsTime(time));
        }
        // Saved so the finally block can put the original proxy port back.
        String proxyPort = System.getProperty("http.proxyPort");
        // A proxy that answers nothing; a refused one would make the JVM retry without it.
        System.setProperty("http.proxyPort", String.valueOf(closingPort()));
        try {
            click(clock, R.id.btn_apple_clock);
            // The Apple source goes through the silent proxy, so its failure text replaces the
            // time.
            assertTrue(TestSupport.idleUntil(() -> "网络不给力".contentEquals(time.getText())));
        } finally {
            System.setProperty("http.proxyPort", proxyPort);
        }
        // With the proxy restored, the Android source must produce a time again.
        click(clock, R.id.btn_android_clock);
        assertTrue(showsTime(time));
    }

    @Test
    public void oneSyncThreadServesTheLatestSourceAndEndsWithTheScreen() throws Exception {
        // Snapshot of threads taken before the screen exists, used by clockThreads to ignore them.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        ActivityController<ClockActivity> controller = Robolectric.buildActivity(ClockActivity.class).setup();
        ClockActivity clock = controller.get();
        TextView time = clock.findViewById(R.id.remaining_time_display);
        assertTrue(showsTime(time));
        String proxyPort = System.getProperty("http.proxyPort");
        CountDownLatch asked = new CountDownLatch(1);
        System.setProperty("http.proxyPort", String.valueOf(slowProxy("Sat, 01 Jan 2000 00:00:00 GMT", asked)));
        try {
            // The NTSC answer comes after the switch to the local clock, and is dropped.
            click(clock, R.id.btn_ntsc_clock);
            // Waits until the proxy holds the NTSC request, so the switch below happens while its
            // answer is pending.
            assertTrue(asked.await(5, TimeUnit.SECONDS));
            click(clock, R.id.btn_local_clock);
            // 1.5 s is longer than the proxy's 1 s delay, so the year-2000 answer has arrived by
            // the check.
            Thread.sleep(1500);
            assertTrue(showsTime(time));
            // Had the late year-2000 Date been applied, offsetMillis would be decades away from
            // the wall clock, not within 5 s.
            assertTrue(Math.abs(ClockActivity.offsetMillis - System.currentTimeMillis()) < 5000);
        } finally {
            System.setProperty("http.proxyPort", proxyPort);
        }
        click(clock, R.id.btn_csg_clock01);
        click(clock, R.id.btn_custom_clock);
        ((EditText) clock.findViewById(R.id.custom_format)).setText("127.0.0.1:" + TestSupport.server());
        click(clock, R.id.btn_launch);
        // Two quick confirms in a row still must leave a single sync thread.
        click(clock, R.id.btn_launch);
        assertTrue(showsTime(time));
        assertTrue(TestSupport.idleUntil(() -> clockThreads(before).size() == 1));
        controller.pause().stop().destroy();
        // Destroying the screen must end every sync thread it started.
        assertTrue(TestSupport.idleUntil(() -> clockThreads(before).isEmpty()));
    }

    @Test
    public void customSourceChecksInputAndFetchesHttps() throws Exception {
        ClockActivity clock = openClock();
        EditText input = clock.findViewById(R.id.custom_format);
        View confirm = clock.findViewById(R.id.btn_launch);
        TextView time = clock.findViewById(R.id.remaining_time_display);
        // Input and confirm stay disabled until the custom source is chosen.
        assertFalse(input.isEnabled() || confirm.isEnabled());
        click(clock, R.id.btn_custom_clock);
        assertTrue(input.isEnabled() && confirm.isEnabled());
        // An empty address is rejected with the address toast.
        confirm.performClick();
        assertEquals("请输入正确的网址。", ShadowToast.getTextOfLatestToast());
        // Reset so the next assertion sees the new toast, not this one again.
        ShadowToast.reset();
        input.setText("not a host");
        confirm.performClick();
        assertEquals("请输入正确的网址。", ShadowToast.getTextOfLatestToast());
        input.setText("127.0.0.1:" + TestSupport.server());
        confirm.performClick();
        assertTrue(showsTime(time));
        // A well-formed address whose fetch fails shows its message in the time view, not as a
        // toast.
        input.setText("127.0.0.1:" + deadPort());
        confirm.performClick();
        assertTrue(TestSupport.idleUntil(() -> "请输入正确网址".contentEquals(time.getText())));
        input.setText("127.0.0.1:" + TestSupport.server());
        confirm.performClick();
        assertTrue(showsTime(time));
        // With overlay permission granted, the launch saves the URL, starts the window and
        // finishes the screen.
        ShadowSettings.setCanDrawOverlays(true);
        click(clock, R.id.btn_launch_float_time);
        assertEquals("https://127.0.0.1:" + TestSupport.server(), prefs.getString("STRING_TIME_URL", null));
        assertTrue(clock.isFinishing());
    }

    @Test
    public void floatingClockShowsTicksDragsAndCloses() throws Exception {
        ClockActivity clock = openClock();
        click(clock, R.id.btn_ntsc_clock);
        // Without overlay permission, the URL is still saved, then the overlay settings screen is
        // opened for this package.
        ShadowSettings.setCanDrawOverlays(false);
        click(clock, R.id.btn_launch_float_time);
        assertEquals(app.getString(R.string.time_url_ntsc), prefs.getString("STRING_TIME_URL", null));
        Intent settings = shadowOf(clock).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        // A cancelled permission result gives the warning toast and starts no service.
        shadowOf(clock).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals("重要提示：存在未被允许的权限，该功能无法使用。", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(clock).getNextStartedService());

        ShadowSettings.setCanDrawOverlays(true);
        click(clock, R.id.btn_android_clock);
        click(clock, R.id.btn_launch_float_time);
        assertEquals(app.getString(R.string.time_url_android), prefs.getString("STRING_TIME_URL", null));
        Intent intent = shadowOf(clock).getNextStartedService();
        assertEquals(FloatTimeWindow.class.getName(), intent.getComponent().getClassName());
        assertTrue(clock.isFinishing());

        // create then startCommand puts the service in the foreground with its notification.
        FloatTimeWindow service = Robolectric.buildService(FloatTimeWindow.class, intent).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(app.getString(R.string.app_name), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(app.getString(R.string.float_window_text), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.mipmap.ic_launcher, notification.getSmallIcon().getResId());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification's channel must exist in the NotificationManager.
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
        ShadowWindowManagerImpl windows = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        View overlay = service.floatView;
        assertTrue(windows.getViews().contains(overlay));
        TextView text = overlay.findViewById(R.id.floating_text_view);
        assertTrue(TestSupport.idleUntil(() -> nearNow(text.getText())));

        WindowManager.LayoutParams params = (WindowManager.LayoutParams) overlay.getLayoutParams();
        int x = params.x;
        int y = params.y;
        // Down at (2,2), then move to (32,22): the deltas 30 and 20 must be added to the window's
        // x and y.
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 2, 2, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 32, 22, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 32, 22, 0));
        params = (WindowManager.LayoutParams) overlay.getLayoutParams();
        assertEquals(x + 30, params.x);
        assertEquals(y + 20, params.y);

        // The close button removes the overlay and stops the service.
        overlay.findViewById(R.id.close_button).performClick();
        assertFalse(windows.getViews().contains(overlay));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void timeUtilsReadsDateHeaderOrGivesZero() throws Exception {
        // The header time is 784,887,151 s after the epoch; getDate returns it in ms.
        assertEquals(784887151000L, TimeUtils.fetchNetworkTime(answering("Date: Tue, 15 Nov 1994 08:12:31 GMT\r\n")));
        // No Date header gives 0.
        assertEquals(0L, TimeUtils.getServerTime(answering("")));
        assertEquals(0L, TimeUtils.fetchNetworkTime("http://127.0.0.1:" + deadPort() + "/"));
        // "local_host_time" is not a URL, so new URL throws inside the try and the method returns
        // 0.
        assertEquals(0L, TimeUtils.fetchNetworkTime("local_host_time"));
        // Live request to the CSG source; it needs a real network and a server time within 2 s of
        // the device clock.
        long csg = TimeUtils.getServerTime(app.getString(R.string.time_url_csg));
        assertTrue(Math.abs(System.currentTimeMillis() - csg) < 2000);

        // Calendar and SimpleDateFormat both use the default time zone, and 42 ms prints as 042.
        Calendar calendar = Calendar.getInstance();
        calendar.set(2024, Calendar.MARCH, 4, 19, 5, 9);
        calendar.set(Calendar.MILLISECOND, 42);
        assertEquals("19:05:09.042", TimeUtils.formatTime(calendar.getTimeInMillis()));
    }

    @Test
    public void floatingClockNeedsFetchedCustomTimeAndNetworkUnlessLocal() throws Exception {
        ClockActivity clock = openClock();
        ShadowSettings.setCanDrawOverlays(true);
        // No active network for the rest of this test.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(clock, R.id.btn_custom_clock);
        // The custom source is refused offline and its input stays disabled.
        assertEquals("网络不给力，请检查网络设置。", ShadowToast.getTextOfLatestToast());
        assertFalse(clock.findViewById(R.id.custom_format).isEnabled());
        // Custom selected but never fetched, so launching gives the address toast.
        click(clock, R.id.btn_launch_float_time);
        assertEquals("请输入正确的网址。", ShadowToast.getTextOfLatestToast());
        click(clock, R.id.btn_csg_clock01);
        click(clock, R.id.btn_launch_float_time);
        // The CSG source needs the network, so launching gives the network toast and starts no
        // service.
        assertEquals("网络不给力，请检查网络设置。", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(clock).getNextStartedService());

        click(clock, R.id.btn_local_clock);
        click(clock, R.id.btn_launch_float_time);
        // The local source works offline and saves the "local_host_time" marker as its URL.
        assertEquals("local_host_time", prefs.getString("STRING_TIME_URL", null));
        Intent intent = shadowOf(clock).getNextStartedService();
        // The window counts from the time's arrival, not from its own creation 4 s earlier.
        FloatTimeWindow service = Robolectric.buildService(FloatTimeWindow.class, intent).create().get();
        Thread.sleep(4000);
        service.onStartCommand(intent, 0, 1);
        TextView text = service.floatView.findViewById(R.id.floating_text_view);
        assertTrue(TestSupport.idleUntil(() -> nearNow(text.getText())));
    }
}
