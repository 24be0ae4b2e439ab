/*
 * Shows the detail screen for one strategy, chosen by an id from the launching intent. onCreate
 * binds the views and then checks the network. With no network it shows only an alert. Otherwise
 * it shows a progress dialog and starts JsonFetchTask on a background thread for a JSON address
 * built from that id, and StrategyCallback receives the result. The share button offers fixed text
 * through the system chooser. The jump button opens linkUrl in another app; linkUrl is read only
 * at click time, so it can be filled after the fetch ends.
 */
package com.evdelix.onlineclock.fragment;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.evdelix.onlineclock.R;

import app.ui.NetworkUtils;
import app.ui.ProgressDialogHelper;

import java.util.ArrayList;
import java.util.List;

public class StrategyActivity extends AppCompatActivity
{
    public TextView titleText;
    public ImageView titleIcon;
    public TextView subtitleText;

    public ImageView iconOne;
    public ImageView iconTwo;
    public ImageView iconThree;
    public ImageView iconFour;
    public ImageView iconFive;

    public LineChartView chartView;

    public Button jumpButton;

    /**
     * Of these fields, onCreate sets only strategyId, from the intent extra. The jump button reads
     * linkUrl each time it is clicked.
     */
    public int starCount;
    public String strategyId;
    public String imageName;
    public String linkUrl;

    /**
     * Both lists are created empty when the activity is constructed, so they are not null when
     * read.
     */
    public List<String> timeLabels = new ArrayList<>();
    public List<String> priceLabels = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_strategy);

        ImageButton shareButton = findViewById(R.id.StrategySharer);

        // Builds an ACTION_SEND intent carrying plain text from the share_text resource and wraps
        // it in a chooser, so the user picks the target app each time.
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

        // This is null when the intent lacks the extra. StringBuilder.append then writes the text
        // "null" into the address, and the fetch asks for a file of that name.
        strategyId = getIntent().getStringExtra("STRING_STRATEGY_ID");

        titleText = findViewById(R.id.StrategyTitle);
        titleIcon = findViewById(R.id.StrategyIcon);

        subtitleText = findViewById(R.id.StrategyDetail);

        iconOne = findViewById(R.id.StrategyOne);
        iconTwo = findViewById(R.id.StrategyTwo);
        iconThree = findViewById(R.id.StrategyThree);
        iconFour = findViewById(R.id.StrategyFour);
        iconFive = findViewById(R.id.StrategyFive);

        chartView = findViewById(R.id.StrategyChart);

        jumpButton = findViewById(R.id.StrategyButton);

        // Logs the same address that is built again below for the fetch, so the two builders must
        // be kept in step.
        Log.i("Strategy URL", new StringBuilder()
                .append("http://203.0.113.10/onlineclock/strategy/")
                .append(strategyId)
                .append(".json")
                .toString());

        // With no network the fetch is never started and no progress dialog appears; the alert is
        // the only feedback.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showAlert("网络故障", "请确保客户端联网正常再启动应用程序。");
        } else {
            // The dialog is shown before the thread starts, so it is already on screen when any
            // result arrives.
            ProgressDialogHelper.showProgressDialog(this, "加载中...");

            String url = new StringBuilder().append("http://203.0.113.10/onlineclock/strategy/")
                    .append(strategyId).append(".json").toString();

            StrategyCallback callback = new StrategyCallback(this);

            // JsonFetchTask runs the request off the main thread. The callback holds this activity
            // so it can post the result back to it.
            new Thread(new JsonFetchTask(this, url, callback)).start();
        }

        // The chart does nothing on tap except show a short toast.
        chartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(
                        v.getContext(),
                        "敬请耐心等待，新版本会支持查询更多历史价格。",
                        Toast.LENGTH_SHORT).show();
            }
        });

        jumpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty covers both null, the value before anything sets linkUrl, and
                // the empty string. Either case shows the same toast and opens nothing.
                if (TextUtils.isEmpty(linkUrl)) {
                    Toast.makeText(
                            v.getContext(),
                            "链接临时有事不在，建议您直接去对应渠道平台搜索。",
                            Toast.LENGTH_SHORT).show();

                    return;
                }

                // ACTION_VIEW lets the system pick an app for the address, such as a browser for
                // an http link.
                Intent urlIntent = new Intent(Intent.ACTION_VIEW);
                urlIntent.setData(Uri.parse(linkUrl));
                // When no installed app handles the link, the user is told as for a missing one.
                try {
                    v.getContext().startActivity(urlIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(v.getContext(), "链接临时有事不在，建议您直接去对应渠道平台搜索。", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds a dialog with setCancelable(false), so a back press does not close it and only the
     * single confirm button dismisses it.
     */
    public final void showAlert(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        };

        builder.setPositiveButton("确认", listener);

        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
