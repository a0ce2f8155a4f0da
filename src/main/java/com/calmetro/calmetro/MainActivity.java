/*
 * Hosts the app's single web view: it loads the main page, wires pull-to-refresh, and bridges
 * back-key handling, JavaScript calls and WeChat SDK requests between the page and native code.
 * onCreate creates the WeChat API object, then init runs the update check, hands this activity to
 * the command, entry and pay-entry helpers, sets up the web view and refresh layout, and loads the
 * page. Back handling reads two shared fields, bCanBack and nKeyBackType, which callers change
 * through the public enable, disable and setter methods. Resume and pause report the page to two
 * analytics services.
 */
package com.calmetro.calmetro;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.alibaba.sdk.android.man.MANService;
import com.alibaba.sdk.android.man.MANServiceProvider;
import com.calmetro.calmetro.wxapi.WXEntryActivity;
import com.calmetro.calmetro.wxapi.WXPayEntryActivity;
import com.calmetro.util.CmdInterface;
import com.calmetro.util.CustomSwipeRefreshLayout;
import com.calmetro.util.CustomWebView;
import com.calmetro.util.UpdateClient;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

public class MainActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * The query parameters tell the page that it runs inside the Android app and which app version
     * hosts it.
     */
    private static final String MAIN_URL = "https://app.example/?os=android&app_os_type=android&app_version=2.3.1";

    private CustomWebView webView = null;
    private CustomSwipeRefreshLayout refreshLayout = null;
    /**
     * It is created with the activity on the main thread, so its messages run there and may touch
     * the refresh layout.
     */
    private RefreshHandler refreshHandler = new RefreshHandler();

    private IWXAPI wxApi;

    /**
     * Chooses who handles Back: key_back_native steps back through the web view history, and
     * key_back_web asks the page's own goBack function.
     */
    private enum backType {
        key_back_native,
        key_back_web,
    }

    private backType nKeyBackType = backType.key_back_native;
    /**
     * When false, Back presses that reach onBackPressed are ignored.
     */
    private boolean bCanBack = true;
    class RefreshHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 0, sent by onRefresh, hides the refresh spinner; other codes are
                // ignored.
                case 0:
                    refreshLayout.setRefreshing(false);
                    break;
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Log.v("calmetro", "main activity");

        String wxAppId = getResources().getString(R.string.wx_appid);
        // It is created before init, so wxPayReq, wxSendReq and wxSendResp already have an API
        // object once the helpers and page are running.
        wxApi = WXAPIFactory.createWXAPI(this, wxAppId);

        //检查App是否需要更新
        init();
    }

    protected void onResume() {
        Log.v("calmetro", "onResume");
        super.onResume();
        MobclickAgent.onResume(this);
        MANService manService = MANServiceProvider.getService();
        // This must pair with pageDisAppear in onPause, because automatic page tracking is turned
        // off in AppApplication.
        manService.getMANPageHitHelper().pageAppear(this);
    }

    protected void onPause() {
        Log.v("calmetro", "onPause");
        super.onPause();
        MobclickAgent.onPause(this);
        MANService manService = MANServiceProvider.getService();
        manService.getMANPageHitHelper().pageDisAppear(this);
    }

    @Override
    public void onBackPressed() {
        if(bCanBack == true) {
            switch (nKeyBackType) {
                case key_back_native:
                    // With no history, nothing happens here; leaving the app is handled in
                    // onKeyDown.
                    if (webView.canGoBack() == true) {
                        webView.goBack();
                    }
                    break;
                case key_back_web:
                    // Hands navigation to the loaded page, which must define a global goBack
                    // function.
                    webView.loadUrl("javascript:goBack()");
                    break;
                default:
                    super.onBackPressed();
                    break;
            }
        }
    }

    /**
     * Time in milliseconds of the last first Back press on the root page; zero means there has
     * been none yet.
     */
    private long nExitTime = 0;
    // Back pressed twice within two seconds on the first page exits the app
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            // With history, the key falls through to the default handling, which leads to
            // onBackPressed.
            if (webView.canGoBack() == true) {
            } else {
                // Example: nExitTime is 0 and a press comes at 10000 ms, so 10000 > 2000 shows the
                // toast and stores 10000; a second press at 11500 gives 1500, which finishes the
                // activity.
                if (System.currentTimeMillis() - nExitTime > 2000) {
                    Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    nExitTime = System.currentTimeMillis();
                } else {
                    MobclickAgent.onKillProcess(this);
                    finish();
                }
                // Consuming the key keeps onBackPressed from running while the root page is shown.
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onRefresh() {
        Log.v("calmetro", "flush");
        // The spinner is cleared by a queued message right after the reload starts, not when the
        // page finishes loading.
        webView.reload();
        webView.resetCanSwipeRefreshChildScrollUp();
        refreshHandler.sendEmptyMessage(0);
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to the web view, and super is not called.
        webView.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Order matters: the web view needs init before it loads, and the refresh layout asks the web
     * view whether it can scroll up before it allows a pull.
     */
    private void init() {
        String urlUpdate = getResources().getString(R.string.url_update);
        UpdateClient update = new UpdateClient(this, urlUpdate);
        update.check(UpdateClient.CheckType.Automatic);

        // Each helper gets this activity before the page is loaded.
        CmdInterface.init(this);
        WXEntryActivity.init(this);
        WXPayEntryActivity.init(this);

        webView = findViewById(R.id.webview);
        webView.init(this);

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);

        refreshLayout.setCanChildScrollUpCallback(webView);

        webView.loadUrl(MAIN_URL);
    }

    private void requestAllPermissions() {
        if(shouldAskPermission() == true ) {
            String[] permissions = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CALL_PHONE
            };
        } else {
            init();
        }
    }


    /**
     * Android6.0之后需要动态申请权限
     */
    private boolean shouldAskPermission() {
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    public void enableGoBack() { bCanBack = true; };
    public void disableGoBack() { bCanBack = false; };

    public backType getKeyBackType() { return nKeyBackType; }
    public void setKeyBackType(backType type){
        // A null type leaves the current back type unchanged.
        if(backType.key_back_native == type || backType.key_back_web == type) {
            nKeyBackType = type;
        }
    }

    /**
     * webView is set only in init, so this works only after onCreate.
     */
    public void callJs(String cmd) {
        webView.callJs(cmd);
    }

    public void wxPayReq(final PayReq req) {
        wxApi.sendReq(req);
    }

    public void wxSendReq(final SendMessageToWX.Req req) {
        wxApi.sendReq(req);
    }

    public void wxSendResp(final SendMessageToWX.Resp res) {
        wxApi.sendResp(res);
    }

}
