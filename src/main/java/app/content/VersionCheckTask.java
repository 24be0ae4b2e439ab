/*
 * Fetches the remote version info, compares it with the installed version name and posts the
 * result to the activity's handler. The response body goes to activity.parseVersionInfo, after
 * which activity.versionName is compared with the local name. It sends what=2 only when the remote
 * version is newer, and what=1 in every other case. A failed request shows a toast on the UI
 * thread and sends nothing. It performs a blocking network call, so it must run off the main
 * thread.
 */
package app.content;

import android.os.Message;
import android.widget.Toast;

import com.evdelix.onlineclock.fragment.UpdateActivity;

import app.ui.NetworkUtils;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class VersionCheckTask implements Runnable {
    public final UpdateActivity activity;

    public VersionCheckTask(UpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // 读取本地的版本信息
        String localVersion = NetworkUtils.getVersionName(activity);
        // 远程读取最新版本信息
        try {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url("http://203.0.113.10/clock/update/versionInfo.xml")
                    .build();
            Response response = client.newCall(request).execute();
            String responseData = response.body().string();
            activity.parseVersionInfo(responseData);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed request tells nothing of the latest version, so it is not reported as one.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "网络不给力，请检查网络设置。", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        Message msg = new Message();
        // 和最新信息比较版本号，改不改要升级的文字
        if (activity.versionName == null) {
            msg.what = 1;
        } else if (activity.versionName.equals(localVersion) == false) {
            // 有可能本地的一些版本高

            String[] latestVersions = activity.versionName.split("[._]");
            String[] localVersions = localVersion.split("[._]");
            int len = Math.min(latestVersions.length, localVersions.length);
            long diff = 0;
            int i = 0;
            int retValue = 0;

            // 优先级最高的元素做比较
            for (; i < len; i++) {
                diff = Long.parseLong(latestVersions[i]) - Long.parseLong(localVersions[i]);
                if (diff != 0) {
                    break;
                }
            }

            // 共同部分一样时比较剩余部分
            if (diff == 0) {
                // latestVersions剩余的值大于0
                for (; i < latestVersions.length; i++) {
                    if (Long.parseLong(latestVersions[i]) > 0) {
                        retValue = 1;
                        break;
                    }
                }
                // localVersions剩余的值大于0
                for (; i < localVersions.length; i++) {
                    if (Long.parseLong(localVersions[i]) > 0) {
                        retValue = -1;
                        break;
                    }
                }
            } else {
                // 共同部分有差别
                retValue = diff > 0 ? 1 : -1;
            }

            // Only a strictly newer remote version maps to 2, and equal or older both map to 1.
            if (retValue == 1) {
                msg.what = 2;
            } else {
                msg.what = 1;
            }
        } else {
            msg.what = 1;
        }
        activity.handler.sendMessage(msg);
    }
}
