/*
 * Receives the WeChat SDK's answer to a payment request and passes it on to the web page. The SDK
 * parses the launching intent and calls onResp, which turns a payment response into a JavaScript
 * call on the registered MainActivity before the activity closes itself.
 */
package com.calmetro.calmetro.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.calmetro.calmetro.MainActivity;
import com.calmetro.calmetro.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private IWXAPI wxApi;
	private static MainActivity mMainActivity = null;
	
	/**
	 * Stores the main activity in a static field shared by every instance; until this runs, and
	 * whenever it stays null, payment results are only logged.
	 */
	public static void init(MainActivity activity) {
		mMainActivity = activity;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String wxAppId = getResources().getString(R.string.wx_appid);
        wxApi = WXAPIFactory.createWXAPI(this, wxAppId);
        wxApi.handleIntent(getIntent(), this);
    }
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}
	
	// 微信发送请求到第三方应用时，会回调到该方法
	public void onReq(BaseReq baseReq) {
		 Log.v("calmetro", "req:" + baseReq.getType());
		 finish();
	}
	
	// 第三方应用发送到微信的请求处理后的响应结果
	public void onResp(BaseResp baseResp) {
		Log.v("calmetro", "resp:" + baseResp.errCode);
		
		// 5: 微信支付的响应；进程被结束后重启时没有页面可通知
		if (baseResp.getType() == 5 && mMainActivity != null) {
			// Only errCode 0 runs wxpaySuccess() in the page; any other code, negative or
			// positive, runs wxpayFail().
			if (baseResp.errCode == 0) {
				//成功
				mMainActivity.callJs("wxpaySuccess();");
			} else {
				//失败
				mMainActivity.callJs("wxpayFail();");
			}
		}

		finish();
	}
	
}
