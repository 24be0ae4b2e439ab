/*
 * Shows a vertical list of brief news items and starts loading them from a fixed JSON address on a
 * background thread. onCreate attaches the list view to the empty newsItems list. With a network
 * connection it shows a progress dialog and starts a JsonFetchTask with a BriefNewsCallback bound
 * to this activity; without one it shows a non-cancelable alert and fetches nothing. A share
 * button opens the system chooser with a plain-text message taken from resources.
 */
package com.evdelix.onlineclock.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdelix.onlineclock.R;

import java.util.ArrayList;
import java.util.List;

import app.content.BriefNewsAdapter;
import app.content.BriefNewsItem;
import app.ui.NetworkUtils;
import app.ui.ProgressDialogHelper;

public class BriefNewsActivity extends AppCompatActivity {

    /**
     * Starts empty; this same list object is the one passed to BriefNewsAdapter in onCreate.
     */
    public List<BriefNewsItem> newsItems = new ArrayList<>();
    public RecyclerView newsRecyclerView;
    public BriefNewsAdapter newsAdapter;
    public static final int ZERO_INDEX = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brief_news_activity);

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

        newsRecyclerView = findViewById(R.id.newsRecyclerView);
        LinearLayoutManager newsLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        newsLayoutManager.setOrientation(RecyclerView.VERTICAL);
        newsRecyclerView.setLayoutManager(newsLayoutManager);
        // The adapter is set before any fetch starts, so the list view is attached while the list
        // is still empty.
        newsAdapter = new BriefNewsAdapter(this, newsItems);
        newsRecyclerView.setAdapter(newsAdapter);

        // Only one branch runs. With a connection the progress dialog appears before the worker
        // thread starts; without one no request is made at all.
        if (NetworkUtils.isNetworkAvailable(this)) {
            ProgressDialogHelper.showProgressDialog(this, "加载中...");
            BriefNewsCallback callback = new BriefNewsCallback(this);
            // The fetch runs on its own thread so the network request does not block the main
            // thread, and the callback is given this activity to act on the result.
            new Thread(new JsonFetchTask(this, "http://203.0.113.10/onlineclock/data/dataBriefNews.json", callback)).start();
        } else {
            showAlertDialog("网络故障", "请确保客户端联网正常再启动应用程序。");
        }

    }

    /**
     * Because setCancelable is false, back or an outside tap cannot close the dialog; only the
     * single positive button dismisses it.
     */
    public final void showAlertDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        DialogInterface.OnClickListener onCancelButton = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        };
        builder.setPositiveButton("确认", onCancelButton);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

}
