package com.evdelix.onlineclock;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.ui.ProgressDialogHelper;

/**
 * The README's start command: launches MainActivity as Android would, with the server replacement
 * up, lets the first loads finish and prints what the screen and any open dialog show.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        TestSupport.server();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idleUntil(() -> ProgressDialogHelper.dialog == null || !ProgressDialogHelper.dialog.isShowing());
        System.out.println("== screen");
        TestSupport.texts(activity.getWindow().getDecorView()).forEach(System.out::println);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("== dialog");
                TestSupport.texts(dialog.getWindow().getDecorView()).forEach(System.out::println);
            }
        }
    }
}
