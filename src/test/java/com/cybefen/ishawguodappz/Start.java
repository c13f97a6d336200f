package com.cybefen.ishawguodappz;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts MainActivity as a device would, with Robolectric standing in for the device, and prints
 * what the screen shows. Not a test: surefire's name patterns leave it out; the README runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(Start.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (activity.noIntLayout.getVisibility() == View.VISIBLE) {
            System.out.println("No internet screen, with Retry");
            return;
        }
        for (WebView webView : new WebView[] {activity.wv, activity.wv1, activity.wv2}) {
            if (webView.getVisibility() == View.VISIBLE) {
                System.out.println("Showing " + shadowOf(webView).getLastLoadedUrl());
            }
        }
    }
}
