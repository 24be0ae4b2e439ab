/*
 * Tests MainActivity's startup and shell. The privacy dialog appears unless the stored version
 * matches, and agreeing stores the version and requests permissions. Permission results, settings
 * returns and rationale dialogs are checked, as are the offline exit, bottom navigation,
 * back-twice exit and sharing. Permission results are fed through
 * internalCallDispatchActivityResult, the route the platform uses. A test security manager turns
 * System.exit into a SecurityException carrying "exit <status>" so exits can be asserted; tearDown
 * removes it.
 */
package com.evdelix.onlineclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.evdelix.onlineclock.fragment.FloatTimeWindow;
import com.evdelix.onlineclock.fragment.PopularFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.Arrays;
import java.util.List;

import app.content.HomeFragment;
import app.content.MenuFragment;
import app.content.StartClockFragment;
import app.ui.ProgressDialogHelper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Text of the rationale dialog shown before asking again for a single permission.
     */
    private static final String RATIONALE = "重要提示：存在未被允许的权限，该功能无法使用。";
    /**
     * The six permissions in the order the app requests them with code 100; tests grant or deny by
     * index.
     */
    private static final String[] ALL = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.READ_PHONE_STATE};
    private Application app;
    private String privacyTitle;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        app = RuntimeEnvironment.getApplication();
        privacyTitle = app.getString(R.string.privacy_dialog_title);
        // Clears the static wait dialog left by an earlier test.
        ProgressDialogHelper.dialog = null;
        // System.exit throws instead of ending the JVM
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
    }

    @After
    public void tearDown() {
        // Restores the default so no later test has exits turned into exceptions.
        System.setSecurityManager(null);
    }

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private SharedPreferences prefs() {
        // The preferences file the app stores the accepted version and first-run flag in.
        return app.getSharedPreferences("onlineclock_sp", Context.MODE_PRIVATE);
    }

    /** The latest dialog on screen showing the text, or null. */
    private static Dialog showing(String text) {
        // Walks newest-first and skips dismissed dialogs, so an older closed dialog with the same
        // text is ignored.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && TestSupport.texts(d.getWindow().getDecorView()).contains(text)) {
                return d;
            }
        }
        return null;
    }

    private static void click(Dialog dialog, int button) throws Exception {
        ((AlertDialog) dialog).getButton(button).performClick();
        // Waits for the button's handler to close the dialog.
        TestSupport.idleUntil(() -> !dialog.isShowing());
    }

    private static void expectExit(Runnable action) throws Exception {
        try {
            action.run();
            // Runs posted tasks until the exit throws; returning without an exit reaches fail(),
            // whose AssertionError passes through the catch.
            TestSupport.idleUntil(() -> false);
            fail("no exit");
        } catch (SecurityException e) {
            // The status must be 0.
            assertEquals("exit 0", e.getMessage());
        }
    }

    /** Delivers a permission result the way the system does (null names: a cancelled request). */
    private static void result(Activity a, int code, String[] names, int... grants) {
        // A null intent mimics a cancelled request. Otherwise grant values are PERMISSION_GRANTED
        // (0) or PERMISSION_DENIED (-1), matched to names by index.
        Intent data = names == null ? null : new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", grants);
        // The "@android:requestPermissions:" who prefix routes this result to
        // onRequestPermissionsResult with the given request code.
        shadowOf(a).internalCallDispatchActivityResult("@android:requestPermissions:", code, Activity.RESULT_OK, data);
    }

    private static ShadowActivity.PermissionsRequest lastRequest(Activity a) {
        return shadowOf(a).getLastRequestedPermission();
    }

    private static Fragment page(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.page_container);
    }

    @Test
    public void firstRunDialogAgreeStoresVersionAndRequestsPermissions() {
        MainActivity activity = start();
        Dialog dialog = showing(privacyTitle);
        TextView text = dialog.findViewById(R.id.privacy_policy_statement);
        Spanned spanned = (Spanned) text.getText();
        // Both the terms and the policy substrings must be purple and covered by exactly one
        // clickable span spanning exactly that substring.
        for (int id : new int[] {R.string.appTermOfService, R.string.appPrivacyPlicyStatement}) {
            String part = app.getString(id);
            int at = spanned.toString().indexOf(part);
            ForegroundColorSpan[] colour = spanned.getSpans(at, at + part.length(), ForegroundColorSpan.class);
            assertEquals(Color.parseColor("#6200EE"), colour[0].getForegroundColor());
            ClickableSpan[] link = spanned.getSpans(at, at + part.length(), ClickableSpan.class);
            assertEquals(1, link.length);
            assertEquals(at, spanned.getSpanStart(link[0]));
            assertEquals(at + part.length(), spanned.getSpanEnd(link[0]));
        }
        // Nothing is requested while the dialog is open.
        assertNull(lastRequest(activity));

        dialog.findViewById(R.id.privacy_policy_agree).performClick();
        assertFalse(dialog.isShowing());
        // Agreeing stores version 1 and the first-run flag, then requests all six permissions with
        // code 100.
        assertEquals(1L, prefs().getLong("STRING_VERSION_CODE", -1));
        assertTrue(prefs().getBoolean("BOOLEAN_FIRST_RUN", false));
        assertEquals(100, lastRequest(activity).requestCode);
        assertEquals(Arrays.asList(ALL), Arrays.asList(lastRequest(activity).requestedPermissions));
    }

    @Test
    public void storedVersionDecidesWhetherTheDialogShows() {
        // Grants ALL[2] to ALL[4] up front, so they drop out of the request.
        shadowOf(app).grantPermissions(ALL[2], ALL[3], ALL[4]);
        TestSupport.acceptTerms(1L);
        MainActivity same = start();
        assertNull(showing(privacyTitle));
        // only the three missing permissions are asked for
        assertEquals(Arrays.asList(ALL[0], ALL[1], ALL[5]), Arrays.asList(lastRequest(same).requestedPermissions));

        // an older stored version (the app was updated) shows the dialog again
        TestSupport.acceptTerms(0L);
        MainActivity updated = start();
        assertNotNull(showing(privacyTitle));
        assertNull(lastRequest(updated));
    }

    /**
     * Quit must exit with status 0, close the dialog and finish the activity before the first-run
     * flag is written.
     */
    @Test
    public void quitDismissesFinishesAndExits() throws Exception {
        MainActivity activity = start();
        Dialog dialog = showing(privacyTitle);
        expectExit(() -> dialog.findViewById(R.id.privacy_policy_quit).performClick());
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
        assertFalse(prefs().contains("BOOLEAN_FIRST_RUN"));
    }

    @Test
    public void termsAndPolicyOpenTheirPageInTheDeviceLanguage() throws Exception {
        MainActivity activity = start();
        TextView text = showing(privacyTitle).findViewById(R.id.privacy_policy_statement);
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        String[] pages = {"user_terms", "privacy_policy"};
        List<Class<? extends Activity>> screens = Arrays.asList(UserTermsActivity.class, PrivacyPolicyActivity.class);
        // For each locale, each link opens its screen and loads the asset with a _en or _cn
        // suffix; opening that asset proves it exists.
        for (String qualifiers : new String[] {"en-rUS", "zh-rCN"}) {
            RuntimeEnvironment.setQualifiers(qualifiers);
            String suffix = qualifiers.startsWith("zh") ? "_cn.html" : "_en.html";
            for (int i = 0; i < 2; i++) {
                links[i].onClick(text);
                Intent intent = shadowOf(activity).getNextStartedActivity();
                assertEquals(screens.get(i).getName(), intent.getComponent().getClassName());
                Activity page = Robolectric.buildActivity(screens.get(i), intent).setup().get();
                WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.content_frame)).getChildAt(0);
                assertEquals("file:///android_asset/" + pages[i] + suffix, shadowOf(web).getLastLoadedUrl());
                page.getAssets().open(pages[i] + suffix).close();
            }
        }
    }

    @Test
    public void deniedPermissionsLeadToTheSettingsPage() throws Exception {
        TestSupport.acceptTerms(1L);
        MainActivity activity = start();
        String denied = app.getString(R.string.permission_denied);
        // a cancelled request is no denial
        result(activity, 100, null);
        assertNull(showing(denied));

        // The last two are denied, which shows the denied dialog; its positive button opens this
        // app's details page for a result.
        result(activity, 100, ALL, 0, 0, 0, 0, -1, -1);
        Dialog dialog = showing(denied);
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.evdelix.onlineclock", settings.getData().toString());

        // back from settings, which answers RESULT_CANCELED, with one still missing: the dialog again
        shadowOf(app).grantPermissions(Arrays.copyOf(ALL, 5));
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        // Only ALL[5] is still ungranted, so the dialog returns; its negative button just toasts.
        click(showing(denied), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("重要提示：存在未被允许的权限，软件存在风险。", ShadowToast.getTextOfLatestToast());

        // all granted: no dialog
        shadowOf(app).grantPermissions(ALL);
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertNull(showing(denied));
    }

    @Test
    public void singlePermissionCodesAskAgainWithRationaleWhenWanted() throws Exception {
        TestSupport.acceptTerms(1L);
        MainActivity activity = start();
        String[] single = {ALL[0], ALL[1], ALL[5]};
        for (int i = 0; i < 3; i++) {
            // Codes 101 to 103 each ask for one permission: ALL[0], ALL[1] or ALL[5].
            int code = 101 + i;
            String[] one = {single[i]};
            // With no rationale wanted, a denial asks again right away with the same code and no
            // dialog.
            result(activity, code, one, -1);
            assertNull(showing(RATIONALE));
            assertEquals(code, lastRequest(activity).requestCode);
            assertEquals(Arrays.asList(one), Arrays.asList(lastRequest(activity).requestedPermissions));

            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(single[i], true);
            ShadowActivity.PermissionsRequest direct = lastRequest(activity);
            // With a rationale wanted, the same request object stays last until the rationale's
            // positive button sends a new request with the same code.
            result(activity, code, one, -1);
            assertSame(direct, lastRequest(activity));
            click(showing(RATIONALE), DialogInterface.BUTTON_POSITIVE);
            assertNotSame(direct, lastRequest(activity));
            assertEquals(code, lastRequest(activity).requestCode);
            assertEquals(Arrays.asList(one), Arrays.asList(lastRequest(activity).requestedPermissions));
        }
    }

    @Test
    public void offlineStartShowsNetworkFailureAndExits() throws Exception {
        // With no active network, the network-failure dialog shows instead of the privacy one, no
        // page is added and its button exits with status 0.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity activity = start();
        assertNull(showing(privacyTitle));
        Dialog dialog = showing("网络故障");
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.page_container)).getChildCount());
        expectExit(() -> ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bottomNavigationSwapsPagesAndBackTwiceFinishes() throws Exception {
        TestSupport.acceptTerms(1L);
        MainActivity activity = start();
        assertTrue(page(activity) instanceof PopularFragment);
        int[] items = {R.id.navigation_home, R.id.navigation_start, R.id.navigation_menu, R.id.navigation_popular};
        List<Class<?>> pages = Arrays.asList(HomeFragment.class, StartClockFragment.class, MenuFragment.class,
                PopularFragment.class);
        for (int i = 0; i < items.length; i++) {
            activity.findViewById(items[i]).performClick();
            // A condition that is already true just drains the looper once so the fragment
            // transaction commits.
            TestSupport.idleUntil(() -> true);
            assertEquals(pages.get(i), page(activity).getClass());
        }

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.dispatchKeyEvent(back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // a press more than 2 s after the last one only toasts again
        activity.lastBackPressTime -= 2500;
        activity.dispatchKeyEvent(back);
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());
        // A third press within the window finishes the activity and stops the FloatTimeWindow
        // service.
        activity.dispatchKeyEvent(back);
        TestSupport.idleUntil(() -> true);
        assertTrue(activity.isFinishing());
        assertEquals(FloatTimeWindow.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void shareSendsTheAppTextThroughAChooser() {
        TestSupport.acceptTerms(1L);
        MainActivity activity = start();
        activity.findViewById(R.id.main_share).performClick();
        // Sharing starts a chooser with the app's title, wrapping a plain-text SEND that carries
        // R.string.text.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("抢购秒表 ，很好用", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(app.getString(R.string.text), send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
