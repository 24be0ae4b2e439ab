/*
 * Checks for a newer version of the app, downloads its APK to the public Downloads folder,
 * verifies it and starts the system installer. The check button requires both storage permissions
 * and then runs VersionCheckTask on a background thread. parseVersionInfo fills the version, URL,
 * description and MD5 fields from an XML reply. Background work reaches the UI only by sending
 * numbered messages to UpdateHandler: 1 up to date, 2 update found, 3 progress, 4 failure, 5
 * cancelled, 7 finished. downloadTask writes progress, apkFile and reads cancelled, and the
 * handler reads the same fields.
 */
package com.evdelix.onlineclock.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.evdelix.onlineclock.R;

import app.content.DismissClickListener;
import app.content.DownloadDialogListener;
import app.content.UpdateDismissListener;
import app.content.VersionCheckTask;
import app.ui.NetworkUtils;
import app.ui.PermissionUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.security.MessageDigest;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class UpdateActivity extends AppCompatActivity {
    /**
     * Each of these starts null and is set only when parseVersionInfo finds the matching tag. A
     * tag missing from a later reply leaves the earlier value in place.
     */
    public String versionCode = null;
    public String versionName = null;
    public String updateDescription = null;
    public String applicationUrl = null;
    public String updateMd5 = null;

    /**
     * downloadTask checks this after each chunk it reads. Once it is true, that chunk is dropped,
     * the partial file is deleted, and message 5 is sent instead of 7.
     */
    public boolean cancelled = false;

    /**
     * The handler uses these for messages 3, 4, 5 and 7, so they must be set before a download
     * sends any of those messages.
     */
    public Dialog dialog;
    public ProgressBar progressBar;
    public TextView statusText;

    /**
     * Whole percentage written by the download thread and displayed by the handler on message 3.
     */
    public int progress = 0;

    /**
     * downloadTask sets this to the Downloads path plus the last path segment of applicationUrl.
     * On message 7 the handler hashes and installs this file.
     */
    public File apkFile = null;
    /**
     * Created during activity construction, which happens on the main thread, so the no-argument
     * Handler constructor ties it to the main looper and its messages run there.
     */
    public Handler handler = new UpdateHandler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updatechecker);

        ImageButton shareButton = findViewById(R.id.UpdateSharer);

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享到");
                shareIntent.putExtra(Intent.EXTRA_TEXT,
                        getApplicationContext().getResources().getString(R.string.share_text)
                );

                Intent chooser = Intent.createChooser(shareIntent, "端到端服务尽在抢购秒表");

                startActivity(chooser);
            }
        });

        // Shows the installed version name after a fixed label.
        TextView localVersionNameText = findViewById(R.id.UpdateLocalVersionName);
        localVersionNameText.setText(new StringBuilder().append(" 当前版本： ")
                .append(NetworkUtils.getVersionName(this)).toString());

        Button checkUpdateButton = findViewById(R.id.UpdateVersionCheck);

        checkUpdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The APK is written to and read back from shared storage, so both read and write
                // permissions are required. If either is missing, only a toast is shown and no
                // check starts.
                if (PermissionUtils.isPermissionGranted(UpdateActivity.this,
                                                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        &&
                        PermissionUtils.isPermissionGranted(UpdateActivity.this,
                                                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                ) {
                    new Thread(new VersionCheckTask(UpdateActivity.this)).start();
                }
                else {
                    Toast.makeText(UpdateActivity.this,
                                   "重要提示：存在未被允许的权限，该功能无法使用。",
                                   Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Walks the pull-parser events once. On each start tag named one of five known names, it reads
     * the tag's text into the matching field. For example,
     * <app><versionName>2.1</versionName></app> sets versionName to "2.1" and logs the values at
     * the closing app tag. A parse error is printed and ends the walk, keeping whatever fields
     * were set so far.
     */
    public final void parseVersionInfo(String xmlInfo) {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();

            parser.setInput(new StringReader(xmlInfo));

            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                // getName returns null for text and document events; the equals calls below put
                // the constant first, so null causes no error.
                String nodeName = parser.getName();

                switch (eventType) {
                    case XmlPullParser.START_TAG: {
                        if ("versionCode".equals(nodeName)) {
                            // nextText consumes the element's text and leaves the parser on its
                            // end tag, so the next() at the end of the loop moves past it.
                            versionCode = parser.nextText();
                        }
                        else if ("versionName".equals(nodeName)) {
                            versionName = parser.nextText();
                        }
                        else if ("applicationURL".equals(nodeName)) {
                            applicationUrl = parser.nextText();
                        }
                        else if ("updateDescription".equals(nodeName)) {
                            updateDescription = parser.nextText();
                        }
                        else if ("updateMD5".equals(nodeName)) {
                            updateMd5 = parser.nextText();
                        }
                        break;
                    }

                    case XmlPullParser.END_TAG: {

                        // The closing app tag only triggers logging; parsing continues to the end
                        // of the document.
                        if ("app".equals(nodeName)) {
                            Log.i("UpdateActivity", "server version code is " + versionCode);
                            Log.i("UpdateActivity", "server version name is " + versionName);
                            Log.i("UpdateActivity", "server application URL is " + applicationUrl);
                            Log.i("UpdateActivity", "server update information is " + updateDescription);
                        }

                        break;
                    }

                    default:
                    {
                        break;
                    }
                }

                eventType = parser.next();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns each message code from the check or download threads into UI changes on the main
     * looper. A code with no case here changes nothing and goes straight to the base handler.
     */
    public class UpdateHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // the installed version is already the latest
                case 1:
                    // Shows the installed version and a single confirm button handled by
                    // UpdateDismissListener.
                    AlertDialog.Builder builder = new AlertDialog.Builder(UpdateActivity.this);

                    builder.setTitle("当前版本： " + NetworkUtils.getVersionName(UpdateActivity.this));
                    builder.setMessage("已经是最新版本。");
                    UpdateDismissListener dismissListener = new UpdateDismissListener(UpdateActivity.this);

                    builder.setPositiveButton("确认", dismissListener);

                    AlertDialog noUpdateDialog = builder.create();
                    noUpdateDialog.show();
                    break;

                // a newer version is available
                case 2:
                    // Uses the server's versionName in the title and its description as the
                    // message. The positive button passes control to DownloadDialogListener and
                    // the negative one to DismissClickListener.
                    builder = new AlertDialog.Builder(UpdateActivity.this);

                    builder.setTitle(new StringBuilder().append("发现新版本").append(versionName).toString());
                    builder.setMessage(updateDescription);
                    DismissClickListener listener = new DismissClickListener(UpdateActivity.this);
                    builder.setNegativeButton("以后再说", listener);
                    DownloadDialogListener downloadListener = new DownloadDialogListener(UpdateActivity.this);
                    builder.setPositiveButton("点击下载", downloadListener);

                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                    break;

                // download progress changed
                case 3:
                    // The download thread writes progress before sending this message, so the bar
                    // shows that value or a newer one.
                    progressBar.setProgress(progress);
                    statusText.setText(new StringBuilder().append(progress).append("%").toString());
                    break;

                // download failed
                case 4:
                    // Only the status text changes here; the dialog stays open so the user can see
                    // the failure.
                    statusText.setText("下载失败，请重新下载");
                    break;

                // download cancelled
                case 5:
                    dialog.dismiss();
                    break;

                // download finished
                case 7:
                    // The dialog closes before the check, whatever the outcome.
                    dialog.dismiss();

                    // If the file no longer exists, nothing is shown and no install starts.
                    if (apkFile.exists()) {
                        String fileMd5 = "";
                        FileInputStream fileStream = null;
                        try {
                            MessageDigest digest = MessageDigest.getInstance("MD5");
                            fileStream = new FileInputStream(apkFile);
                            // Hashes the file in 8 KB chunks so the whole APK is never held in
                            // memory. A hashing error is printed and leaves fileMd5 at its
                            // starting value.
                            byte[] buffer = new byte[8192];
                            int read;
                            while ((read = fileStream.read(buffer)) != -1) {
                                digest.update(buffer, 0, read);
                            }
                            // bytesToHex turns the 16-byte MD5 digest into text. equals below is
                            // case-sensitive, so this text and updateMd5 must use the same letter
                            // case.
                            fileMd5 = NetworkUtils.bytesToHex(digest.digest());
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (fileStream != null) {
                                try {
                                    fileStream.close();
                                } catch (IOException ignored) {
                                }
                            }
                        }

                        Log.i("UpdateActivity", "MD5 is : " + fileMd5);

                        // A mismatch ends handling here. The file stays on disk until the next
                        // download deletes it, and no installer starts.
                        if (!updateMd5.equals(fileMd5)) {
                            Log.i("UpdateActivity", "MD5 check fail");
                            Toast.makeText(UpdateActivity.this, "下载失败，请重新下载", Toast.LENGTH_SHORT).show();
                            break;
                        }

                        Toast.makeText(UpdateActivity.this, "下载成功", Toast.LENGTH_SHORT).show();

                        Context context = getApplicationContext();
                        Intent installIntent = new Intent(Intent.ACTION_VIEW);

                        // NEW_TASK is needed because the installer is started from the application
                        // context rather than an activity. The read grant lets the installer open
                        // the content URI.
                        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            String authority = new StringBuilder().append(context.getPackageName())
                                    .append(".FileProvider").toString();

                            Uri contentUri = FileProvider.getUriForFile(context, authority, apkFile);
                            installIntent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                        }
                        else {
                            installIntent.setDataAndType(
                                    Uri.fromFile(apkFile),
                                    "application/vnd.android.package-archive");
                        }

                        context.startActivity(installIntent);
                        // Ends this app's process right after handing the APK to the installer;
                        // the activity is not finished in the normal way.
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                    break;
            }

            super.handleMessage(msg);
        }
    }

    /**
     * Downloads the APK on whichever thread runs it and reports only through handler messages. It
     * sends 4 for a missing URL, a non-2xx status or any exception; 3 after each chunk; 5 on
     * cancel; and 7 after a full download.
     */
    public Runnable downloadTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (applicationUrl == null) {
                    Message msg = new Message();
                    msg.what = 4;
                    handler.sendMessage(msg);
                    return;
                }

                // lastIndexOf keeps the slash, so for a URL ending in /app-2.1.apk the name is
                // "/app-2.1.apk" and appending it to the Downloads path gives a full path. A URL
                // with no slash gives index -1, substring throws, and the catch reports failure.
                String fileName = applicationUrl.substring(applicationUrl.lastIndexOf("/"));
                String apkDirectoryPath = Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                        .getPath();

                apkFile = new File(new StringBuilder().append(apkDirectoryPath)
                        .append(fileName).toString());

                // Removes any earlier file with the same name, so the hash and install step works
                // on this download's bytes.
                if (apkFile.exists()) {
                    apkFile.delete();
                }

                // fails early on a malformed address
                new URL(applicationUrl);

                // A new client is made for each download. execute blocks this thread until the
                // response headers arrive, so this must not run on the main thread.
                OkHttpClient client = new OkHttpClient();
                Request.Builder builder = new Request.Builder();
                builder.url(applicationUrl);
                Request request = builder.build();
                Call call = client.newCall(request);

                Response response = call.execute();
                // Only a 2xx status is written to disk; any other status closes the response and
                // sends message 4.
                if (response.code() >= 200 && response.code() <= 299) {
                    InputStream inputStream;
                    FileOutputStream outputStream;
                    // Reads in 1 KB chunks, and each read sends one progress message, so a 10 MB
                    // file sends at least 10,240 messages.
                    byte[] buffer = new byte[1024];

                    int size;
                    long totalDownloadBytes = 0;
                    long totalSize = response.body().contentLength();

                    inputStream = response.body().byteStream();
                    outputStream = new FileOutputStream(apkFile);

                    while ((size = inputStream.read(buffer)) != -1) {
                        if (!cancelled) {
                            // Example: with totalSize 2,000,000 and 500,000 bytes read so far,
                            // progress is 500,000 * 100 / 2,000,000 = 25. The long arithmetic
                            // multiplies before dividing, so partial progress is not truncated to
                            // 0.
                            totalDownloadBytes += size;
                            // A server may send no length (-1); the bar then stays at 0.
                            progress = totalSize > 0 ? (int) (totalDownloadBytes * 100 / totalSize) : 0;
                            Message msg = new Message();
                            msg.what = 3;
                            handler.sendMessage(msg);
                            // The progress message is sent before the chunk is written, so the bar
                            // can run one chunk ahead of the file on disk.
                            outputStream.write(buffer, 0, size);
                        } else {
                            // On cancel, the partial file is deleted while the output stream is
                            // still open. The loop then exits and the streams are closed below.
                            Message msg = new Message();
                            msg.what = 5;
                            handler.sendMessage(msg);
                            apkFile.delete();
                            break;
                        }
                    }

                    // On the success path, the streams and the response are closed before the
                    // finish message is sent.
                    inputStream.close();
                    outputStream.close();
                    response.close();

                    // A cancelled download has already been reported and its file deleted.
                    if (!cancelled) {
                        Message msg = new Message();
                        msg.what = 7;
                        handler.sendMessage(msg);
                    }
                } else {
                    response.close();
                    Message msg = new Message();
                    msg.what = 4;
                    handler.sendMessage(msg);
                }
            } catch (Exception e) {
                // Any error, such as a malformed URL, a failed connection or a failed write, sends
                // message 4 so the dialog shows the failure text.
                e.printStackTrace();
                Message msg = new Message();
                msg.what = 4;
                handler.sendMessage(msg);
            }
        }
    };
}
