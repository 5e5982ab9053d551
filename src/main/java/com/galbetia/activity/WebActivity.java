/*
 * Shows one web page in a WebView under a title bar, taking the title and address from the
 * launching Intent's "NAME" and "URL" extras. The BaseActivity hooks depend on each other in
 * order: initData sets the layout, initParams looks up the views in it, and loadData uses those
 * views to start the load and to connect the progress bar. Links with http or https addresses keep
 * loading in the same view, and the title bar's left area closes the screen.
 */
package com.galbetia.activity;

import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbetia.R;
import com.galbetia.base.BaseActivity;
import com.galbetia.utils.PreferenceUtils;
import com.galbetia.utils.StatusBarUtils;

public class WebActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout titleLeftLayout;

    private ImageView backImage;
    private WebView webView;

    private ProgressBar progressBar;

    private TextView titleText;
    @Override
    protected void initData() {
        setContentView(R.layout.activity_web);
    }

    @Override
    protected void initListeners() {

    }


    @Override
    protected void initParams() {
        // findViewById returns null until the layout from initData is set, so these lookups only
        // work after initData has run.
        titleLeftLayout = (RelativeLayout) findViewById(R.id.title_left);
        backImage = (ImageView) findViewById(R.id.title_imgback);
        progressBar = (ProgressBar) findViewById(R.id.web_pg);

        titleText = (TextView) findViewById(R.id.title_text);
        titleLeftLayout.setClickable(true);
        webView = (WebView) findViewById(R.id.me_web);

    }

    @Override
    protected void loadData() {
        StatusBarUtils.setLanguage(this, PreferenceUtils.getLanguage(this));

        // These keys must match the ones the caller puts into the Intent; a missing extra comes
        // back as null.
        String name = getIntent().getStringExtra("NAME");
        String url = getIntent().getStringExtra("URL");


        titleText.setText(name);
        webView.loadUrl(url);

        WebSettings webSettings = webView.getSettings();
        // With a wide viewport and overview mode together, a page is laid out at its own viewport
        // width and then scaled out to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);

        // Built-in zoom and its on-screen controls are switched off, even though zoom support is
        // enabled above.
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url == null)
                    return false;
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    view.loadUrl(url);
                    return true;
                }
                return false;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                //newProgress 是一个0-100 的值 ，当newProgress == 100 时，表示页面已经加载完成，反之，则表示正在加载
                if (newProgress == 100) {
                    // 网页加载完成
                    progressBar.setVisibility(View.GONE);
                } else {
                    // 加载中
                    progressBar.setVisibility(View.VISIBLE);
                    // The bar becomes visible again if a later load reports progress below 100
                    // after an earlier page finished.
                    progressBar.setProgress(newProgress);
                }
            }
        });
    }

    @Override
    protected void onHandleMessage(Message msg) {

    }



    /**
     * Has the same effect as the title_left case in onClick: the activity is closed.
     */
    public void titleLeft(View view){
        finish();
    }

    @Override
    public void onClick(View view) {
        // Only title_left is handled; clicks from any other view have no effect.
        switch (view.getId()){
            case R.id.title_left:
                finish();
                break;
        }
    }
}
