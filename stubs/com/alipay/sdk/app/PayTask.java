// Stand-in for Alipay's SDK (com.alipay.sdk.app.PayTask), which no registry here serves.
// Alipay is a billing service: this stand-in takes no money and always answers unpaid.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Blocks as the real one does until the payment ends; here it ends at once, unpaid. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        Log.v("PayTask", "pay:" + orderInfo);
        return "resultStatus={6001};memo={unpaid: stand-in};result={}";
    }
}
