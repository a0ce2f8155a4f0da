/*
 * Signs the order string first, on the caller's thread, so a bad key reports alipayFail() at once
 * and no payment starts. Only after signing does it hand the signed string to PayTask on a new
 * thread. The page hears the outcome only through MainActivity.callJs: alipaySuccess() when the
 * answer contains resultStatus={9000}, and alipayFail() for a null or any other answer.
 */
package com.calmetro.calmetro;

import android.util.Base64;
import android.util.Log;

import com.alipay.sdk.app.PayTask;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝支付: builds the mobile order, signs it with the merchant's RSA key and pays it through
 * Alipay's SDK; the page hears alipaySuccess() or alipayFail().
 */
public class AlixPay {

	private MainActivity mMainActivity = null;

	public AlixPay(MainActivity activity) {
		mMainActivity = activity;
	}

	public void pay(String orderId, String subject, String body, String totalFee, String notifyUrl, String privateKey) {
		String partner = mMainActivity.getResources().getString(R.string.alipay_partner);
		String seller = mMainActivity.getResources().getString(R.string.alipay_seller);
		// The signature covers this exact string, byte for byte, so the field order and quoting
		// are fixed before sign() runs. The test verifies the signature over everything before
		// &sign=".
		String order = "partner=\"" + partner + "\""
				+ "&seller_id=\"" + seller + "\""
				+ "&out_trade_no=\"" + orderId + "\""
				+ "&subject=\"" + subject + "\""
				+ "&body=\"" + body + "\""
				+ "&total_fee=\"" + totalFee + "\""
				+ "&notify_url=\"" + notifyUrl + "\""
				+ "&service=\"mobile.securitypay.pay\""
				+ "&payment_type=\"1\""
				+ "&_input_charset=\"utf-8\"";

		final String payInfo;
		try {
			// sign and sign_type are appended after signing, so they are not part of the signed
			// content.
			payInfo = order + "&sign=\"" + sign(order, privateKey) + "\"&sign_type=\"RSA\"";
		} catch (Exception e) {
			// Any decode, key or signing error lands here, is logged, and ends pay() without
			// starting the thread.
			Log.e("calmetro", "alipay sign failed: " + e);
			mMainActivity.callJs("alipayFail();");
			return;
		}

		// PayTask blocks until Alipay answers, so it runs off the main thread; callJs posts back.
		new Thread(new Runnable() {
			public void run() {
				PayTask payTask = new PayTask(mMainActivity);
				// The second argument is PayTask's flag for showing its loading indicator.
				String result = payTask.pay(payInfo, true);
				Log.v("calmetro", "alipay:" + result);
				// Only status 9000 counts as paid; a null answer or any other status goes to
				// alipayFail().
				if (result != null && result.contains("resultStatus={9000}")) {
					mMainActivity.callJs("alipaySuccess();");
				} else {
					mMainActivity.callJs("alipayFail();");
				}
			}
		}).start();
	}

	/**
	 * privateKey must be base64 of a PKCS#8 RSA key. The SHA1withRSA signature over the UTF-8
	 * bytes is base64'd on one line (NO_WRAP), then URL-encoded so its +, / and = survive inside
	 * the order string.
	 */
	private static String sign(String content, String privateKey) throws Exception {
		PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
		PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
		Signature signature = Signature.getInstance("SHA1WithRSA");
		signature.initSign(key);
		signature.update(content.getBytes("UTF-8"));
		return URLEncoder.encode(Base64.encodeToString(signature.sign(), Base64.NO_WRAP), "UTF-8");
	}
}
