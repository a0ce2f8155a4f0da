// Stand-in for Alibaba's mobile analytics SDK (com.alibaba.sdk.android.man), which no registry
// here serves. It keeps its settings and logs them; it sends nothing.
package com.alibaba.sdk.android.man;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class MANAnalytics {

    static final String TAG = "MAN";

    private boolean crashHandler = true;
    private boolean autoPageTrack = true;

    public void init(Application application, Context context) {
        Log.i(TAG, "init " + context.getPackageName());
    }

    public void turnOffCrashHandler() {
        crashHandler = false;
        Log.i(TAG, "crash handler " + crashHandler);
    }

    public void turnOffAutoPageTrack() {
        autoPageTrack = false;
        Log.i(TAG, "auto page track " + autoPageTrack);
    }
}
