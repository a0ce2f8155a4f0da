package com.calmetro.calmetro;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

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
        Host.until(() -> Host.logs("calmetro").contains("update"));
        System.out.println("web view: " + Host.lastUrl(activity.findViewById(R.id.webview)));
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
