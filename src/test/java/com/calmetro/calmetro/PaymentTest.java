package com.calmetro.calmetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Base64;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.calmetro.calmetro.wxapi.WXEntryActivity;
import com.calmetro.calmetro.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

/** Payments and shares, each started by the page's link and ended by what the page is told. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    /** Alipay paid: a test-only answer, as the stand-in always answers unpaid. */
    @Implements(PayTask.class)
    public static class PaidPayTask {
        /**
         * Static so the test can read the order after the pay thread has passed it in.
         */
        static String orderInfo;

        @Implementation
        public String pay(String orderInfo, boolean isShowPayLoading) {
            PaidPayTask.orderInfo = orderInfo;
            // 9000 is the one status AlixPay treats as paid.
            return "resultStatus={9000};memo={};result={}";
        }
    }

    private MainActivity activity;
    private WebView webView;

    @Before
    public void setUp() {
        // A fresh activity per test, so the page's last URL starts from this start's load.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = activity.findViewById(R.id.webview);
    }

    private static String base64(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * After the command come the order id, subject, body and fee, then the notify URL and the key,
     * both base64. The key field is base64 of the base64 PKCS#8 text, so AlixPay still receives
     * base64 text.
     */
    private void alipay(String privateKey) throws Exception {
        Host.link(webView, "android://alipay;;T1001;;月票;;一个月;;0.01;;"
                + base64("https://app.example/notify".getBytes()) + ";;" + base64(privateKey.getBytes()));
        // The answer comes from the pay thread through the main looper, so the test waits until a
        // javascript:alipay callback has loaded.
        Host.until(() -> Host.lastUrl(webView).startsWith("javascript:alipay"));
    }

    @Test
    @Config(shadows = PaidPayTask.class, instrumentedPackages = "com.alipay.sdk")
    public void alipaySignsTheOrderAndTellsThePageItIsPaid() throws Exception {
        // A fresh pair per run; only its public half is needed later, to verify.
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        alipay(base64(keys.getPrivate().getEncoded()));

        assertEquals("javascript:alipaySuccess();", Host.lastUrl(webView));
        String order = PaidPayTask.orderInfo;
        int at = order.indexOf("&sign=\"");
        assertTrue(order.substring(0, at).contains("&out_trade_no=\"T1001\"&subject=\"月票\""));
        assertTrue(order.endsWith("\"&sign_type=\"RSA\""));
        // at + 7 skips the seven characters of &sign=". The value runs to the next quote and is
        // URL-decoded back to base64 before verifying.
        String sign = URLDecoder.decode(order.substring(at + 7, order.indexOf('"', at + 7)), "UTF-8");
        Signature verify = Signature.getInstance("SHA1WithRSA");
        verify.initVerify(keys.getPublic());
        // Verifies over exactly the prefix before &sign=", the same bytes AlixPay signed.
        verify.update(order.substring(0, at).getBytes("UTF-8"));
        assertTrue(verify.verify(Base64.decode(sign, Base64.DEFAULT)));
    }

    @Test
    public void alipayUnpaidOrUnsignedTellsThePageItFailed() throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        // Without PaidPayTask the answer is not 9000, so the page hears alipayFail().
        alipay(base64(keys.getPrivate().getEncoded()));
        assertEquals("javascript:alipayFail();", Host.lastUrl(webView));

        // Clearing the last URL makes the next wait need a new callback instead of passing on the
        // first fail.
        webView.loadUrl("about:blank");
        // sign() fails on this text, so failure is reported from the caller's thread and logged.
        alipay("not a key");
        assertEquals("javascript:alipayFail();", Host.lastUrl(webView));
        assertTrue(Host.logs("calmetro").contains("alipay sign failed"));
    }

    @Test
    public void wxpayAnswersThroughThePayEntryActivity() {
        // The test never reads these fields. It only needs the pay request to end in a started
        // WXPayEntryActivity intent to play back as the answer.
        Host.link(webView, "android://wxpay;;1900000109;;1700000000;;n0nce;;Sign=WXPay;;C380BEC2;;wx201410272009395522657a690389285100");
        Intent answer = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());

        // Without an error code extra the answer counts as unpaid.
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).create();
        assertEquals("javascript:wxpayFail();", Host.lastUrl(webView));

        // Only a test pays: WeChat's errCode 0.
        Robolectric.buildActivity(WXPayEntryActivity.class, answer.putExtra(WXAPIFactory.EXTRA_ERR_CODE, 0)).create();
        assertEquals("javascript:wxpaySuccess();", Host.lastUrl(webView));

        // An answer that finds no page (its process was ended meanwhile) still ends the activity.
        WXPayEntryActivity.init(null);
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, answer).create().get().isFinishing());
    }

    @Test
    public void shareWeiXinAnswersThroughTheEntryActivity() {
        // A 4x4 bitmap compressed to PNG bytes serves as the share's thumbnail.
        Bitmap thumb = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Fields in order: the base64 link, the transaction id share1, the base64 title, the
        // base64 description, the base64 PNG, then 1.
        Host.link(webView, "android://shareWeiXin;;" + base64("https://app.example/share".getBytes()) + ";;share1;;"
                + base64("标题".getBytes()) + ";;" + base64("描述".getBytes()) + ";;" + base64(png.toByteArray()) + ";;1");

        Intent answer = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        // The transaction id from the link travels as the intent's EXTRA_TRANSACTION.
        assertEquals("share1", answer.getStringExtra(WXAPIFactory.EXTRA_TRANSACTION));
        // The entry activity finishes as soon as it is created with the answer.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer).create().get().isFinishing());
    }
}
