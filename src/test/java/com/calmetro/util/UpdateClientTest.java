package com.calmetro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.calmetro.calmetro.MainActivity;
import com.calmetro.calmetro.Host;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class UpdateClientTest {

    private HttpServer server;
    private String answer;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, read back through getAddress().getPort().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/update.json", exchange -> {
            // answer is read at request time, so each test sets it just before check().
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The start's own check fails first: url_update names a server that tests don't run.
        Host.until(() -> Host.logs("calmetro").contains("update check failed"));
    }

    @After
    public void tearDown() {
        // stop(0) closes at once, without waiting for open exchanges.
        server.stop(0);
    }

    private void check() throws InterruptedException {
        // Counts log lines before the check, so either the "update:" line or the failure line ends
        // the wait.
        final int before = ShadowLog.getLogsForTag("calmetro").size();
        new UpdateClient(activity, "http://127.0.0.1:" + server.getAddress().getPort() + "/update.json")
                .check(UpdateClient.CheckType.Automatic);
        Host.until(() -> ShadowLog.getLogsForTag("calmetro").size() > before);
    }

    @Test
    public void aNewerVersionIsOfferedAndItsAcceptOpensTheDownload() throws Exception {
        // 232 against an installed 231 is newer, so the dialog appears.
        answer = "{\"versionCode\": 232, \"versionName\": \"2.3.2\", \"url\": \"http://127.0.0.1/calmetro-2.3.2.apk\"}";
        check();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("2.3.2"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The click's intent is started through the main looper, so the looper runs before the
        // started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://127.0.0.1/calmetro-2.3.2.apk", download.getDataString());
    }

    @Test
    public void theSameVersionOrAnUnreachableServerShowsNothing() throws Exception {
        answer = "{\"versionCode\": 231, \"versionName\": \"2.3.1\", \"url\": \"http://127.0.0.1/calmetro-2.3.1.apk\"}";
        check();
        // Both sides equal, so no dialog follows.
        assertTrue(Host.logs("calmetro").contains("update:231->231"));

        server.stop(0);
        // With the server stopped the connection fails, which adds a second failure line after the
        // start's own.
        check();
        assertTrue(Host.logs("calmetro").matches("(?s).*update check failed.*update check failed.*"));
        // No dialog appeared anywhere in this test.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
