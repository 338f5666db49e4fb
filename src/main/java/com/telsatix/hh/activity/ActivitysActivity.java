/*
 * Shows a web page whose address arrives in the "ActiveURL" intent extra, inside a WebView under a
 * fixed title bar. onCreate binds the views and rejects a missing or empty address by showing a
 * toast and closing. Otherwise it hands off to initWebView, which configures and loads the page.
 * The WebViewClient callbacks toggle a centred spinner through initLoad, and the back key walks
 * the WebView's history before leaving the screen.
 */
package com.telsatix.hh.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

@SuppressLint("JavascriptInterface")
public class ActivitysActivity extends Activity {
    ImageView btnLeft;
    TextView tvTitle;
    WebView mWebView;
    /**
     * Null whenever no spinner is on screen; initLoad relies on this to avoid stacking a second
     * spinner or removing one twice.
     */
    private ProgressBar pb;//ProgressBar的对象实例
    private String webURL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_activitys);
        findView();
        // getExtras() returns null when the intent carries no extras, so the launching code has to
        // supply at least one extra for this line to run.
        webURL = getIntent().getExtras().getString("ActiveURL");
        // An empty string is treated like an absent one; the early return keeps the click listener
        // and WebView from being set up on a screen that is already finishing.
        if (webURL == null || "".equals(webURL)) {
            Toast.makeText(ActivitysActivity.this, "活动不存在", Toast.LENGTH_SHORT).show();
            ActivitysActivity.this.finish();
            return;
        }
        btnLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle.setText("最新活动");
        initWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setSaveFormData(false);
        // Cache and history are cleared before the first load, so each opening fetches the page
        // afresh and starts with an empty back stack.
        mWebView.clearCache(true);
        mWebView.clearHistory();
        mWebView.setWebViewClient(new WebViewClient() {
            // Hides the spinner once loading ends; the matching onPageStarted below shows it.
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                initLoad(false);
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Redirects can report several starts in a row, and initLoad's null check keeps
                // that to a single spinner.
                initLoad(true);
            }
        });
        mWebView.loadUrl(webURL);
        // Registers this activity with page script under the name "js_activity", only on API 17
        // and later, and only after loadUrl has been issued.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mWebView.addJavascriptInterface(this, "js_activity");
        }
    }


    private void initLoad(boolean show) {
        if (show) {//显示
            if (pb == null) {
                // addContentView layers the spinner over the existing layout rather than replacing
                // it; FrameLayout params with CENTER gravity put it in the middle of the content
                // area.
                pb = new ProgressBar(this);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER;
                addContentView(pb, lp);
            }
        } else {//隐藏
            if (pb != null) {
                ((ViewGroup) pb.getParent()).removeView(pb);
                pb = null;
            }
        }
    }

    protected void onResume() {
        super.onResume();
    }


    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        // Back navigates within the page history first; only when there is nothing to go back to
        // does the default handling run, which finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    private void findView() {
        btnLeft = (ImageView) findViewById(R.id.title_btn_left);
        tvTitle = (TextView) findViewById(R.id.title_txt);
        mWebView = (WebView) findViewById(R.id.scores_webview);
    }
}
