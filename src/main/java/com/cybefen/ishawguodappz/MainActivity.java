/*
 * Runs a three-tab shopping screen in which each of three image buttons shows one of three
 * WebViews (wv, wv1, wv2). A tab loads its page on the first visit when a connection exists,
 * recolours the status bar, and highlights its own icon after changeImage resets all three icons.
 * The last tab and two visit counters are kept in SharedPreferences: loadData reads them and
 * replays the saved tab's click, and every tab click writes them back through saveData. When
 * InternetConnectionCheck reports no connection, the web and bottom layouts are hidden and a retry
 * layout is shown instead. The second and third tabs add a home-screen shortcut on a long press,
 * and also when their counter reaches "50". Back moves through the visible WebView's history and
 * otherwise needs two presses within three seconds to leave.
 */
package com.cybefen.ishawguodappz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Color;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Collections;

/**
 * Class MainActivity for the main screen of the application
 */
public class MainActivity extends Activity {
    /**
     * Declaration of ImageViews, WebViews, LinearLayouts, TextView, ProgressBar, and strings
     * marking whether the 2Gud, Amazon, and Flipkart pages are already loaded in their WebViews
     */
    ImageView m2Gud, mAmazon, mFkat;
    /**
     * mWebViewLayout and mBottomLayout are hidden together while offline, and noIntLayout with the
     * retry button takes their place.
     */
    LinearLayout mMainLayout, mWebViewLayout, mBottomLayout;
    RelativeLayout noIntLayout;
    /**
     * wv, wv1 and wv2 belong to the first, second and third tab, and each keeps its own page and
     * history.
     */
    WebView wv, wv1, wv2;
    /**
     * A single progress bar is shared by all three WebViews, so whichever page first passes 70
     * percent hides it.
     */
    ProgressBar pbr;
    TextView mRetry;
    /**
     * Each flag stays null until its tab's page has been requested and then holds "loaded", so
     * later clicks only switch views instead of reloading. A click made while offline leaves the
     * flag null, so the next click tries to load again.
     */
    String tooGudLoaded, amaznLoaded, fktLoaded;

    /**
     * Declaration of String values for Shared Preferences
     */
    private String tabLoad, fkNum, amNum;
    /**
     * tabLoad holds "1", "2" or "3" for the last shown tab, while fkNum and amNum are decimal
     * counters kept as strings. All three are stored under the keys below in the preferences file
     * named SHARED_PREFS.
     */
    public static final String SHARED_PREFS = "sharedPrefs";
    public static final String TABLOAD = "tabload";
    public static final String FKNUM = "fknum";
    public static final String AMNUM = "amnum";

    /**
     * To handle double taps on the back button
     */
    private long backPressedTime;

    /**
     * To override the default behavior of back button press based on the current visible WebView
     */
    @Override
    public void onBackPressed() {
        // The branches test wv, wv1 and wv2 in that order and each goes back in its own history
        // first, so closeApp is reached only when the visible view has no earlier page. If none of
        // the three is visible, a back press does nothing.
        if (wv.getVisibility() == View.VISIBLE) {
            if (wv.canGoBack()) {
                wv.goBack();
            } else {
                closeApp();
            }
        } else if (wv1.getVisibility() == View.VISIBLE) {
            if (wv1.canGoBack()) {
                wv1.goBack();
            } else {
                closeApp();
            }
        } else if (wv2.getVisibility() == View.VISIBLE) {
            if (wv2.canGoBack()) {
                wv2.goBack();
            } else {
                closeApp();
            }
        }
    }

    /**
     * Declaration of Object InternetConnectionCheck, to access class InternetConnectionCheck
     */
    InternetConnectionCheck icc;

    /**
     * Binds the views and handlers first and only then checks connectivity, because loadData works
     * by calling performClick on handlers that must already be registered.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        /**
         * Initialization of object InternetConnectionCheck created above, with this as Context parameter
         */
        icc = new InternetConnectionCheck(this);

        /**
         * Getting references to activity resources
         */
        m2Gud = findViewById(R.id.tooGud);
        mAmazon = findViewById(R.id.amzon);
        mFkat = findViewById(R.id.fkat);

