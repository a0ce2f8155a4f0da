/*
 * Alibaba Cloud push callbacks, as a subclass of the SDK's MessageReceiver, where each of the four
 * overrides only writes a debug log under the tag "calmetro". The class keeps no state and does
 * nothing else with the messages or notifications it receives.
 */
package com.calmetro.util.alipush;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.Map;

/**
 * 阿里云推送消息接收器
 */

public class MyMessageReceiver extends MessageReceiver {

    /**
     * 接收普通消息的回调
     *
     * @param cPushMessage 消息实体
     */
    @Override
    public void onMessage(Context context, CPushMessage cPushMessage) {
        // If cPushMessage is null, the resulting exception is caught here and logged instead of
        // escaping the callback.
        try {
            Log.d("calmetro","收到一条推送消息 ： " + cPushMessage.getTitle());
        }catch (Exception e){
            Log.d("calmetro",e.toString());
        }
    }

    /**
     * 收到通知的回调方法
     *
     * @param extraMap 自定义参数键值对
     */
    @Override
    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        if (extraMap != null) {
            // The entry type is raw, so keys and values are joined into the log line through
            // string concatenation, one line per pair.
            for (Map.Entry entry : extraMap.entrySet()) {
                Log.d("calmetro","@Get diy param : Key=" + entry.getKey() + " , Value="
                        + entry.getValue());
            }
        } else {
            Log.d("calmetro","@收到通知 && 自定义消息为空");
        }
        // The title is logged whether or not extras were present.
        Log.d("calmetro","收到一条推送通知 ： " + title);
    }

    /**
     * 通知的回调方法 - 用户点击了通知
     *
     * @param title    标题
     * @param summary  内容
     * @param extraMap 额外字段
     */
    @Override
    public void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        // Here the extras come as one String, logged unparsed.
        Log.d("calmetro","onNotificationOpened ： " + " " + ": " + title + " : " + summary + " : " + extraMap);
    }

    /**
     * 通知删除回调
     *
     * @param messageId 删除通知的messageId
     */
    @Override
    public void onNotificationRemoved(Context context, String messageId) {
        Log.d("calmetro","onNotificationRemoved ： " + messageId);
    }
}
