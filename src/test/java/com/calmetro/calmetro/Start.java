package com.calmetro.calmetro;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app with Robolectric as its Android host and prints what the screen holds. Run by
 * name (see README), not part of the suite.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The update check answers from its own thread: wait for its word on the main looper.
        for (int i = 0; i < 100 && !ShadowLog.getLogsForTag("calmetro").toString().contains("update"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("web view: " + shadowOf((android.webkit.WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog == null) {
            System.out.println("dialog: none");
        } else {
            ShadowAlertDialog shadow = shadowOf(dialog);
            System.out.println("dialog: " + shadow.getTitle() + " / " + shadow.getMessage()
                    + " [" + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText()
                    + "] [" + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]");
        }
    }
}
