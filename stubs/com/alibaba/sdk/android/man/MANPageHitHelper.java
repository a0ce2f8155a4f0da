// Stand-in for Alibaba's mobile analytics SDK (com.alibaba.sdk.android.man), which no registry
// here serves. It logs each page with how long it was shown; it sends nothing.
package com.alibaba.sdk.android.man;

import android.app.Activity;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MANPageHitHelper {

    private final Map<String, Long> shownSince = new HashMap<String, Long>();

    public void pageAppear(Activity activity) {
        String page = activity.getClass().getName();
        shownSince.put(page, SystemClock.elapsedRealtime());
        Log.i(MANAnalytics.TAG, "page appear " + page);
    }

    public void pageDisAppear(Activity activity) {
        String page = activity.getClass().getName();
        Long since = shownSince.remove(page);
        if (since == null) {
            return;
        }
        Log.i(MANAnalytics.TAG, "page disappear " + page + " shown " + (SystemClock.elapsedRealtime() - since) + " ms");
    }
}
