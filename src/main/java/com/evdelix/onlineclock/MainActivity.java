/*
 * Runs the main screen of a clock app. At launch it reads the installed version code and a
 * first-run flag. It either shows a privacy consent dialog or asks for storage, network and
 * phone-state permissions. After a connectivity check it builds four fragments once and swaps them
 * into page_container through switchFragment, driven by the bottom navigation. Permission results
 * meet in onRequestPermissionsResult: code 100 is the batch request, 101 to 103 are single
 * permissions. Anything still refused leads to showPermissionSettingsDialog, whose settings launch
 * comes back to settingsLauncher for a re-check; both paths share the permissionDenied flag.
 */
package com.evdelix.onlineclock;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.evdelix.onlineclock.fragment.FloatTimeWindow;
import com.evdelix.onlineclock.fragment.PopularFragment;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.List;

import app.ui.PrivacyDialog;
import app.ui.NetworkUtils;
import app.ui.AgreeClickListener;
import app.ui.ExitClickListener;
import app.ui.NavigationListener;
import app.ui.PreferenceHelper;
import app.ui.PhoneStatePermissionListener;
import app.ui.DismissClickListener;
import app.ui.ReadStoragePermissionListener;
import app.ui.CancelClickListener;
import app.ui.WriteStoragePermissionListener;
import app.ui.CloseClickListener;
import app.ui.UserTermsSpan;
import app.ui.PrivacyPolicySpan;
import app.ui.ExitDialogListener;

