/*
 * Checks what a single start of MainActivity sets up: analytics init, the web view's place in the
 * layout, its settings, the "app" JavaScript object, both clients and the first URL loaded. It
 * reads these through the MAN log and Robolectric's ShadowWebView.
 */
package com.calmetro.calmetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebSettings;

import com.calmetro.util.CustomSwipeRefreshLayout;
import com.calmetro.util.CustomWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startSetsUpAnalyticsAndLoadsTheWebApp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The three lines must be consecutive and in this order: init, then crash handler off,
        // then auto page tracking off.
        assertTrue(Host.logs("MAN").contains("init com.calmetro.calmetro\ncrash handler false\nauto page track false\n"));
        CustomWebView webView = activity.findViewById(R.id.webview);
        assertTrue(webView.getParent() instanceof CustomSwipeRefreshLayout);
        WebSettings settings = webView.getSettings();
        assertTrue(settings.getJavaScriptEnabled());
        // Form data and passwords are not saved, while DOM storage and the database are on.
        assertFalse(settings.getSaveFormData());
        assertFalse(settings.getSavePassword());
        assertTrue(settings.getDomStorageEnabled());
        assertTrue(settings.getDatabaseEnabled());
        ShadowWebView shadow = shadowOf(webView);
        assertNotNull(shadow.getJavascriptInterface("app"));
        assertNotNull(shadow.getWebViewClient());
        assertNotNull(shadow.getWebChromeClient());
        // The first URL carries os, app_os_type and app_version as query parameters, so a change
        // to the app's version name changes this expectation.
        assertEquals("https://app.example/?os=android&app_os_type=android&app_version=2.3.1", shadow.getLastLoadedUrl());
    }
}
