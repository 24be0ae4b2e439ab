package com.evdelix.onlineclock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.StubServer;

/** Brings up the server replacement once per JVM and points the app's HTTP at it. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Starts the server on first use; returns its HTTPS port (the custom time source). */
    public static synchronized int server() throws Exception {
        String https = System.getProperty("stubs.httpsPort");
        if (https == null) {
            StubServer server = StubServer.start(Paths.get(System.getProperty("stubs.root", "stubs/www")));
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.httpPort()));
            https = String.valueOf(server.httpsPort());
            System.setProperty("stubs.httpsPort", https);
        }
        return Integer.parseInt(https);
    }

    /** Stores the privacy terms as accepted for the version code, as the dialog's Agree does. */
    public static void acceptTerms(long versionCode) {
        RuntimeEnvironment.getApplication().getSharedPreferences("onlineclock_sp", Context.MODE_PRIVATE).edit()
                .putBoolean("BOOLEAN_FIRST_RUN", true).putLong("STRING_VERSION_CODE", versionCode).commit();
    }

    /** Runs the main looper until the condition holds or 10 s pass; returns the condition. */
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
    }

    /** The texts of every TextView under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(texts(group.getChildAt(i)));
            }
        }
        return out;
    }

    /** The non-empty texts that the dialog shows, in layout order. */
    public static List<String> shown(Dialog dialog) {
        List<String> out = texts(dialog.getWindow().getDecorView());
        out.removeIf(String::isEmpty);
        return out;
    }
}
