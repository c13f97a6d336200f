package com.cybefen.ishawguodappz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Class WebviewLiteActivity for a single store page, opened from its home screen shortcut
 */
public class WebviewLiteActivity extends Activity {
    /**
     * The store page, set by each shortcut's activity below
     */
    String url;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The shortcut intent carries the "title" and "image" shown in the recent apps list.
        String title = getIntent().getStringExtra("title");
        setTitle(title);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setTaskDescription(new ActivityManager.TaskDescription(title,
                    BitmapFactory.decodeResource(getResources(), getIntent().getIntExtra("image", 0))));
        }

        WebView wv = new WebView(this);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setDomStorageEnabled(true);
        wv.setWebViewClient(new WebViewClient());
        wv.loadUrl(url);
        setContentView(wv);
    }

    /**
     * Amazon's page, as in MainActivity's LoadAmazon
     */
    public static class AmazonActivity extends WebviewLiteActivity {
        public AmazonActivity() {
            url = "https://www.amazon.in/ref=as_li_ss_tl?ie=UTF8&linkCode=sl2&tag=AFFILIATE_TAG&linkId=LINK_ID";
        }
    }

    /**
     * Flipkart's page, as in MainActivity's LoadFlipkart
     */
    public static class FlipkartActivity extends WebviewLiteActivity {
        public FlipkartActivity() {
            url = "https://www.flipkart.com/?affid=AFFILIATE_ID";
        }
    }
}
