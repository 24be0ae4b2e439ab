/*
 * Runs a foreground service that floats a clock over other apps and keeps it updated from a remote
 * or local time source. onCreate reads the saved time URL, builds the notification needed by
 * startForeground, and then adds the overlay view with its drag and close listeners.
 * onStartCommand starts a worker thread that takes one time reading into serverTime, resets
 * startTime, and then posts a message every 100 ms. TimeHandler receives each message and shows
 * serverTime plus the local milliseconds elapsed since startTime. onDestroy removes the overlay.
 */
package com.evdelix.onlineclock.fragment;

import util.TimeUtils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Person;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.evdelix.onlineclock.R;

import app.ui.PreferenceHelper;
import app.content.FloatWindowDragListener;
import app.content.FloatCloseListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class FloatTimeWindow extends Service {
    /**
     * Created with the no-argument Handler constructor while the service is being constructed, so
     * it runs on that thread's looper; that is why it is allowed to touch timeText.
     */
    public TimeHandler handler = new TimeHandler();

    /**
     * Read in onCreate and used by the worker thread in onStartCommand to choose the time source.
     */
    public String timeUrl = null;

    /**
     * Local clock reading in milliseconds taken at the moment serverTime was obtained; the
     * displayed time adds on the local time elapsed since then.
     */
    public static long startTime;
    /**
     * Time value from the chosen source; the worker thread writes it and TimeHandler reads it on
     * the handler's thread.
     */
    public static long serverTime;

    public TextView timeText;

    public ImageButton closeButton;

    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;

    public View floatView;

    @Override
    public void onCreate() {
        super.onCreate();

        //读取时间URL，若为空则记录错误
        timeUrl = (String) PreferenceHelper.getPreference(getApplicationContext(), "STRING_TIME_URL", "");
        // An empty value, which is also the default passed when the preference is absent, is only
        // logged; startup still continues with it.
        if (timeUrl.equals("")) {
            Log.e("FloatTimeWindow", "Get time URL error");
        }

        NotificationManager notiManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Notification channels exist only from Android 8.0 (API 26) onward; older versions skip
        // straight to building the notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // 只有8.0才有channel
            // An existing channel is reused. The system keeps a channel's settings after it is
            // created, so the light and lock-screen settings below only apply the first time.
            NotificationChannel channel = notiManager.getNotificationChannel("com.example.onlineclock");
            if (channel == null) {
                channel = new NotificationChannel("com.example.onlineclock",
                    ".fragment.floattimewindow",
                    NotificationManager.IMPORTANCE_HIGH);

                channel.enableLights(true); // 设置提示灯
                channel.setLightColor(Color.RED);    // 设置提示灯颜色

                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC); // 设置在锁屏界面上显示这条通知
                notiManager.createNotificationChannel(channel);
            }
        }

        Intent intent = new Intent(this.getApplicationContext(), FloatTimeWindow.class);
        PendingIntent pi = PendingIntent.getActivity(this, 0, intent, 0);
        Notification notification;
        ArrayList<NotificationCompat.Action> actions;
        ArrayList<androidx.core.app.Person> people;
        ArrayList<NotificationCompat.Action> mInvisibleActions;
        Notification n;
        List<String> personUris;
        CharSequence title;
        CharSequence text;
        Bitmap bitmap;
        Bundle extras;

        actions = new ArrayList<>();
        people = new ArrayList<>();
        mInvisibleActions = new ArrayList<>();
        n = new Notification();
        n.when = System.currentTimeMillis();
        n.audioStreamType = Notification.STREAM_DEFAULT;
        personUris = new ArrayList<>();
        title = getResources().getString(R.string.app_name);
        // Title and text are cut to 5120 characters before they reach the builder.
        if (title != null && title.length() > 5120) {
            title = title.subSequence(0, 5120);
        }
        text = getResources().getString(R.string.float_window_text);
        if (text != null && text.length() > 5120) {
            text = text.subSequence(0, 5120);
        }
        n.when = System.currentTimeMillis();
        n.icon = R.mipmap.ic_launcher;
        bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        // Only below API 27 is the large icon shrunk to the compat maximum size. Example: a
        // 256x128 bitmap with a 64x64 limit gives scale min(0.25, 0.5) = 0.25, so it becomes
        // 64x32. Math.max(1, ...) prevents dividing by zero.
        if (bitmap != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
            final Resources res = getResources();
            final int idealWidth = res.getDimensionPixelSize(
                androidx.core.R.dimen.compat_notification_large_icon_max_width);
            final int idealHeight = res.getDimensionPixelSize(
                androidx.core.R.dimen.compat_notification_large_icon_max_height);

            if (bitmap.getWidth() > idealWidth || bitmap.getHeight() > idealHeight) {
                final double scale = Math.min(
                    idealWidth / (double) Math.max(1, bitmap.getWidth()),
                    idealHeight / (double) Math.max(1, bitmap.getHeight()));
                bitmap = Bitmap.createScaledBitmap(
                    bitmap,
                    (int) Math.ceil(bitmap.getWidth() * scale),
                    (int) Math.ceil(bitmap.getHeight() * scale),
                    true);
            }
        }
        extras = new Bundle();

        //创建notification对象
        //开始设置notification的参数
        Notification.Builder builder;
        // On O and above the builder must be tied to the channel ID created above; older versions
        // use the channel-less constructor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(this, "com.example.onlineclock");
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setWhen(n.when)
            .setSmallIcon(n.icon, n.iconLevel)
            .setContent(n.contentView)
            .setTicker(n.tickerText, null)
            .setVibrate(n.vibrate)
            .setLights(n.ledARGB, n.ledOnMS, n.ledOffMS)
            .setOngoing((n.flags & Notification.FLAG_ONGOING_EVENT) != 0)
            .setOnlyAlertOnce((n.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
            .setAutoCancel((n.flags & Notification.FLAG_AUTO_CANCEL) != 0)
            .setDefaults(n.defaults)
            .setContentTitle(title)
            .setContentText(text)
            .setContentInfo(null)
            .setContentIntent(pi)
            .setDeleteIntent(n.deleteIntent)
            .setFullScreenIntent(null, (n.flags & Notification.FLAG_HIGH_PRIORITY) != 0)
            .setLargeIcon(bitmap)
            .setNumber(0)
            .setProgress(0, 0, false);
        builder.setSubText(null)
            .setUsesChronometer(false)
            .setPriority(Notification.PRIORITY_DEFAULT);

        // Each action becomes a platform action. Its flags are written both as extras and, where
        // the API level allows, through the typed setters.
        for (NotificationCompat.Action action : actions) {
            Objects.requireNonNull(action);
            Notification.Action.Builder actionBuilder = new Notification.Action.Builder(null, null, null);
            Bundle actionExtras = new Bundle();
            actionExtras.putBoolean("android.support.allowGeneratedReplies", false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                actionBuilder.setAllowGeneratedReplies(false);
            }
            actionExtras.putInt("android.support.action.semanticAction", 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                actionBuilder.setSemanticAction(Notification.Action.SEMANTIC_ACTION_NONE);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                actionBuilder.setContextual(false);
            }
            actionExtras.putBoolean("android.support.action.showsUserInterface", false);
            actionBuilder.addExtras(actionExtras);
            builder.addAction(actionBuilder.build());
        }

        builder.setShowWhen(true);
        builder.setLocalOnly(false)
            .setGroup(null)
            .setGroupSummary(false)
            .setSortKey(null);
        builder.setCategory(null)
            .setColor(Notification.COLOR_DEFAULT)
            .setVisibility(Notification.VISIBILITY_PRIVATE)
            .setPublicVersion(null)
            .setSound(n.sound, n.audioAttributes);
        // Below Android 9 people can only be passed as URI strings, so each person's legacy URI is
        // merged with personUris. The LinkedHashSet keeps first-seen order and drops repeats.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            // The people's legacy URIs joined with personUris, without repeats.
            Set<String> combined = new LinkedHashSet<>();
            for (androidx.core.app.Person p : people) {
                combined.add(p.resolveToLegacyUri());
            }
            combined.addAll(personUris);
            personUris = new ArrayList<>(combined);
        }
        if (personUris != null && !personUris.isEmpty()) {
            Iterator<String> iterator = personUris.iterator();
            while (iterator.hasNext()) {
                String person = iterator.next();
                builder.addPerson(person);
            }
        }
        Bundle carExtras = null;
        // Invisible actions are packed under the car extensions key, keyed by their index ("0",
        // "1", ...). The nested bundle goes into carExtras, which is applied on N and above at the
        // setExtras call below. A copy goes into extras, which is applied only on the pre-N path.
        if (mInvisibleActions.size() > 0) {
            carExtras = new Bundle();
            Bundle carExtenders = carExtras.getBundle("android.car.EXTENSIONS");
            if (carExtenders == null) {
                carExtenders = new Bundle();
            }

            // This copy is taken before invisible_actions is added, so each of the two bundles
            // receives the action bundle through its own put call.
            Bundle wearBundle = new Bundle(carExtenders);

            Bundle remoteActionBundle = new Bundle();
            for (int i = 0; i < mInvisibleActions.size(); i++) {
                String key = Integer.toString(i);
                NotificationCompat.Action action = mInvisibleActions.get(i);
                Bundle innerBundle = new Bundle();
                Objects.requireNonNull(action);
                innerBundle.putInt("icon", 0);
                innerBundle.putCharSequence("title", null);
                innerBundle.putParcelable("actionIntent", null);
                Bundle actionExtras = new Bundle();
                actionExtras.putBoolean("android.support.allowGeneratedReplies", false);
                innerBundle.putBundle("extras", actionExtras);
                innerBundle.putParcelableArray("remoteInputs", null); // no remote inputs
                innerBundle.putBoolean("showsUserInterface", false);
                innerBundle.putInt("semanticAction", 0);
                remoteActionBundle.putBundle(key, innerBundle);
            }

            carExtenders.putBundle("invisible_actions", remoteActionBundle);
            wearBundle.putBundle("invisible_actions", remoteActionBundle);

            carExtras.putBundle("android.car.EXTENSIONS", carExtenders);
            extras.putBundle("android.car.EXTENSIONS", wearBundle);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setExtras(carExtras)
                .setRemoteInputHistory((CharSequence[]) null);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setBadgeIconType(Notification.BADGE_ICON_NONE)
                .setSettingsText(null)
                .setShortcutId(null)
                .setTimeoutAfter(0)
                .setGroupAlertBehavior(Notification.GROUP_ALERT_ALL);
            // The channel ID is a non-empty literal, so this branch runs on O and above. It clears
            // the per-notification sound, defaults, lights and vibration, leaving those alerts to
            // the channel.
            if (!TextUtils.isEmpty("com.example.onlineclock")) {
                builder.setSound(null)
                    .setDefaults(0)
                    .setLights(0, 0, 0)
                    .setVibrate(null);
            }
        }
        // From Android 9 people are added as Person objects instead of the URI strings used below
        // that level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            for (androidx.core.app.Person p : people) {
                Objects.requireNonNull(p);

                //直接将name, icon, uri, key 都传入的是 null
                //而 isBot 和 isImportant 传入的是 false
                builder.addPerson(new Person.Builder()
                    .setName(null)
                    .setIcon(null)
                    .setUri(null)
                    .setKey(null)
                    .setBot(false)
                    .setImportant(false)
                    .build());
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            builder.setAllowSystemGeneratedContextualActions(true);
            builder.setBubbleMetadata(null);
        }

        // Sound and vibration are cleared again, and their bits are masked out of defaults, so
        // that on every API level the ongoing notification posts without sound or vibration.
        builder.setVibrate(null);
        builder.setSound(null);
        n.defaults = n.defaults & ~ Notification.DEFAULT_SOUND;
        n.defaults = n.defaults & ~ Notification.DEFAULT_VIBRATE;
        builder.setDefaults(n.defaults);

        // Puts the notification in group "silent" with GROUP_ALERT_SUMMARY. Under that setting
        // only a group summary alerts, and this notification is not a summary, so it posts
        // quietly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String groupKey = null;
            if (TextUtils.isEmpty(groupKey)) {
                builder.setGroup("silent");
            }
            builder.setGroupAlertBehavior(Notification.GROUP_ALERT_SUMMARY);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = builder.build();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            notification = builder.build();
            final String group = notification.getGroup();
            if (notification.getGroup() != null
                && (notification.flags & Notification.FLAG_GROUP_SUMMARY) == 0) {
                notification.sound = null;
                notification.vibrate = null;
                notification.defaults = notification.defaults & ~Notification.DEFAULT_SOUND;
                notification.defaults = notification.defaults & ~Notification.DEFAULT_VIBRATE;
            }
        } else {
            // Only before N are the extras bundle (holding the car extensions copy) attached,
            // because that version range lacks the setExtras path used above.
            builder.setExtras(extras);
            notification = builder.build();
            final String group = notification.getGroup();
            if (notification.getGroup() != null
                && (notification.flags & Notification.FLAG_GROUP_SUMMARY) == 0) {
                notification.sound = null;
                notification.vibrate = null;
                notification.defaults = notification.defaults & ~Notification.DEFAULT_SOUND;
                notification.defaults = notification.defaults & ~Notification.DEFAULT_VIBRATE;
            }
        }
        // Promotes the service to the foreground with this notification. The system uses the same
        // ID to identify the notification while the service runs.
        startForeground(51338, notification);

        //悬浮窗参数
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // On O and above overlays must use TYPE_APPLICATION_OVERLAY; older versions use
        // TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT; //悬浮窗宽高
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The window never takes key focus, and touches outside its bounds go to whatever is
        // underneath, so the clock does not block the app behind it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.gravity = Gravity.CENTER;

        LayoutInflater layoutInflater = LayoutInflater.from(getApplication());
        floatView = layoutInflater.inflate(R.layout.float_window, null);
        windowManager.addView(floatView, layoutParams);
        // Views are looked up on the inflated floatView, not on the service; the drag and close
        // listeners below both receive this service instance.
        timeText = floatView.findViewById(R.id.floating_text_view);
        closeButton = floatView.findViewById(R.id.close_button);

        //记录悬浮窗创建时的本地时间，作为之后的差值运算
        startTime = System.currentTimeMillis();

        //设置悬浮窗的触摸监听
        floatView.setOnTouchListener(new FloatWindowDragListener(FloatTimeWindow.this));

        closeButton.setOnClickListener(new FloatCloseListener(FloatTimeWindow.this));
    }

    //請求網絡時間
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The marker value "local_host_time" selects the device clock. Any other value is
                // passed to TimeUtils.getServerTime as the source address.
                if (timeUrl.contentEquals("local_host_time")) {
                    serverTime = System.currentTimeMillis();
                } else {
                    serverTime = TimeUtils.getServerTime(timeUrl);
                }
                // The count starts when the time arrives, so the fetch's delay is not added.
                startTime = System.currentTimeMillis();
                while (true) {
                    try {
                        // A 100 ms sleep gives about ten display updates a second. An interrupted
                        // sleep is only printed, and the loop goes on.
                        Thread.sleep(100);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // what = 1 is the only code that TimeHandler acts on.
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            }
        }).start();
        return super.onStartCommand(intent, flags, startId);
    }

    public class TimeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages with any other code are ignored.
            if (msg.what != 1) {
                return;
            }
            // Example: serverTime = 1,000,000, startTime = 5,000 and a current local time of 5,300
            // give 1,000,300, which is the source time advanced by the 300 ms that elapsed
            // locally.
            long time = serverTime + (System.currentTimeMillis() - startTime);
            timeText.setText(TimeUtils.formatTime(time));
        }
    }

    @Override
    public void onDestroy() {
        Log.i("FloatTimeWindow", "onDestroy");

        super.onDestroy();
        // The view is removed only if it was added. Setting floatView to null makes a repeated
        // call skip the removal.
        if (windowManager != null && floatView != null) {
            windowManager.removeView(floatView);
            floatView = null;
        }

        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }
}