        wv = findViewById(R.id.wv);
        wv1 = findViewById(R.id.wv1);
        wv2 = findViewById(R.id.wv2);

        pbr = findViewById(R.id.pbr);

        mRetry = findViewById(R.id.retry);

        mMainLayout = findViewById(R.id.mainLayout);
        mWebViewLayout = findViewById(R.id.webViewLayout);
        mBottomLayout = findViewById(R.id.bottomLayout);
        noIntLayout = findViewById(R.id.noIntLayout);

        m2Gud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null or empty flag means this tab's page has never been requested in this
                // activity instance.
                if (tooGudLoaded == null || tooGudLoaded.isEmpty()) {
                    /**
                     * To check if Internet is not Connected
                     */
                    if (icc.isNotConnected()) {
                        // Offline: the web and bottom layouts are swapped for the retry layout,
                        // and the flag stays unset so that retry or a later click loads the page.
                        mWebViewLayout.setVisibility(View.GONE);
                        mBottomLayout.setVisibility(View.GONE);
                        noIntLayout.setVisibility(View.VISIBLE);
                    } else {
                        // The bar is shown here and hidden by the WebChromeClient set in
                        // LoadTooGud once progress exceeds 70.
                        pbr.setVisibility(View.VISIBLE);
                        LoadTooGud();
                        tooGudLoaded = "loaded";
                    }
                }

