// Stand-in for Alibaba's push SDK (com.alibaba.sdk.android.push), which no registry here serves:
// a pushed message as MessageReceiver hands it on.
package com.alibaba.sdk.android.push.notification;

public class CPushMessage {

    private final String title;

    public CPushMessage(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
