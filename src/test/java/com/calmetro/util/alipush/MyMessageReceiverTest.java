/*
 * Sends the push library's broadcast actions to this app only and checks the receiver's log lines
 * under "calmetro". They must show each broadcast handled, in the order sent. The broadcasts are
 * two notifications, one with an extras Bundle and one without, a custom message, an opened
 * notification and a removed notification.
 */
package com.calmetro.util.alipush;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.calmetro.calmetro.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyMessageReceiverTest {

    @Test
    public void pushedMessagesAndNotificationsReachTheReceiver() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle extras = new Bundle();
        // The page=news pair yields the "@Get diy param" line, logged before the first
        // notification's title line.
        extras.putString("page", "news");
        // As the push service sends them: to this app alone.
        app.sendBroadcast(new Intent(MessageReceiver.ACTION_NOTIFICATION).setPackage(app.getPackageName())
                .putExtra("title", "通知一").putExtra("summary", "s").putExtra("extras", extras));
        // With no extras, the line about empty custom content is logged before this notification's
        // title line.
        app.sendBroadcast(new Intent(MessageReceiver.ACTION_NOTIFICATION).setPackage(app.getPackageName())
                .putExtra("title", "通知二"));
        app.sendBroadcast(new Intent(MessageReceiver.ACTION_MESSAGE).setPackage(app.getPackageName())
                .putExtra("title", "消息"));
        // Here extras is a JSON string, logged as is after an empty field, hence the double space
        // after the first colon.
        app.sendBroadcast(new Intent(MessageReceiver.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName())
                .putExtra("title", "通知一").putExtra("summary", "s").putExtra("extras", "{\"page\":\"news\"}"));
        app.sendBroadcast(new Intent(MessageReceiver.ACTION_NOTIFICATION_REMOVED).setPackage(app.getPackageName())
                .putExtra("messageId", "m42"));
        // Robolectric queues the broadcasts on the main looper, so nothing is delivered until it
        // idles.
        shadowOf(Looper.getMainLooper()).idle();

        // Exact equality also requires that nothing else logs under "calmetro" during this test.
        assertEquals("@Get diy param : Key=page , Value=news\n"
                + "收到一条推送通知 ： 通知一\n"
                + "@收到通知 && 自定义消息为空\n"
                + "收到一条推送通知 ： 通知二\n"
                + "收到一条推送消息 ： 消息\n"
                + "onNotificationOpened ：  : 通知一 : s : {\"page\":\"news\"}\n"
                + "onNotificationRemoved ： m42\n", Host.logs("calmetro"));
    }
}
