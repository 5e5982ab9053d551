/*
 * Shows a news page from the "newsUrl" intent extra in a WebView that is created in code and added
 * to a layout container. Only http and https addresses load, both for the first page and for links
 * tapped inside it. A progress bar tracks loading until it reaches 100. onDestroy detaches the
 * WebView and tears it down.
 */
package com.galbetia.activity;

import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galbetia.R;
import com.galbetia.base.BaseActivity;
import com.galbetia.utils.LogUtils;

public class NewsWebActivity extends BaseActivity {

    private TextView titleText;
    private LinearLayout detailsLayout;
    private WebView webView;
    private String newsUrl;
    private ProgressBar progressBar;

    @Override
    protected void initData() {
        setContentView(R.layout.activity_newsweb);
    }

    @Override
    protected void initListeners() {
        // loadData reads newsUrl, so this extra must be read before loadData runs. A missing extra
        // leaves it null, and then no page loads.
        newsUrl = this.getIntent().getStringExtra("newsUrl");
    }

    @Override
    protected void initParams() {
        titleText = findViewById(R.id.title_text);
        detailsLayout = findViewById(R.id.news_llDetails);
        progressBar = findViewById(R.id.web_pg);
    }

    @Override
    protected void loadData() {
        titleText.setText(getText(R.string.news_title));
        // Built on the application context and placed into detailsLayout; onDestroy later removes
        // it from that parent before destroying it.
        webView = new WebView(getApplicationContext());
        detailsLayout.addView(webView);
        WebSettings webSettings = webView.getSettings();
        //设置WebView属性,解析html需要JavaScript脚本
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        //用web显示新闻
        if (isWebUrl(newsUrl)) {
            webView.loadUrl(newsUrl);
        }
        //处理新闻链接点击事件，新闻链接重新用webview加载
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true in every case stops the WebView from handling the URL itself. Web
                // links are reloaded here, and any other scheme, such as mailto:, is dropped with
                // no effect.
                if (isWebUrl(url)) {
                    view.loadUrl(url);
                }
                return true;
            }
        });
        //进度条webView页面
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                //newProgress为该页面的加载进度 0-100
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    progressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    progressBar.setProgress(newProgress);//设置进度值
                }

            }
        });
    }

    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    @Override
    protected void onHandleMessage(Message msg) {

    }

    /**
     * 左上角返回按钮
     *
     * @param view
     */
    public void titleLeft(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The view is removed from its parent before destroy(). The null check covers the case
            // where loadData never ran.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
        }
        LogUtils.logInfo("----------------onDestroy();");
        super.onDestroy();
    }

}
