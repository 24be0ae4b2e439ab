/*
 * Shows a running clock from a chosen time source, plus the current date, and can hand the chosen
 * source to a floating window service. Each source change or confirmed custom address goes through
 * startSync, which interrupts the previous worker thread and starts a new one. That worker gets an
 * offset, sets the static startTimeMillis and offsetMillis, then posts a message every 100 ms to
 * TimeDisplayHandler, which redraws both views on the main thread. The shown time is offsetMillis
 * plus the time elapsed since startTimeMillis, and an offset of 0 means no time was obtained. The
 * floating-window button saves the chosen source under a preference key and starts FloatTimeWindow
 * once overlay permission is granted.
 */
package com.evdelix.onlineclock.fragment;

import util.TimeUtils;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.evdelix.onlineclock.R;

import app.ui.NetworkUtils;
import app.ui.PreferenceHelper;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;

public class ClockActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static and written from worker threads as well as the main thread. Each selection change,
     * and the arrival of the chosen source's time, reset it to the current system time.
     */
    public static long startTimeMillis;
    /**
     * Static and written from worker threads; 0 is read everywhere as no time obtained. For the
     * local option it holds the system time taken at fetch; otherwise it holds the value returned
     * by TimeUtils.fetchNetworkTime for the chosen address.
     */
    public static long offsetMillis;
    /**
     * Id of the checked radio button. Workers compare against it to tell whether their selection
     * is still current.
     */
    public int selectedOptionId = R.id.btn_csg_clock01;
    /**
     * Despite its name, this is the address string handed to fetchNetworkTime, and it is saved
     * under STRING_TIME_URL before the floating window is started.
     */
    public String selectedTimeLabel = null;
    public EditText urlInput = null;
    public String customUrl = null;
    public Button confirmButton = null;
    /**
     * Set true only after a confirmed custom address returned a nonzero offset, and reset each
     * time the custom option is chosen. While the custom option is checked, it gates the
     * floating-window button.
     */
    public boolean customUrlValid = false;
    public TextView dateView;
    public TextView remainingView;
    /**
     * Created during construction on the main thread. With the no-argument Handler constructor,
     * its messages are therefore handled on the main thread's Looper, where the views may be
     * changed.
     */
    public TimeDisplayHandler timeHandler = new TimeDisplayHandler();
    /** The one thread that fetches the chosen source's time and refreshes the display. */
    public Thread syncThread;
    /**
     * Registered in a field initializer, which meets the rule that registerForActivityResult be
     * called before the activity is started. The callback only warns when permission is still
     * missing and never starts the floating window, so after granting it the user must press the
     * button again.
     */
    public ActivityResultLauncher<Intent> overlayPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            if (!Settings.canDrawOverlays(ClockActivity.this)) {
                                Toast.makeText(ClockActivity.this,
                                        "重要提示：存在未被允许的权限，该功能无法使用。",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

    public static final int ZERO_INDEX = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clock_activity);
        dateView = findViewById(R.id.curr_time_display);
        remainingView = findViewById(R.id.remaining_time_display);
        urlInput = findViewById(R.id.custom_format);
        confirmButton = findViewById(R.id.btn_launch);
        confirmButton.setOnClickListener(this);

        RadioGroup keyRadioGroup = findViewById(R.id.rg_high_rc_group);
        // These set the same state a selection change does, so the first sync starts from the
        // default preset with no offset yet.
        selectedOptionId = R.id.btn_csg_clock01;
        startTimeMillis = System.currentTimeMillis();
        offsetMillis = 0L;
        selectedTimeLabel = getResources().getString(R.string.time_url_csg);
        // The TimeSyncTask loop runs until a later selection of a preset, a confirmed custom
        // address or the end of the screen stops it.
        startSync(new TimeSyncTask());
        keyRadioGroup.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int optionId) {
                        // Each change restarts the count and clears the offset before any fetch,
                        // so the handler shows its no-time text until the new time arrives.
                        selectedOptionId = optionId;
                        startTimeMillis = System.currentTimeMillis();
                        offsetMillis = 0L;
                        // Choosing custom starts no sync. The previous worker keeps sending ticks,
                        // but with offset 0 the display shows the custom prompt until an address
                        // is confirmed. Without a network only a toast appears, and the input
                        // keeps its enabled state.
                        if (selectedOptionId == R.id.btn_custom_clock) {
                            if (NetworkUtils.isNetworkAvailable(ClockActivity.this)) {
                                urlInput.setEnabled(true);
                                confirmButton.setEnabled(true);
                                customUrlValid = false;
                            } else {
                                Toast.makeText(ClockActivity.this,
                                        "网络不给力，请检查网络设置。",
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Any preset locks the custom address field and its button.
                            urlInput.setEnabled(false);
                            confirmButton.setEnabled(false);
                            switch (selectedOptionId) {
                                case R.id.btn_local_clock:
                                    selectedTimeLabel = getResources().getString(R.string.time_url_local);
                                    break;
                                case R.id.btn_csg_clock01:
                                    selectedTimeLabel = getResources().getString(R.string.time_url_csg);
                                    break;
                                case R.id.btn_ntsc_clock:
                                    selectedTimeLabel = getResources().getString(R.string.time_url_ntsc);
                                    break;
                                case R.id.btn_tsinghua_clock:
                                    selectedTimeLabel = getResources().getString(R.string.time_url_tsinghua);
                                    break;
                                case R.id.btn_android_clock:
                                    selectedTimeLabel = getResources().getString(R.string.time_url_android);
                                    break;
                                case R.id.btn_apple_clock:
                                    selectedTimeLabel = getResources().getString(R.string.time_url_apple);
                                    break;
                                case R.id.btn_custom_clock:
                                    if (customUrlValid) {
                                        selectedTimeLabel = customUrl;
                                    }
                                    break;
                            }
                            // Each preset selection replaces the running worker with a fresh
                            // TimeSyncTask that fetches for the new address.
                            startSync(new TimeSyncTask());
                        }
                    }
                }
        );

        ((Button) findViewById(R.id.btn_launch_float_time)).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.cardPresentationButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "分享到");
                intent.putExtra(Intent.EXTRA_TEXT, getApplicationContext().getResources().getString(R.string.sharecontext));
                Intent chooserIntent = Intent.createChooser(intent, "端到端服务尽在抢购秒表");
                startActivity(chooserIntent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Interrupting makes the worker's next sleep throw, which ends its tick loop once the
        // screen is gone.
        if (syncThread != null) {
            syncThread.interrupt();
        }
    }

    /** Stops the running sync thread and runs task on a new one in its place. */
    public final void startSync(Runnable task) {
        if (syncThread != null) {
            // interrupt only flags the old thread, which may still be inside a fetch; that is why
            // both tasks check that their selection is still current before writing the shared
            // time. If the flag is still set when the old thread reaches Thread.sleep, sleep
            // throws at once and the loop ends.
            syncThread.interrupt();
        }
        // A new Thread is created each time because a started Thread cannot be started again.
        syncThread = new Thread(task);
        syncThread.start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_launch:
                // Blank or spaces-only input is refused before any address is built.
                if (TextUtils.isEmpty(urlInput.getText().toString().trim())) {
                    Toast.makeText(ClockActivity.this,
                            "请输入正确的网址。",
                            Toast.LENGTH_SHORT).show();
                } else {
                    // The trimmed input always gets the https scheme prefixed, so the user types
                    // only the host and path.
                    customUrl = "https://" + urlInput.getText().toString().trim();

                    // Stays true unless the address parses as a java.net.URL and also passes both
                    // URLUtil.isValidUrl and the Patterns.WEB_URL match; a MalformedURLException
                    // leaves it true.
                    boolean invalidEnd = true;
                    if (!TextUtils.isEmpty(customUrl)) {
                        try {
                            new URL(customUrl);
                            if (URLUtil.isValidUrl(customUrl) && Patterns.WEB_URL.matcher(customUrl).matches()) {
                                invalidEnd = false;
                            }
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                    }

                    if (!invalidEnd) {
                        // The confirmed address gets its own worker in place of the running one.
                        startSync(new Runnable() {
                            @Override
                            public void run() {
                                final long offset = TimeUtils.fetchNetworkTime(customUrl);
                                // A newer source has taken over while this fetch ran.
                                if (Thread.currentThread().isInterrupted()) {
                                    return;
                                }
                                // The count restarts when this fetch's time arrives, as it does
                                // for a preset, not at the earlier selection of the custom option.
                                startTimeMillis = System.currentTimeMillis();
                                offsetMillis = offset;
                                // A zero offset is the failure case: the custom option stays
                                // invalid and the handler shows the custom prompt.
                                if (offsetMillis == 0L) {
                                    customUrlValid = false;
                                } else {
                                    customUrlValid = true;
                                    // The floating window then ticks the custom source too.
                                    selectedTimeLabel = customUrl;
                                }
                                // Refresh the display every 100 ms
                                while (true) {
                                    try {
                                        Thread.sleep(100);
                                    } catch (Exception e) {
                                        // Interrupted: another source or the end of the screen.
                                        return;
                                    }
                                    // what = 1 is the only code TimeDisplayHandler acts on.
                                    Message message = new Message();
                                    message.what = 1;
                                    timeHandler.sendMessage(message);
                                }
                            }
                        });
                    } else {
                        Toast.makeText(ClockActivity.this,
                                "请输入正确的网址。",
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.btn_launch_float_time:
                // The button is refused only while the custom option is checked without a working
                // custom address; every preset passes.
                if (customUrlValid || selectedOptionId != R.id.btn_custom_clock) {
                    // This toast is only advice, and the flow continues on these devices.
                    if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi") || Build.MANUFACTURER.equalsIgnoreCase("oppo") || Build.MANUFACTURER.equalsIgnoreCase("vivo")) {
                        Toast.makeText(ClockActivity.this,
                                "小米、OPPO和VIVO手机需要额外打开“允许后台弹出界面选项“，详细步骤参见排忧解难-〉使用向导。",
                                Toast.LENGTH_SHORT).show();
                    }
                    // The local clock works without a network connection
                    if (NetworkUtils.isNetworkAvailable(ClockActivity.this) || selectedOptionId == R.id.btn_local_clock) {
                        // Without overlay permission the system settings screen for this package
                        // opens. The address is saved first in both branches.
                        if (!Settings.canDrawOverlays(this)) {
                            PreferenceHelper.putPreference(ClockActivity.this, "STRING_TIME_URL", selectedTimeLabel);
                            Intent overlayPermissionIntent =
                                    new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                            Uri.parse("package:" + getPackageName()));
                            overlayPermissionLauncher.launch(overlayPermissionIntent, null);
                        } else {
                            PreferenceHelper.putPreference(ClockActivity.this, "STRING_TIME_URL", selectedTimeLabel);
                            // FloatTimeWindow is started as a service, then this screen finishes
                            // and its task moves to the back. Finishing leads to onDestroy, which
                            // interrupts the sync thread.
                            Intent intent = new Intent(this, FloatTimeWindow.class);
                            startService(intent);

                            finish();
                            moveTaskToBack(true);
                        }
                    } else {
                        Toast.makeText(ClockActivity.this,
                                "网络不给力，请检查网络设置。",
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ClockActivity.this,
                            "请输入正确的网址。",
                            Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Runs on the main thread and redraws both views from the shared static fields each time a
     * worker posts code 1.
     */
    public class TimeDisplayHandler extends Handler {
        public void finalize() throws Throwable {
            super.finalize();
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 1:
                    // The date line always uses the system clock, whatever source is chosen.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
                    dateView.setText("当前时间： " + format.format(System.currentTimeMillis()));
                    // An offset of 0 shows one of two no-time messages, picked by whether the
                    // custom option is checked.
                    if (offsetMillis == 0L) {
                        if (selectedOptionId == R.id.btn_custom_clock) {
                            remainingView.setText("请输入正确网址");
                        } else {
                            remainingView.setText("网络不给力");
                        }
                    } else {
                        // The shown value is the offset plus the time since the offset arrived.
                        // With offsetMillis 1,000,000 and startTimeMillis set 250 ms ago,
                        // remainingMillis is 1,000,250. For the local option this is about the
                        // current system time, since offset and start were both taken from it
                        // moments apart.
                        long currentTimeMillis = System.currentTimeMillis() + offsetMillis;
                        long remainingMillis = currentTimeMillis - startTimeMillis;
                        remainingView.setText(TimeUtils.formatTime(remainingMillis));
                    }
                    break;
            }
        }
    }

    /**
     * Worker for the presets: it takes one offset for the current selection, then ticks the
     * handler until interrupted.
     */
    public class TimeSyncTask implements Runnable {
        public void run() {
            // The selection that this fetch serves. A fetch that ends after the user has chosen
            // another source leaves that source's time alone.
            final int optionId = selectedOptionId;
            final long offset;
            // The local option needs no network: its offset is simply the system time now.
            if (optionId == R.id.btn_local_clock) {
                offset = System.currentTimeMillis();
            } else {
                // Blocks this worker, not the main thread, until fetchNetworkTime returns for the
                // chosen address.
                offset = TimeUtils.fetchNetworkTime(selectedTimeLabel);
            }
            if (optionId == selectedOptionId) {
                // The count starts when the time arrives, so the fetch's delay is not added.
                startTimeMillis = System.currentTimeMillis();
                offsetMillis = offset;
            }
            // Refresh the display every 100 ms
            while (true) {
                try {
                    Thread.sleep(100);
                } catch (Exception e2) {
                    // Interrupted: another source or the end of the screen.
                    return;
                }
                Message message = new Message();
                message.what = 1;
                timeHandler.sendMessage(message);
            }
        }
    }

}