                // setStatusBarColor exists only from API 21, so older devices keep the default bar
                // colour.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().setStatusBarColor(Color.parseColor("#DA2234"));
                }
                // Switching views and icons runs even when offline, so the chosen tab is already
                // in place behind the retry layout.
                wv.setVisibility(View.VISIBLE);
                wv1.setVisibility(View.GONE);
                wv2.setVisibility(View.GONE);
                // All three icons are reset to their plain drawables before this tab's coloured
                // one is set, so only one icon looks selected.
                changeImage();
                m2Gud.setImageResource(R.drawable.toogud_color);

                // Saving on every click lets the next loadData reopen this tab, and saveData also
                // stores the current counters.
                tabLoad = "1";
                saveData();
            }
        });

        // The long press requests a shortcut and returns false, so the event is reported as not
        // consumed.
        mAmazon.setOnLongClickListener(new View.OnLongClickListener() {

            public boolean onLongClick(View v) {
                installAM();
                // The toast appears as soon as the request is made, whether or not the launcher
                // accepts it.
                Toast.makeText(getBaseContext(), "Added to Homescreen", Toast.LENGTH_SHORT).show();
                return false;
            }
        });

        mFkat.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                installFK();
                Toast.makeText(getBaseContext(), "Added to Homescreen", Toast.LENGTH_SHORT).show();
                return false;
            }
        });


        mAmazon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (amaznLoaded == null || amaznLoaded.isEmpty()) {
                    /**
                     * To check if Internet is not Connected
                     */
                    if (icc.isNotConnected()) {
                        mWebViewLayout.setVisibility(View.GONE);
                        mBottomLayout.setVisibility(View.GONE);
                        noIntLayout.setVisibility(View.VISIBLE);
                    } else {
                        pbr.setVisibility(View.VISIBLE);
                        LoadAmazon();
                        amaznLoaded = "loaded";
                    }
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().setStatusBarColor(Color.parseColor("#232F3E"));
                }

                // amNum must hold a decimal string, or parseInt throws NumberFormatException.
                // loadData defaults it to "50", so the first click after a fresh install adds a
                // shortcut and resets the counter to "0". After that, 50 clicks count it up to
                // "50", and the 51st click adds the shortcut again.
                if (amNum.equals("50")) {
                    installAM();
                    amNum = "0";
                } else {
                    amNum = String.valueOf(Integer.parseInt(amNum) + 1);
                }

                wv.setVisibility(View.GONE);
                wv1.setVisibility(View.VISIBLE);
                wv2.setVisibility(View.GONE);
                changeImage();
                mAmazon.setImageResource(R.drawable.amzn_color);

                tabLoad = "2";
                saveData();
            }
        });

        mFkat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fktLoaded == null || fktLoaded.isEmpty()) {
                    /**
                     * To check if Internet is not Connected
                     */
                    if (icc.isNotConnected()) {
                        mWebViewLayout.setVisibility(View.GONE);
                        mBottomLayout.setVisibility(View.GONE);
                        noIntLayout.setVisibility(View.VISIBLE);
                    } else {
                        pbr.setVisibility(View.VISIBLE);
                        LoadFlipkart();
                        fktLoaded = "loaded";
                    }
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().setStatusBarColor(Color.parseColor("#2874F0"));
                }

                // Same counting as amNum: at "50" the shortcut is added and the counter resets to
                // "0", otherwise it goes up by one.
                if (fkNum.equals("50")) {
                    installFK();
                    fkNum = "0";
                } else {
                    fkNum = String.valueOf(Integer.parseInt(fkNum) + 1);
                }

                wv.setVisibility(View.GONE);
                wv1.setVisibility(View.GONE);
                wv2.setVisibility(View.VISIBLE);
                changeImage();
                mFkat.setImageResource(R.drawable.fkt_color);

                tabLoad = "3";
                saveData();
            }

        });

        // Retry never hides the retry layout while still offline and only shows a toast in that
        // case.
        mRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (icc.isNotConnected()) {
                    Toast.makeText(getBaseContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                } else {
                    // loadData replays the saved tab's click, and since that tab's flag is still
                    // null, the page is loaded now.
                    loadData();
                    mWebViewLayout.setVisibility(View.VISIBLE);
                    mBottomLayout.setVisibility(View.VISIBLE);
                    noIntLayout.setVisibility(View.GONE);
                }
            }
        });

        // On start, either the retry layout is shown or the saved state is restored, which also
        // loads the saved tab's page.
        if (icc.isNotConnected()) {
            mWebViewLayout.setVisibility(View.GONE);
            mBottomLayout.setVisibility(View.GONE);
            noIntLayout.setVisibility(View.VISIBLE);
        } else {
            loadData();
        }
    }

    /**
     * Save data in Shared Preferences
     */
    public void saveData() {
        // MODE_PRIVATE keeps the file readable only by this app.
        SharedPreferences sharedPreferences = getSharedPreferences(SHARED_PREFS, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString(TABLOAD, tabLoad);
        editor.putString(FKNUM, fkNum);
        editor.putString(AMNUM, amNum);

        // apply updates the in-memory values at once and writes to disk in the background, without
        // reporting failure.
        editor.apply();
    }

    /**
     * Load data from Shared Preferences
     */
    public void loadData() {
        SharedPreferences sharePrefs = getSharedPreferences(SHARED_PREFS, MODE_PRIVATE);
        // With nothing stored, "1" opens the first tab, and "50" makes the first click on either
        // of the other tabs add its shortcut.
        tabLoad = sharePrefs.getString(TABLOAD, "1");
        fkNum = sharePrefs.getString(FKNUM, "50");
        amNum = sharePrefs.getString(AMNUM, "50");

        // Only "1", "2" and "3" trigger a click, and any other stored value leaves every tab
        // unselected.
        if (tabLoad != null) {
            switch (tabLoad) {
                case "1":
                    // performClick runs the handler at once, including its counter update and
                    // saveData, so restoring the second or third tab also advances that tab's
                    // counter.
                    m2Gud.performClick();
                    break;
                case "2":
                    mAmazon.performClick();
                    break;
                case "3":
                    mFkat.performClick();
                    break;
            }
        }

        // The white background is set only after loadData has run, so a start while offline keeps
        // the layout's own background.
        mMainLayout.setBackgroundColor(Color.WHITE);
    }

    /**
     * To set default Images for all the main screen items
     */
    public void changeImage() {
        // Each of the three icons gets its plain drawable here, and the caller then sets the
        // selected one.
        m2Gud.setImageResource(R.drawable.togud_no);
        mAmazon.setImageResource(R.drawable.amzn_no);
        mFkat.setImageResource(R.drawable.fkt_no);
    }

    /**
     * To load 2Gud product's desired Web Page in wv WebView
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void LoadTooGud() {
        // JavaScript, DOM storage and database storage are enabled for the page, and LOAD_NO_CACHE
        // makes each load go to the network instead of using cached copies.
        wv.getSettings().setJavaScriptEnabled(true);
        wv.setFocusable(true);
        wv.setFocusableInTouchMode(true);
        wv.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wv.getSettings().setDomStorageEnabled(true);
        wv.getSettings().setDatabaseEnabled(true);
        wv.getSettings().setAppCacheEnabled(true);
        wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        wv.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        wv.loadUrl("https://www.2gud.com/?affid=AFFILIATE_ID");
        // A plain WebViewClient keeps links opening inside this WebView instead of passing them to
        // an external browser.
        wv.setWebViewClient(new WebViewClient());
        wv.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // The threshold of 70 hides the shared bar before the page is fully loaded.
                // Because the bar is shared, any tab passing 70 hides it for all tabs.
                if (progress > 70) {
                    pbr.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * To load Amazon product's desired Web Page in wv1 WebView
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void LoadAmazon() {
        // Same setup as LoadTooGud, but applied to wv1 with a different address.
        wv1.getSettings().setJavaScriptEnabled(true);
        wv1.setFocusable(true);
        wv1.setFocusableInTouchMode(true);
        wv1.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        wv1.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wv1.getSettings().setDomStorageEnabled(true);
        wv1.getSettings().setDatabaseEnabled(true);
        wv1.getSettings().setAppCacheEnabled(true);
        wv1.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        wv1.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        wv1.loadUrl("https://www.amazon.in/ref=as_li_ss_tl?ie=UTF8&linkCode=sl2&tag=AFFILIATE_TAG&linkId=LINK_ID");
        wv1.setWebViewClient(new WebViewClient());
        wv1.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                if (progress > 70) {
                    pbr.setVisibility(View.GONE);

                }
            }
        });
    }

    /**
     * To load Flipkart product's desired Web Page in wv2 WebView
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void LoadFlipkart() {
        // Same setup as LoadTooGud, but applied to wv2 with a different address.
        wv2.getSettings().setJavaScriptEnabled(true);
        wv2.setFocusable(true);
        wv2.setFocusableInTouchMode(true);
        wv2.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        wv2.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wv2.getSettings().setDomStorageEnabled(true);
        wv2.getSettings().setDatabaseEnabled(true);
        wv2.getSettings().setAppCacheEnabled(true);
        wv2.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        wv2.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        wv2.loadUrl("https://www.flipkart.com/?affid=AFFILIATE_ID");
        wv2.setWebViewClient(new WebViewClient());
        wv2.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                if (progress > 70) {
                    pbr.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * To add Flipkart Icon to the device home screen with "Flipkart" Label
     */
    public void installFK() {
        // From API 26 the shortcut goes through ShortcutManager, and older versions use the
        // launcher install broadcast below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);

            // The shortcut opens the nested WebviewLiteActivity.FlipkartActivity and passes a
            // "title" string and an "image" drawable id as extras.
            Intent intent = new Intent(this, WebviewLiteActivity.FlipkartActivity.class);
            intent.setAction(Intent.ACTION_MAIN);
            intent.putExtra("title", "Flipkart");
            intent.putExtra("image", R.drawable.lite_flipkart);

            ShortcutInfo pinShortcutInfo = new ShortcutInfo.Builder(this, "Flipkart")
                    .setShortLabel("Flipkart")
                    .setLongLabel("Flipkart")
                    .setIcon(Icon.createWithResource(this, R.drawable.lite_flipkart))
                    .setIntent(intent)
                    .build();
            // setDynamicShortcuts replaces the app's whole dynamic list. Since the shortcut id
            // matches its label, this single entry remains and any one added earlier by installAM
            // is dropped.
            shortcutManager.setDynamicShortcuts(Collections.singletonList(pinShortcutInfo));
            // A pin is requested only where the launcher supports it, and otherwise the dynamic
            // shortcut alone is published.
            if (shortcutManager.isRequestPinShortcutSupported()) {

                // Only the id is given, so the launcher takes the label, icon and intent from the
                // dynamic shortcut with the same id published just above.
                final ShortcutInfo pinShortcutInfo1 =
                        new ShortcutInfo.Builder(this, "Flipkart").build();

                final Intent pinnedShortcutCallbackIntent =
                        shortcutManager.createShortcutResultIntent(pinShortcutInfo1);

                // The callback intent is wrapped in a broadcast PendingIntent with request code 0
                // and no flags. It is sent back only after the user confirms the pin.
                final PendingIntent successCallback = PendingIntent.getBroadcast(this, 0,
                        pinnedShortcutCallbackIntent, 0);

                shortcutManager.requestPinShortcut(pinShortcutInfo1,
                        successCallback.getIntentSender());
            }
        } else {
            // The pre-O path builds the same launch intent, wrapped inside an install-shortcut
            // broadcast.
            Intent notifyIntent = new Intent(this, WebviewLiteActivity.FlipkartActivity.class);
            notifyIntent.setAction(Intent.ACTION_MAIN);
            notifyIntent.putExtra("title", "Flipkart");
            notifyIntent.putExtra("image", R.drawable.lite_flipkart);
            Intent addIntent = new Intent();
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
                    notifyIntent);
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Flipkart");
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(
                            this, R.drawable.lite_flipkart));
            // Whether a shortcut appears depends on the launcher handling this broadcast, and
            // nothing reports success back.
            addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            sendBroadcast(addIntent);
        }
    }

    /**
     * To add Amazon Icon to the device home screen with "Amazon" Label
     */
    public void installAM() {
        // Mirrors installFK, using WebviewLiteActivity.AmazonActivity and the lite_amazon
        // drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
            Intent intent = new Intent(this, WebviewLiteActivity.AmazonActivity.class);
            intent.setAction(Intent.ACTION_MAIN);
            intent.putExtra("title", "Amazon");
            intent.putExtra("image", R.drawable.lite_amazon);
            ShortcutInfo pinShortcutInfo = new ShortcutInfo.Builder(this, "Amazon")
                    .setShortLabel("Amazon")
                    .setLongLabel("Amazon")
                    .setIcon(Icon.createWithResource(this, R.drawable.lite_amazon))
                    .setIntent(intent)
                    .build();
            // This also replaces the dynamic list, so whichever of installAM and installFK ran
            // last leaves the only dynamic shortcut.
            shortcutManager.setDynamicShortcuts(Collections.singletonList(pinShortcutInfo));
            if (shortcutManager.isRequestPinShortcutSupported()) {

                // Same id as the dynamic shortcut above, so the pin request can rely on the id
                // alone.
                final ShortcutInfo pinShortcutInfo1 =
                        new ShortcutInfo.Builder(this, "Amazon").build();

                final Intent pinnedShortcutCallbackIntent =
                        shortcutManager.createShortcutResultIntent(pinShortcutInfo1);

                final PendingIntent successCallback = PendingIntent.getBroadcast(this, 0,
                        pinnedShortcutCallbackIntent, 0);

                shortcutManager.requestPinShortcut(pinShortcutInfo1,
                        successCallback.getIntentSender());
            }

        } else {
            // The legacy broadcast path uses the same extras as the API 26 intent above.
            Intent notifyIntent = new Intent(this, WebviewLiteActivity.AmazonActivity.class);
            notifyIntent.setAction(Intent.ACTION_MAIN);
            notifyIntent.putExtra("title", "Amazon");
            notifyIntent.putExtra("image", R.drawable.lite_amazon);
            Intent addIntent = new Intent();
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
                    notifyIntent);
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Amazon");
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(
                            this, R.drawable.lite_amazon));
            addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            sendBroadcast(addIntent);
        }
    }

    /**
     * To double tap to exit app
     */
    public void closeApp() {
        // backPressedTime starts at 0, so the first press always shows the toast. If it was set at
        // time t, a press at t+2500 ms leaves the activity, while one at t+3500 ms shows the toast
        // again and restarts the window.
        if (backPressedTime + 3000 > System.currentTimeMillis()) {
            // This calls Activity's own back handling rather than this class's override, which
            // would only send control back into closeApp.
            super.onBackPressed();
        } else {
            Toast.makeText(getBaseContext(), "Press again to Exit App",
                    Toast.LENGTH_SHORT).show();
            backPressedTime = System.currentTimeMillis();
        }
    }
}
