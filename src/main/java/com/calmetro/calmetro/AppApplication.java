/*
 * Initializes the MAN analytics service once at application start, then turns off its crash
 * handler and its automatic page tracking.
 */
package com.calmetro.calmetro;

import android.app.Application;

import com.alibaba.sdk.android.man.MANService;
import com.alibaba.sdk.android.man.MANServiceProvider;

public class AppApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        MANService manService = MANServiceProvider.getService();
        manService.getMANAnalytics().init(this, getApplicationContext());
        manService.getMANAnalytics().turnOffCrashHandler();
        // MainActivity reports each page appearance and disappearance itself, in onResume and
        // onPause.
        manService.getMANAnalytics().turnOffAutoPageTrack();
    }
}
