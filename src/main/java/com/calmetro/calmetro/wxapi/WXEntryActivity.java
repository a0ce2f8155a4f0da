/*
 * Receives callbacks from the WeChat SDK when WeChat returns to the app. Whenever the activity is
 * created or handed a new intent, it passes that intent to the SDK, which calls back onReq or
 * onResp; both only log the event and close the activity.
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

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private IWXAPI wxApi;
	private static MainActivity mMainActivity = null;
	
	public static void init(MainActivity activity) {
		mMainActivity = activity;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// setIntent above keeps getIntent in step with this newest intent; the SDK parses it and
		// calls onReq or onResp on this same object.
		wxApi.handleIntent(intent, this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String wxAppId = getResources().getString(R.string.wx_appid);
        wxApi = WXAPIFactory.createWXAPI(this, wxAppId);
        wxApi.handleIntent(getIntent(), this);
    }
	
	// 微信发送请求到第三方应用时，会回调到该方法
	public void onReq(BaseReq baseReq) {
		Log.v("calmetro", "req:" + baseReq.getType());
		finish();
	}
	
	// 第三方应用发送到微信的请求处理后的响应结果
	public void onResp(BaseResp baseResp) {
		Log.v("calmetro", "resp:" + baseResp.errCode);
		finish();
	}
	
}
