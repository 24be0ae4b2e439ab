/*
 * Robolectric tests for the menu tab screens and for UpdateActivity's version check, download and
 * install, run against the local StubServer that TestSupport reaches through the HTTP proxy
 * settings. The update tests build on each other in one order: newVersionOffered grants storage
 * permissions and calls checkAndWait, and startDownload then presses the offer's positive button.
 * A new dialog is found by comparing ShadowDialog's latest dialog before and after a click. Two
 * tests replace the download URL with a raw local socket to send a short or delayed body.
 */
package com.evdelix.onlineclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evdelix.onlineclock.fragment.AboutActivity;
import com.evdelix.onlineclock.fragment.ContactActivity;
import com.evdelix.onlineclock.fragment.FeedbackActivity;
import com.evdelix.onlineclock.fragment.GuideActivity;
import com.evdelix.onlineclock.fragment.QuestionActivity;
import com.evdelix.onlineclock.fragment.UpdateActivity;

import java.io.File;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.ui.ProgressDialogHelper;

/** Menu tab screens, and the update check, download and install. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * The exact toast text that checkNeedsBothStoragePermissions expects when a storage permission
     * is missing.
     */
    private static final String NO_PERMISSION = "重要提示：存在未被允许的权限，该功能无法使用。";
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Only the first call in the JVM starts the server and sets the proxy properties; later
        // calls reuse the HTTPS port kept in a system property.
        TestSupport.server();
        // The field is static, so a dialog from an earlier test's activity would otherwise still
        // be seen by the next test.
        ProgressDialogHelper.dialog = null;
        app = RuntimeEnvironment.getApplication();
        // Robolectric puts the public Downloads dir outside its external storage root; join them
        // so that the FileProvider's external-path covers it, as on a device.
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        // After this the external storage root is the Downloads folder's parent, so the downloaded
        // APK lies under it.
        ShadowEnvironment.setExternalStorageDirectory(downloads.getParentFile().toPath());
    }

    @Test
    public void menuEntriesOpenTheirScreens() throws Exception {
        // Stores the terms as accepted for version code 1, as the dialog's Agree does, before the
        // activity starts.
        TestSupport.acceptTerms(1L);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.navigation_menu).performClick();
        // The menu tab fills in through the main looper; this fails if the guide view has not
        // appeared within 10 s.
        assertTrue(TestSupport.idleUntil(() -> main.findViewById(R.id.guide_text_view) != null));
        // Each row holds an entry view id, then the expected title and body strings; rows match
        // the screens array by index.
        int[][] plain = {{R.id.guide_text_view, R.string.guide_title, R.string.guide_text},
                {R.id.question_text_view, R.string.question_title, R.string.question_text},
                {R.id.feedback_text_view, R.string.feedback_title, R.string.feedback_text},
                {R.id.contact_text_view, R.string.contact_title, R.string.contact_text},
                {R.id.about_text_view, R.string.about_title, R.string.about_text}};
        Class<?>[] screens = {GuideActivity.class, QuestionActivity.class, FeedbackActivity.class,
                ContactActivity.class, AboutActivity.class};
        for (int i = 0; i < plain.length; i++) {
            Activity screen = open(main, plain[i][0], screens[i]);
            // The screen's content must hold exactly these two texts, title first, and no other
            // TextView.
            assertEquals(List.of(app.getString(plain[i][1]), app.getString(plain[i][2])),
                    TestSupport.texts(screen.findViewById(android.R.id.content)));
        }
        Activity update = open(main, R.id.update_text_view, UpdateActivity.class);
        // The leading space is part of this view's text, unlike the dialog texts checked in
        // serverVersionMustBeNumericallyHigher.
        assertEquals(" 当前版本： 1.0",
                ((TextView) update.findViewById(R.id.UpdateLocalVersionName)).getText().toString());
        update.findViewById(R.id.UpdateSharer).performClick();
        // Share goes through a chooser, so the real send intent is read from the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(app.getString(R.string.share_text), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void newerServerVersionDownloadsAndInstalls() throws Exception {
        UpdateActivity activity = newVersionOffered();
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        // Texts come in layout order with empty ones removed: title, message, then the negative
        // and positive buttons.
        assertEquals(List.of("发现新版本2.0", "新版本 2.0：更准的网络时钟。Version 2.0: a more accurate network clock.",
                "以后再说", "点击下载"), TestSupport.shown(offer));
        AlertDialog download = startDownload(offer);
        // The download runs off the main thread, so the test polls until an activity has been
        // started on the application.
        assertTrue(TestSupport.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // This content URI depends on setUp having placed Downloads under the external storage
        // root.
        assertEquals("content://com.evdelix.onlineclock.FileProvider/download/onlineclock.apk",
                install.getData().toString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(activity.apkFile.exists());
        assertEquals("100%", ((TextView) download.findViewById(0x7f0801e2)).getText().toString());
        assertEquals(100, ((ProgressBar) download.findViewById(0x7f0801fc)).getProgress());
        assertFalse(download.isShowing());
        assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void md5MismatchStopsBeforeTheInstaller() throws Exception {
        UpdateActivity activity = newVersionOffered();
        // The expected digest is replaced after the offer is read and before the download starts.
        activity.updateMd5 = "00000000000000000000000000000000";
        startDownload((AlertDialog) ShadowDialog.getLatestDialog());
        assertTrue(TestSupport.idleUntil(() -> "下载失败，请重新下载".equals(ShadowToast.getTextOfLatestToast())));
        // A count of one means no success toast came before the failure toast.
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void brokenDownloadAsksForAnotherTry() throws Exception {
        UpdateActivity activity = newVersionOffered();
        try (ServerSocket server = new ServerSocket(0)) {
            // Sends half of the file, then closes the connection.
            new Thread(() -> {
                try (Socket socket = server.accept()) {
                    OutputStream out = socket.getOutputStream();
                    // The header declares 2048 bytes but only 1024 are written before the socket
                    // closes, so the body ends short.
                    out.write("HTTP/1.1 200 OK\r\nContent-Length: 2048\r\n\r\n".getBytes());
                    out.write(new byte[1024]);
                } catch (Exception ignored) {
                }
            }).start();
            // The URL is set after the check, so only the download goes to this socket.
            activity.applicationUrl = "http://127.0.0.1:" + server.getLocalPort() + "/onlineclock.apk";
            TextView status = startDownload((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(0x7f0801e2);
            // In this case the failure shows in the download dialog's text view; the test does not
            // wait for a toast.
            assertTrue(TestSupport.idleUntil(() -> "下载失败，请重新下载".equals(status.getText().toString())));
        }
    }

    @Test
    public void cancelStopsTheDownloadAndDeletesTheFile() throws Exception {
        UpdateActivity activity = newVersionOffered();
        try (ServerSocket server = new ServerSocket(0)) {
            // Sends half of the file, then the rest only once the test has cancelled.
            CountDownLatch cancelled = new CountDownLatch(1);
            new Thread(() -> {
                try (Socket socket = server.accept()) {
                    OutputStream out = socket.getOutputStream();
                    out.write("HTTP/1.1 200 OK\r\nContent-Length: 2048\r\n\r\n".getBytes());
                    out.write(new byte[1024]);
                    out.flush();
                    cancelled.await();
                    out.write(new byte[1024]);
                    out.flush();
                } catch (Exception ignored) {
                }
            }).start();
            activity.applicationUrl = "http://127.0.0.1:" + server.getLocalPort() + "/onlineclock.apk";
            AlertDialog download = startDownload((AlertDialog) ShadowDialog.getLatestDialog());
            TextView percent = download.findViewById(0x7f0801e2);
            // 50% is 1024 of the 2048 declared bytes.
            assertTrue(TestSupport.idleUntil(() -> "50%".equals(percent.getText().toString())));
            // Kept in a local so the wait below checks this same File object after the dialog is
            // gone.
            File apk = activity.apkFile;
            download.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            // The result is not asserted here; the test relies on the file check below.
            TestSupport.idleUntil(() -> !download.isShowing());
            // The rest of the body arrives only after cancel, and the partial file must still be
            // deleted.
            cancelled.countDown();
            assertTrue(TestSupport.idleUntil(() -> !apk.exists()));
        }
        // After a cancel neither the installer nor any toast may appear.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checkNeedsBothStoragePermissions() {
        // No permission is granted yet, so the first click gets the no-permission toast.
        UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        activity.findViewById(R.id.UpdateVersionCheck).performClick();
        assertEquals(NO_PERMISSION, ShadowToast.getTextOfLatestToast());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.findViewById(R.id.UpdateVersionCheck).performClick();
        // With only READ granted, the second click still shows a toast, so a count of two shows
        // that WRITE is required too.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void serverVersionMustBeNumericallyHigher() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        // The server offers 2.0: equal, a higher first part, a longer local one, a shorter equal one.
        for (String local : new String[] {"2.0", "10.0", "2.0.1", "2"}) {
            // Changes the installed package's version name, which the activity reads again on each
            // check.
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                    .versionName = local;
            // Each case must end in the up-to-date dialog with its one confirm button.
            assertEquals(List.of("当前版本： " + local, "已经是最新版本。", "确认"),
                    TestSupport.shown(checkAndWait(activity)));
        }
    }

    /** Opens UpdateActivity with both storage permissions, checks, and waits for the offer. */
    private UpdateActivity newVersionOffered() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        checkAndWait(activity);
        return activity;
    }

    /**
     * Any new latest dialog ends the wait, so the caller gets whichever dialog the check showed
     * last; the test fails if none appears within 10 s.
     */
    private AlertDialog checkAndWait(UpdateActivity activity) throws Exception {
        AlertDialog before = (AlertDialog) ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.UpdateVersionCheck).performClick();
        assertTrue(TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != before));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Waits for the dialog that replaces the offer and checks its first non-empty text, the title.
     */
    private AlertDialog startDownload(AlertDialog offer) throws Exception {
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != offer));
        AlertDialog download = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("在线升级", TestSupport.shown(download).get(0));
        return download;
    }

    /**
     * Checks the started intent's target class by name, then builds that screen from the same
     * intent so it receives the intent's extras.
     */
    private static Activity open(Activity from, int entry, Class<?> screen) {
        from.findViewById(entry).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().get();
    }
}
