package com.galbetia.activity.login;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galbetia.R;
import com.galbetia.base.BaseActivity;
import com.galbetia.utils.LogUtils;
import com.galbetia.utils.ParamUtils;
import com.galbetia.utils.PreferenceUtils;
import com.galbetia.utils.StatusBarUtils;

/**
 * Shows a web page in a WebView and sets its title from the "type" extra. For "gdpr", "enroll" and
 * "aishu" it loads the "url" extra. For "upload" it builds an update-record address from the
 * "packageId" extra and shows load progress in a ProgressBar. The extras are read in
 * initListeners, and loadData relies on them together with the views found in initParams.
 */
public class LoginAgreeActivity extends BaseActivity {
    private TextView titleText;
    private WebView webView;
    private ProgressBar progressBar;
    private String type;
    private String url;

    @Override
    protected void initData() {
        setContentView(R.layout.activity_login_agree);
    }

    @Override
    protected void initListeners() {
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        url = intent.getStringExtra("url");
    }

    @Override
    protected void initParams() {
        titleText = findViewById(R.id.title_text);
        progressBar = findViewById(R.id.web_pg);
        webView = findViewById(R.id.login_web);
    }

    @Override
    protected void loadData() {
        // The stored language is applied before any title text is looked up.
        StatusBarUtils.setLanguage(this, PreferenceUtils.getLanguage(this));
        // TextUtils.equals is used here, so a null type fails this test without throwing.
        if (TextUtils.equals("gdpr", type)) {
            titleText.setText(getText(R.string.gdpr));
            webView.loadUrl(url);
        } else if (type.equals("enroll")) {
            titleText.setText(getText(R.string.login_agreeSoft));
            webView.loadUrl(url);
        } else if (type.equals("aishu")) {
            titleText.setText(getText(R.string.login_agree));
            webView.loadUrl(url);
        } else if (type.equals("upload")) {
            titleText.setText(getText(R.string.task_upRecord));
            String packageId = getIntent().getStringExtra("packageId");
            // With an empty or missing packageId nothing is loaded, but the title and progress
            // listener are still set.
            if (!TextUtils.isEmpty(packageId)) {
                // The package id is encoded and sent as the single query parameter package_id.
                String requestParam = "package_id=" + ParamUtils.encode(packageId);
                LogUtils.logError("记录https://speech.service.example/index.php/C_Api/index/showUpdateRecord?" + requestParam);
                webView.loadUrl("https://speech.service.example/index.php/C_Api/index/showUpdateRecord?" + requestParam);
            }
            // Progress tracking is set up only in the upload case; the other types load without
            // the bar being updated.
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // At 100 the bar is hidden; below that it is shown with the current value, for
                    // example visible at 40.
                    if (newProgress == 100) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(newProgress);
                    }
                }
            });
        }
    }

    @Override
    protected void onHandleMessage(Message msg) {

    }

    public void titleLeft(View view) {
        finish();
    }
}
