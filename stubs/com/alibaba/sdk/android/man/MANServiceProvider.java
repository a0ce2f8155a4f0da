// Stand-in for Alibaba's mobile analytics SDK (com.alibaba.sdk.android.man), which no registry
// here serves.
package com.alibaba.sdk.android.man;

public class MANServiceProvider {

    private static final MANService service = new MANService();

    public static MANService getService() {
        return service;
    }
}
