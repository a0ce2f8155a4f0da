/*
 * Starts MainActivity once and follows both analytics paths through resume and pause. The session
 * is observed through the umeng_general_config preferences, which are written from another thread
 * and so are waited for. Page tracking is observed through the log lines under tag MAN.
 */
package com.calmetro.calmetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Umeng keeps its session in static fields, so this class starts the app once in its JVM. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void resumeAndPauseReachBothAnalytics() throws Exception {
        // setup() runs create, start and resume.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final SharedPreferences umeng = controller.get().getSharedPreferences("umeng_general_config", Context.MODE_PRIVATE);

        Host.until(() -> umeng.contains("session_start_time"));
        assertTrue(umeng.contains("session_start_time"));
        // While resumed the end time is still unset, so the 0 default comes back.
        assertEquals(0, umeng.getLong("session_end_time", 0));
        assertTrue(Host.logs("MAN").contains("page appear com.calmetro.calmetro.MainActivity\n"));

        controller.pause();
        // Pausing writes the end time asynchronously, hence the second wait.
        Host.until(() -> umeng.getLong("session_end_time", 0) > 0);
        assertTrue(umeng.getLong("session_end_time", 0) > 0);
        // The regex requires the disappear line to be the last MAN line, with any whole number of
        // milliseconds.
        assertTrue(Host.logs("MAN").matches("(?s).*page disappear com.calmetro.calmetro.MainActivity shown \\d+ ms\n"));
    }
}
