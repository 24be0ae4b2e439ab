/*
 * Shows the privacy policy as a bundled HTML page in a WebView that is created in code and added
 * to the layout's content_frame. Chinese is chosen only for an exact "zh-CN" language, English
 * otherwise.
 */
package com.evdelix.onlineclock;

import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.NetworkUtils;

public class PrivacyPolicyActivity extends AppCompatActivity {
    public FrameLayout contentFrame;
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_page);
        // 获取包裹容器，然后添加WebView到容器中
        contentFrame = (FrameLayout) findViewById(R.id.content_frame);
        // Built with the application context, so the view holds no reference to this activity.
        webView = new WebView(getApplicationContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        // A plain WebViewClient keeps link navigation inside this WebView instead of opening a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        // 将WebView添加到FrameLayout容器中
        contentFrame.addView(webView);

        // 按当前语言加载assets目录下的本地隐私政策页面
        String languageName = NetworkUtils.getLanguage(this);
        Log.i("PrivacyPolicyActivity","当前语言：" + languageName);
        // The constant is compared first, so a null language gives English rather than an
        // exception.
        if("zh-CN".equals(languageName)){
            webView.loadUrl("file:///android_asset/privacy_policy_cn.html");
        }else{
            webView.loadUrl("file:///android_asset/privacy_policy_en.html");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 清理资源
        contentFrame.removeAllViews();
        // The view is detached from its container before destroy(), so nothing still shows the
        // WebView after it is destroyed.
        webView.destroy();
    }
}
