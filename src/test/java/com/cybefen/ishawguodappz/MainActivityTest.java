/*
 * Checks MainActivity under Robolectric: launching, switching tabs, the no-internet screen with
 * Retry, the tap counters that offer home screen shortcuts, back navigation, and the lite store
 * page that a pinned shortcut opens. Each test starts the activity through launch() and reads the
 * result through shadows: the last URL a WebView loaded, the resource an icon was built from,
 * toasts and pinned shortcuts. It also reads the preferences file MainActivity uses. Writing
 * TABLOAD or a counter before launch() sets state that the activity reads when it is created. A
 * test makes the device offline by setting the active network info to null.
 */
package com.cybefen.ishawguodappz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Pages each tab is expected to load; AMAZON and FLIPKART equal the URLs set in
     * WebviewLiteActivity's subclasses, so a change to either must be made in both places.
     */
    static final String TOOGUD = "https://www.2gud.com/?affid=AFFILIATE_ID";
    static final String AMAZON =
            "https://www.amazon.in/ref=as_li_ss_tl?ie=UTF8&linkCode=sl2&tag=AFFILIATE_TAG&linkId=LINK_ID";
    static final String FLIPKART = "https://www.flipkart.com/?affid=AFFILIATE_ID";

    private final Context context = RuntimeEnvironment.getApplication();

    private MainActivity launch() {
        // setup() runs the create, start and resume steps, so views exist and take clicks before
        // the test touches them.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(MainActivity.SHARED_PREFS, Context.MODE_PRIVATE);
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private void setNetwork(NetworkInfo info) {
        shadowOf(connectivity()).setActiveNetworkInfo(info);
    }

    /**
     * Builds a Wi-Fi network marked available with subtype 0, so a test can choose the state
     * alone, such as CONNECTING against DISCONNECTED.
     */
    private static NetworkInfo network(NetworkInfo.State state, NetworkInfo.DetailedState detailed) {
        return ShadowNetworkInfo.newInstance(detailed, ConnectivityManager.TYPE_WIFI, 0, true, state);
    }

    /**
     * Returns the drawable's source resource id, which the tests compare with R.drawable ids to
     * tell a coloured tab icon from a grey one.
     */
    private static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * Null means the view never loaded a page, which several tests assert.
     */
    private static String url(WebView view) {
        return shadowOf(view).getLastLoadedUrl();
    }

    /**
     * Shortcuts the activity asked to pin appear here, so tests can read their ids and launch
     * intents.
     */
    private List<ShortcutInfo> pinned() {
        return context.getSystemService(ShortcutManager.class).getPinnedShortcuts();
    }

    @Test
    public void launchOnlineOpens2GudOnce() {
        MainActivity activity = launch();

        assertEquals(TOOGUD, url(activity.wv));
        assertEquals(View.VISIBLE, activity.wv.getVisibility());
        assertEquals(R.drawable.toogud_color, icon(activity.m2Gud));
        assertEquals(Color.parseColor("#DA2234"), activity.getWindow().getStatusBarColor());

        // Swapping in about:blank and then tapping the tab already shown proves the tap does not
        // load the page again.
        activity.wv.loadUrl("about:blank");
        activity.m2Gud.performClick();
        assertEquals("about:blank", url(activity.wv));
    }

    @Test
    public void tabTapShowsItsPageSwapsIconsAndIsReopenedAtNextLaunch() {
        MainActivity activity = launch();
        activity.mFkat.performClick();

        assertEquals(FLIPKART, url(activity.wv2));
        assertEquals(View.VISIBLE, activity.wv2.getVisibility());
        assertEquals(View.GONE, activity.wv.getVisibility());
        assertEquals(View.GONE, activity.wv1.getVisibility());
        assertEquals(R.drawable.togud_no, icon(activity.m2Gud));
        assertEquals(R.drawable.amzn_no, icon(activity.mAmazon));
        assertEquals(R.drawable.fkt_color, icon(activity.mFkat));
        assertEquals(Color.parseColor("#2874F0"), activity.getWindow().getStatusBarColor());

        // A second launch reads the TABLOAD value saved by the tap, so Flipkart opens at once and
        // the 2Gud view stays unloaded.
        MainActivity next = launch();
        assertEquals(View.VISIBLE, next.wv2.getVisibility());
        assertEquals(FLIPKART, url(next.wv2));
        assertNull(url(next.wv));
    }

    @Test
    public void offlineLaunchShowsNoInternetUntilRetryOnline() {
        // TABLOAD "2" picks the Amazon tab (wv1), as the final asserts show; the online network
        // info is kept so it can be restored later.
        prefs().edit().putString(MainActivity.TABLOAD, "2").commit();
        NetworkInfo online = connectivity().getActiveNetworkInfo();
        setNetwork(null);
        MainActivity activity = launch();

        assertEquals(View.VISIBLE, activity.noIntLayout.getVisibility());
        assertEquals(View.GONE, activity.mWebViewLayout.getVisibility());
        assertEquals(View.GONE, activity.mBottomLayout.getVisibility());

        // A Retry while still offline only shows a toast and keeps the offline screen; once the
        // network is restored, Retry loads the saved tab.
        activity.mRetry.performClick();
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.noIntLayout.getVisibility());

        setNetwork(online);
        activity.mRetry.performClick();
        assertEquals(View.GONE, activity.noIntLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.mWebViewLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.wv1.getVisibility());
        assertEquals(AMAZON, url(activity.wv1));
    }

    @Test
    public void offlineTabTapShowsNoInternetAndLoadsOnNextTapOnline() {
        MainActivity activity = launch();
        NetworkInfo online = connectivity().getActiveNetworkInfo();
        setNetwork(null);
        activity.mAmazon.performClick();

        assertEquals(View.VISIBLE, activity.noIntLayout.getVisibility());
        assertNull(url(activity.wv1));
        // The tab is saved as "2" even though the offline tap loaded nothing, so the next online
        // tap loads Amazon.
        assertEquals("2", prefs().getString(MainActivity.TABLOAD, null));

        setNetwork(online);
        activity.mAmazon.performClick();
        assertEquals(AMAZON, url(activity.wv1));
    }

    @Test
    public void firstStoreTapAndLongPressPinThatStoresShortcut() {
        MainActivity activity = launch();
        activity.mAmazon.performClick();

        // With no counter stored, the first tap pins the shortcut and stores "0"; a long press
        // pins Flipkart at once and stores "50" for its counter.
        assertEquals("Amazon", pinned().get(0).getId());
        assertEquals("0", prefs().getString(MainActivity.AMNUM, null));

        activity.mFkat.performLongClick();
        assertEquals("Added to Homescreen", ShadowToast.getTextOfLatestToast());
        assertEquals(2, pinned().size());
        assertEquals("50", prefs().getString(MainActivity.FKNUM, null));
    }

    @Test
    public void counterCyclesFromFiftyToZeroOfferingTheShortcutOnlyAtFifty() {
        // Counter path: 49, then a tap gives 50 with no shortcut, then a tap at 50 offers the
        // shortcut and resets to "0".
        prefs().edit().putString(MainActivity.AMNUM, "49").commit();
        MainActivity activity = launch();

        activity.mAmazon.performClick();
        assertEquals("50", prefs().getString(MainActivity.AMNUM, null));
        assertTrue(pinned().isEmpty());

        activity.mAmazon.performClick();
        assertEquals("0", prefs().getString(MainActivity.AMNUM, null));
        assertEquals("Amazon", pinned().get(0).getId());
    }

    @Test
    public void savedStoreTabRestoredAtLaunchCountsATap() {
        // Restoring the Amazon tab at launch counts as a tap, taking the counter from 7 to 8.
        prefs().edit().putString(MainActivity.TABLOAD, "2").putString(MainActivity.AMNUM, "7").commit();
        MainActivity activity = launch();

        assertEquals(View.VISIBLE, activity.wv1.getVisibility());
        assertEquals(AMAZON, url(activity.wv1));
        assertEquals("8", prefs().getString(MainActivity.AMNUM, null));
    }

    @Test
    public void connectingNetworkCountsAsConnected() {
        // A network that is still CONNECTING counts as online and loads 2Gud; a DISCONNECTED one
        // shows the no-internet screen.
        setNetwork(network(NetworkInfo.State.CONNECTING, NetworkInfo.DetailedState.CONNECTING));
        assertEquals(TOOGUD, url(launch().wv));

        setNetwork(network(NetworkInfo.State.DISCONNECTED, NetworkInfo.DetailedState.DISCONNECTED));
        assertEquals(View.VISIBLE, launch().noIntLayout.getVisibility());
    }

    @Test
    public void backGoesBackInHistoryThenNeedsASecondPressToExit() {
        MainActivity activity = launch();
        // While the page has history, back calls goBack once; without history, the first press
        // only toasts and the second finishes the activity.
        shadowOf(activity.wv).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(activity.wv).getGoBackInvocations());

        shadowOf(activity.wv).setCanGoBack(false);
        activity.onBackPressed();
        assertEquals("Press again to Exit App", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pinnedShortcutOpensTheLiteStorePage() {
        launch().mAmazon.performClick();
        Intent shortcut = pinned().get(0).getIntent();
        // The shortcut intent targets the AmazonActivity subclass, whose constructor sets the URL;
        // building it with that intent supplies the title extra. The page is the first child of
        // android.R.id.content, where setContentView put the WebView.
        assertEquals(WebviewLiteActivity.AmazonActivity.class.getName(), shortcut.getComponent().getClassName());

        WebviewLiteActivity lite = Robolectric.buildActivity(WebviewLiteActivity.AmazonActivity.class, shortcut)
                .setup().get();
        assertEquals("Amazon", lite.getTitle());
        assertEquals(AMAZON, url((WebView) ((ViewGroup) lite.findViewById(android.R.id.content)).getChildAt(0)));
    }
}
