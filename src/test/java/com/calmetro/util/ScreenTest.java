package com.calmetro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.calmetro.calmetro.Host;
import com.calmetro.calmetro.MainActivity;
import com.calmetro.calmetro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** What the screen does, run as the page and the user run it. */
@RunWith(RobolectricTestRunner.class)
public class ScreenTest {

    private MainActivity activity;
    private CustomWebView webView;
    /**
     * The shadow fakes canGoBack and counts reload and goBack calls.
     */
    private ShadowWebView web;
    private CustomSwipeRefreshLayout refreshLayout;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = activity.findViewById(R.id.webview);
        web = shadowOf(webView);
        refreshLayout = activity.findViewById(R.id.refreshLayout);
    }

    /**
     * Sends one event at x 0 and the given y straight to the web view's onTouchEvent, so only the
     * web view's own tracking sees it.
     */
    private void touch(int action, int y) {
        long now = SystemClock.uptimeMillis();
        webView.onTouchEvent(MotionEvent.obtain(now, now, action, 0, y, 0));
    }

    /**
     * A full press, down then up, as a hardware key would deliver it.
     */
    private void pressBack() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void aLongPullAtTheTopRefreshes() {
        touch(MotionEvent.ACTION_DOWN, 100);
        touch(MotionEvent.ACTION_MOVE, 250);
        // A pull of 150 (100 to 250) still reports that the child can scroll, so no refresh yet.
        assertTrue(refreshLayout.canChildScrollUp());
        touch(MotionEvent.ACTION_MOVE, 450);
        // A pull of 350 (100 to 450) reports that it cannot, which lets the layout refresh.
        assertFalse(refreshLayout.canChildScrollUp());

        // A page scrolled down (by an upward swipe) keeps the pull from refreshing, until a refresh.
        touch(MotionEvent.ACTION_UP, 50);
        // The gesture ends at 50, above its start at 100, so the page now counts as scrolled down.
        assertTrue(refreshLayout.canChildScrollUp());
        refreshLayout.setRefreshing(true);
        // The test sets refreshing itself and calls onRefresh directly, as the layout would after
        // a pull.
        activity.onRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, web.getReloadInvocations());
        assertFalse(refreshLayout.isRefreshing());
        // After the reload the spinner has stopped and the scroll tracking is reset, so a pull at
        // the top can refresh again.
        assertFalse(refreshLayout.canChildScrollUp());
    }

    @Test
    public void backTwiceExitsAndBackWithHistoryGoesBack() {
        pressBack();
        // The first back with no history shows the exit toast instead of finishing.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        web.setCanGoBack(true);
        pressBack();
        // With history, back goes back and does not finish.
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        web.setCanGoBack(false);
        pressBack();
        // The toast from the first press still counts after the goBack in between, so this press
        // without history finishes.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theAppObjectSetsHeightAndSwitchesGoBack() {
        CustomWebView.JsInterface app = (CustomWebView.JsInterface) web.getJavascriptInterface("app");
        web.setCanGoBack(true);
        app.disableGoBack();
        pressBack();
        // After disableGoBack, back ignores the web view's history.
        assertEquals(0, web.getGoBackInvocations());
        app.enableGoBack();
        pressBack();
        assertEquals(1, web.getGoBackInvocations());

        touch(MotionEvent.ACTION_DOWN, 100);
        touch(MotionEvent.ACTION_MOVE, 450);
        app.setHeight(80);
        // After a 350 pull that would allow a refresh, setHeight(80) from the page makes the
        // layout report that the child can still scroll.
        assertTrue(refreshLayout.canChildScrollUp());
    }

    @Test
    public void pageCommandsAndLinks() {
        // os calls the named function with 'android' in single quotes.
        assertEquals("javascript:f('android')", Host.link(webView, "android://os;;f"));
        // A key never set comes back as the text (null) inside double quotes.
        assertEquals("javascript:f(\"(null)\")", Host.link(webView, "android://getKV;;token;;f"));
        Host.link(webView, "android://setKV;;token;;abc");
        // setKV writes into the "user" SharedPreferences under the given key.
        assertEquals("abc", activity.getSharedPreferences("user", Context.MODE_PRIVATE).getString("token", null));
        assertEquals("javascript:f(\"abc\")", Host.link(webView, "android://getKV;;token;;f"));
        // setKVC stores the value and then calls the named function with no arguments.
        assertEquals("javascript:done()", Host.link(webView, "android://setKVC;;user;;u1;;done"));
        assertEquals("u1", activity.getSharedPreferences("user", Context.MODE_PRIVATE).getString("user", null));

        Host.link(webView, "tel:10086");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        // A tel: link opens the dialer through ACTION_DIAL, not a page load.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        // An ordinary https link loads in the same web view.
        assertEquals("https://app.example/next", Host.link(webView, "https://app.example/next"));
    }

    @Test
    public void theFileChooserHandsThePickedImageToThePage() {
        // A one-slot holder, because the lambda needs a final reference and the callback hands
        // over a Uri array.
        final Uri[][] picked = new Uri[1][];
        WebChromeClient chrome = web.getWebChromeClient();
        Uri image = Uri.parse("content://media/external/images/media/1");

        // true means the client has taken over the callback and will answer it.
        assertTrue(chrome.onShowFileChooser(webView, value -> picked[0] = value, null));
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // Answering the chooser with data hands that Uri to the page.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(image));
        assertEquals(image, picked[0][0]);

        chrome.onShowFileChooser(webView, value -> picked[0] = value, null);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // A cancel answers the callback with null.
        assertNull(picked[0]);

        // A camera answers with no data: the photo is at the Uri the chooser handed it.
        chrome.onShowFileChooser(webView, value -> picked[0] = value, null);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        // The fallback file sits under a calmetro directory with an IMG_ name.
        assertTrue(picked[0][0].getPath().contains("/calmetro/IMG_"));

        // Before 5.0 the web view asks through openFileChooser, for a single Uri.
        final Uri[] one = new Uri[1];
        ((CustomWebView.MyWebChromeClient) chrome).openFileChooser((ValueCallback<Uri>) value -> one[0] = value);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(image));
        assertEquals(image, one[0]);
        ((CustomWebView.MyWebChromeClient) chrome).openFileChooser((ValueCallback<Uri>) value -> one[0] = value);
        // An answer with an empty intent also falls back to the camera file.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        assertTrue(one[0].getPath().contains("/calmetro/IMG_"));
    }
}