import app.content.HomeFragment;
import app.content.MenuFragment;
import app.content.StartClockFragment;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    public static final int ZERO_CODE = 0X0;
    /* 标为已同意隐私政策 */
    public boolean privacyAccepted = true;
    /* 存储的应用程序版本代码 */
    public long savedVersionCode = 0;
    /* 当前的应用程序版本代码 */
    public long currentVersionCode = 0;
    /* 隐私政策对话框 */
    public PrivacyDialog privacyDialog = null;
    /* 权限被拒绝 */
    public boolean permissionDenied = false;
    /* 底部导航条 */
    public BottomNavigationView bottomNavigation;
    /* 所有Fragment的容器 */
    public Fragment[] fragments = new Fragment[4];
    /* 设置启动器 */
    public ActivityResultLauncher<Intent> settingsLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // The app details page always answers RESULT_CANCELED, so that result
                    // triggers the re-check as RESULT_OK does. Keep the list below in step with
                    // requestStoragePermissions.
                    if (result.getResultCode() == RESULT_OK || result.getResultCode() == RESULT_CANCELED) {
                        // Reset before checking, so a permission granted in settings clears an
                        // earlier denial; the loop sets it again for any permission still missing.
                        permissionDenied = false;
                        // 重新检查所有权限
                        String[] requiredPermissions = {
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.INTERNET,
                                Manifest.permission.ACCESS_WIFI_STATE,
                                Manifest.permission.ACCESS_NETWORK_STATE,
                                Manifest.permission.READ_PHONE_STATE
                        };
                        // The loop stops at the first missing permission, because one refusal
                        // among the six is enough. The settings prompt then reappears each time
                        // the user returns without granting everything.
                        for (String permission : requiredPermissions) {
                            if (PermissionChecker.checkSelfPermission(MainActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
                                permissionDenied = true;
                                break;
                            }
                        }
                        if (permissionDenied) {
                            showPermissionSettingsDialog();
                        }
                    }
                }
            }
    );

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only delegates; this is called just for the configuration changes the activity is
        // declared to handle itself.
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_main);
        /* 读取当前应用程序版本代码 */
        long versionCode;
        // From Android P on, the long version code is read; older releases give the int
        // versionCode, widened to long. A failed lookup falls back to 0.
        try {
            PackageInfo packageInfo = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? packageInfo.getLongVersionCode() : packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("b", "[getAppVersionCode]-error：" + e.getMessage());
            versionCode = 0L;
        }
        currentVersionCode = versionCode;
        // The casts rely on the stored entries holding a long and a boolean. The defaults 0L and
        // false are returned when nothing was saved, so a fresh install always shows the consent
        // dialog.
        savedVersionCode = (long)PreferenceHelper.getPreference(this,"STRING_VERSION_CODE",0L);
        privacyAccepted = (boolean)PreferenceHelper.getPreference(this,"BOOLEAN_FIRST_RUN",false);
        // Consent is asked on first run and whenever the stored code differs from the installed
        // one. For example, stored 5 and installed 6 shows it even after an earlier acceptance.
        // Only when both checks pass are permissions requested here.
        if(!privacyAccepted || savedVersionCode != currentVersionCode) {
            privacyDialog = new PrivacyDialog(this);
            // These views come from the dialog's own layout, so they are looked up on the dialog,
            // not the activity.
            TextView privacyView = privacyDialog.findViewById(R.id.privacy_policy_statement);
            TextView agreeView = privacyDialog.findViewById(R.id.privacy_policy_agree);
            TextView exitView = privacyDialog.findViewById(R.id.privacy_policy_quit);
            privacyDialog.show();
            String privacyText = getResources().getString(R.string.appPrivacyPlicyText);
            String userTermText = getResources().getString(R.string.appTermOfService);
            String privacyTermText = getResources().getString(R.string.appPrivacyPlicyStatement);
            // Both phrases must occur in the statement text. indexOf returns -1 otherwise, and
            // setSpan rejects a negative start.
            int userTermOffset = privacyText.indexOf(userTermText);
            int privacyTermOffset = privacyText.indexOf(privacyTermText);
            SpannableString privacySS = new SpannableString(privacyText);
            // Each phrase gets two spans over the same range: a colour span, and a clickable span
            // that opens its page. SPAN_EXCLUSIVE_INCLUSIVE means text inserted at a range's end
            // would join it.
            privacySS.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#6200EE")),
                    userTermOffset, userTermOffset + userTermText.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            );
            privacySS.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#6200EE")),
                    privacyTermOffset, privacyTermOffset + privacyTermText.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            );
            privacySS.setSpan(
                    new UserTermsSpan(this),
                    userTermOffset, userTermOffset + userTermText.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            );
            privacySS.setSpan(
                    new PrivacyPolicySpan(this),
                    privacyTermOffset, privacyTermOffset + privacyTermText.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            );
            // LinkMovementMethod routes taps to the clickable spans. The transparent highlight
            // hides the box it would otherwise draw on a pressed link.
            privacyView.setHighlightColor(Color.TRANSPARENT);
            privacyView.setMovementMethod(LinkMovementMethod.getInstance());
            privacyView.setText(privacySS);
            // Set privacy dialog size
            Display display = getWindowManager().getDefaultDisplay();
            // The dialog is sized after show() to half the screen height and 80% of its width. On
            // a 1080 x 2340 display that is 864 x 1170 pixels, truncated by the int cast.
            WindowManager.LayoutParams attributes = privacyDialog.getWindow().getAttributes();
            Point size = new Point();
            display.getSize(size);
            attributes.height = (int)(size.y * 0.5);
            attributes.width = (int)(size.x * 0.8);
            privacyDialog.getWindow().setAttributes(attributes);
            // Both listeners receive this activity, because requestStoragePermissions is not
            // called in this branch.
            agreeView.setOnClickListener(new AgreeClickListener(this));
            exitView.setOnClickListener(new ExitClickListener(this));
        } else {
            // Reached only when consent is current; the outcome arrives in
            // onRequestPermissionsResult with code 100.
            requestStoragePermissions();
        }
        // This check runs after either branch, so an offline launch may already have shown the
        // consent dialog or started a permission request. That dialog is dismissed and replaced by
        // a non-cancellable one whose only button goes to ExitDialogListener. The return skips all
        // UI setup, leaving the fragments array empty.
        if(!NetworkUtils.isNetworkAvailable(this)) {
            /* 隐藏隐私政策注册框 */
            if(privacyDialog != null) {
                privacyDialog.dismiss();
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("网络故障");
            builder.setMessage("请确保客户端联网正常再启动应用程序。");
            builder.setCancelable(false);
            ExitDialogListener exitDialogListener = new ExitDialogListener(this);
            builder.setPositiveButton("确认", exitDialogListener);
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            return;
        }
        ImageButton shareButton = (ImageButton)findViewById(R.id.main_share);
        shareButton.setOnClickListener(this);
        bottomNavigation  = findViewById(R.id.bottom_navigation);
        bottomNavigation.setLabelVisibilityMode(BottomNavigationView.LABEL_VISIBILITY_LABELED);
        /* 创建所有Fragment的实例 */
        Log.i("Popular Fragemnt", "newInstance");
        // The four fragments are created once and reused by index in switchFragment. Slots 0 to 3
        // must match the navigation ids mapped there.
        fragments[0] = new PopularFragment();
        fragments[1] = new HomeFragment();
        StartClockFragment startClockFragment = new StartClockFragment();
        // An empty Bundle makes getArguments() return a bundle instead of null for these two
        // fragments.
        startClockFragment.setArguments(new Bundle());
        fragments[2] = startClockFragment;
        MenuFragment menuFragment = new MenuFragment();
        menuFragment.setArguments(new Bundle());
        fragments[3] = menuFragment;
        // Later selections go through NavigationListener; the first page is shown directly by the
        // next call.
        bottomNavigation.setOnNavigationItemSelectedListener(new NavigationListener(this));
        switchFragment(R.id.navigation_popular);
        /* 初始化U-Mengine统计平台 */
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "", UMConfigure.DEVICE_TYPE_PHONE, "");
        // Analytics are set up only after the UI is built, so an offline launch, which returned
        // earlier, never initialises them.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the whole process once the activity is destroyed, so the process does not outlive
        // the main screen.
        System.exit(0);
    }

    @Override
    public void onClick(View v) {
        // Only the share button is handled; any other clicked view is ignored.
        switch (v.getId()){
            case R.id.main_share:
                // 使用Intent发送文字
                Intent sendText = new Intent();
                sendText.setAction(Intent.ACTION_SEND);
                sendText.setType("text/plain");
                sendText.putExtra(Intent.EXTRA_SUBJECT,"分享到");
                // 自定义要发送的文字
                String text = getResources().getString(R.string.text);
                sendText.putExtra(Intent.EXTRA_TEXT,text);
                // The chooser lets the user pick the target app each time. Its title is the
                // chooser's heading, while EXTRA_SUBJECT is used by apps that take a subject.
                startActivity(Intent.createChooser(sendText,"抢购秒表 ，很好用"));
                break;
            default:
                break;
        }
    }

    /*
     * 两秒内连按两次返回键退出程序
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
         // Example: with lastBackPressTime 0, a press at 10000 ms is more than 2000 ms later, so
         // it shows the toast and stores 10000. A press at 11500 ms is within 2000 ms and exits. A
         // gap of exactly 2000 also exits, since the test is strict.
         if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                // The floating time window service is stopped before finishing; stopping a service
                // that is not running does nothing.
                stopService(new Intent(MainActivity.this, FloatTimeWindow.class));
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Starts at 0, so the first back press after launch always only shows the toast.
     */
    public long lastBackPressTime = 0;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 100 comes from requestStoragePermissions. Codes 101, 102 and 103 are single
        // requests for read storage, write storage and phone state.
        switch (requestCode) {
            case 100:
                // One refused entry is enough to show the settings dialog. An empty grantResults,
                // delivered when a request is interrupted, runs no iterations and leaves
                // permissionDenied as it was.
                for(int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        permissionDenied = true;
                        break;
                    }
                }
                if (permissionDenied) {
                    showPermissionSettingsDialog();
                }
                break;
            case 101:
                // When a rationale is due (refused before, without "don't ask again"), an
                // explanation dialog offers to ask again through ReadStoragePermissionListener
                // with the same code. Otherwise the permission is requested again directly with
                // code 101, whose result returns to this case.
                if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    // 创建 AlertDialog 对象
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("重要提示");
                    builder.setMessage("重要提示：存在未被允许的权限，该功能无法使用。");
                    CancelClickListener cancelListener = new CancelClickListener();
                    builder.setNegativeButton("取消", cancelListener);
                    ReadStoragePermissionListener allowListener = new ReadStoragePermissionListener(this, 101);
                    builder.setPositiveButton("前去允许", allowListener);
                    // 显示 AlertDialog 对话框
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                } else {
                    ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                            101);
                }
                break;
            case 102:
                // Same pattern as 101, for write storage with code 102 and its own listeners.
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // 创建 AlertDialog 对象
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("重要提示");
                    builder.setMessage("重要提示：存在未被允许的权限，该功能无法使用。");
                    CloseClickListener closeListener = new CloseClickListener();
                    builder.setNegativeButton("取消", closeListener);
                    WriteStoragePermissionListener allowListener = new WriteStoragePermissionListener(this, 102);
                    builder.setPositiveButton("前去允许", allowListener);
                    // 显示 AlertDialog 对话框
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                } else {
                    ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            102);
                }
                break;
            case 103:
                // Same pattern as 101, for phone state with code 103.
                if (shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {
                    // 创建 AlertDialog 对象
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("重要提示");
                    builder.setMessage("重要提示：存在未被允许的权限，该功能无法使用。");
                    DismissClickListener dismissListener = new DismissClickListener();
                    builder.setNegativeButton("取消", dismissListener);
                    PhoneStatePermissionListener allowListener = new PhoneStatePermissionListener(this, 103);
                    builder.setPositiveButton("前去允许", allowListener);
                    // 显示 AlertDialog 对话框
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                } else {
                    ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.READ_PHONE_STATE},
                            103);
                }
                break;
            default:
                break;
        }
        // The superclass still runs, so fragments that made requests can receive their results.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Only permissions not yet granted are requested, in one batch under code 100. If all six are
     * granted, no request is made and no result callback follows.
     */
    public void requestStoragePermissions() {
        String[] permissions = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.READ_PHONE_STATE
        };
        List<String> permissionToRequest = new ArrayList<>();
        for (String permission : permissions) {
            if (PermissionChecker.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionToRequest.add(permission);
            }
        }
        if (permissionToRequest.size() > 0) {
            // The list is converted to the String array that requestPermissions expects.
            ActivityCompat.requestPermissions(this, permissionToRequest.toArray(new String[permissionToRequest.size()]), 100);
        }
    }
    /*
     * 内部切换Fragment功能函数
     * */
    public final void switchFragment(int navigationItem) {
        Fragment selectedFragment = null;
        // Maps a navigation id to its fragment slot; an unknown id leaves selectedFragment null
        // and nothing changes.
        switch (navigationItem) {
            case R.id.navigation_popular:
                selectedFragment = fragments[0];
                break;
            case R.id.navigation_home:
                selectedFragment = fragments[1];
                break;
            case R.id.navigation_start:
                selectedFragment = fragments[2];
                break;
            case R.id.navigation_menu:
                selectedFragment = fragments[3];
                break;
        }
        if (selectedFragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // replace removes whatever fills page_container and adds the chosen instance, so a
            // fragment shown again is re-added, not recreated. commit() runs asynchronously and
            // throws if called after the state is saved.
            transaction.replace(R.id.page_container, selectedFragment, null);
            transaction.commit();
        }
    }
    /*
     * 引导用户前去应用设置打开权限
     */
    public final void showPermissionSettingsDialog() {
        // The dialog is non-cancellable, so the user must choose. Allow opens this app's system
        // details page through settingsLauncher, whose callback re-checks all six permissions.
        // Refuse only shows a toast.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("重要提示");
        String message = getResources().getString(R.string.permission_denied);
        builder.setMessage(message);
        builder.setPositiveButton(getResources().getString(R.string.permission_allow), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // 跳转到应用设置页面
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The package URI tells the settings screen which app's details to open.
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                settingsLauncher.launch(intent);
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.permission_refuse), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Toast.makeText(MainActivity.this, "重要提示：存在未被允许的权限，软件存在风险。", Toast.LENGTH_SHORT).show();

            }
        });
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
