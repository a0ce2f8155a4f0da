/*
 * Runs commands sent by the web page as arrays of strings, picking a handler first by the array's
 * length and then by its first element, the command name. Handlers read or write the private
 * "user" SharedPreferences, start an Alipay or WeChat payment, or share a web page to WeChat. They
 * report back by building a JavaScript call from a callback name carried in the command and
 * passing it to MainActivity.callJs. init must run first, because every handler that touches
 * preferences, payments or the page goes through the static activity.
 */
package com.calmetro.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import com.calmetro.calmetro.AlixPay;
import com.calmetro.calmetro.MainActivity;
import com.calmetro.calmetro.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;

import org.json.JSONObject;

public class CmdInterface {
	
	private static MainActivity mMainActivity = null;
	
	public static void init(MainActivity activity) {
		mMainActivity = activity;
	}
	
	/**
	 * Arrays shorter than two or longer than seven elements fall through the switch and are
	 * ignored, and so is an unknown command name at a known length.
	 */
	public static void parse(String[] list) {
		int len = list.length;
		
		switch(len) {
		case 2:
			cmd2(list);
			break;
		case 3:
			cmd3(list);
			break;
		case 4:
			cmd4(list);
			break;
		case 5:
			cmd5(list);
			break;
		case 6:
			cmd6(list);
			break;
		case 7:
			cmd7(list);
			break;
		}
	}

	private static void cmd2(String[] list) {
		String cmd = list[0];
		
		if (cmd.equals("os")) {
			String function = list[1];
			// For example, {"os", "setOs"} runs setOs('android') in the page.
			String url = function + "(\'android\')";
			mMainActivity.callJs(url);
			Log.v("calmetro", "os:" + function);
		} else if (cmd.equals("back")) {
			
		} else if (cmd.equals("camera")) {
			//拍照
			Log.v("calmetro", "camera");
		} else if (cmd.equals("selectPhoto")) { 
			//选单张图片
			Log.v("calmetro", "selectPhoto");
		} else if (cmd.equals("selectPhotoMultiple")){
			//选多个图片
			Log.v("calmetro", "selectPhotoMultiple");
		}
	}
	
	private static void cmd3(String[] list) {
		String cmd = list[0];
		
		if (cmd.equals("getKV")) {
			String k = list[1];
			String function = list[2];
			SharedPreferences sharedPref = mMainActivity.getSharedPreferences("user", Context.MODE_PRIVATE);
			// A missing key yields the literal text "(null)" rather than a JavaScript null; quote
			// turns it into a JSON string literal, so getKV with key token and callback cb runs
			// cb("(null)") when nothing is stored.
			String v = sharedPref.getString(k, "(null)");
			String url = function + "(" + JSONObject.quote(v) + ")";
			mMainActivity.callJs(url);
			Log.v("calmetro", "getKV:" + k + "," + v + "," + function);
		} else if (cmd.equals("setKV")) {
			String k = list[1];
			String v = list[2];
			SharedPreferences sharedPref = mMainActivity.getSharedPreferences("user", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putString(k, v);
			// commit blocks until the value has been written to storage.
			editor.commit();
			Log.v("calmetro", "setKV:" + k + "," + v);
		}
	}
	
	private static void cmd4(String[] list) {
		String cmd = list[0];
		
		if (cmd.equals("setKVC")) {
			String k = list[1];
			String v = list[2];
			String func = list[3];
			SharedPreferences sharedPref = mMainActivity.getSharedPreferences("user", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putString(k, v);
			editor.commit();
			// The write is the same as setKV, but after the commit the named page function is
			// called with no arguments so the page knows the value is stored.
			String url = func + "()";
			mMainActivity.callJs(url);
			Log.v("calmetro", "setKVC:" + k + "," + v + "," + func);
		}
		
	}
	
	private static void cmd5(String[] list) {
		String cmd = list[0];
	}
	
	private static void cmd6(String[] list) {
		String cmd = list[0];
	}
	
	private static void cmd7(String[] list) {
		String cmd = list[0];
		
		if (cmd.equals("alipay")) {
			String str_orderId = list[1];
			String str_subject = list[2];
			String str_body = list[3];
			String str_totalFee = list[4];
			String str_notifyUrl = list[5];
			String str_privateKey = list[6];
			// The notify URL and private key arrive Base64-encoded, while the order id, subject,
			// body and fee are passed on as given; new String decodes the bytes with the
			// platform's default charset.
			String notifyUrl = new String(Base64.decode(str_notifyUrl, Base64.DEFAULT));
			String privateKey = new String(Base64.decode(str_privateKey, Base64.DEFAULT));
			
			AlixPay alixpay = new AlixPay(mMainActivity);
			alixpay.pay( str_orderId, str_subject, str_body, str_totalFee, notifyUrl, privateKey );
		} else if (cmd.equals("wxpay")) {
			String str_partnerid = list[1];
			String str_timestamp = list[2];
			String str_noncestr = list[3];
			String str_package = list[4];
			String str_sign = list[5];
			// The element order is partner id, timestamp, nonce, package, sign, and the prepay id
			// last.
			String str_prepayid = list[6];
			
			PayReq req = new PayReq();
			// The app id comes from the same wx_appid resource that the WeChat entry activities
			// register with.
			req.appId = mMainActivity.getResources().getString(R.string.wx_appid);
			req.partnerId = str_partnerid;
			req.prepayId = str_prepayid;
			req.nonceStr = str_noncestr;
			req.timeStamp = str_timestamp;
			req.packageValue = str_package;
			req.sign = str_sign;
			mMainActivity.wxPayReq(req);
		} else if (cmd.equals("shareWeiXin")) {
			String url = list[1];
			String transaction = list[2];
			String str_title = list[3];
			String str_description = list[4];
			String str_thumb= list[5];
			String scene = list[6];
			
			// The URL, title, description and thumbnail are all Base64-decoded; if the thumbnail
			// bytes are not an image BitmapFactory can read, thumb is null.
			url = new String(Base64.decode(url, Base64.DEFAULT));
			String title = new String(Base64.decode(str_title, Base64.DEFAULT));
			String description = new String(Base64.decode(str_description, Base64.DEFAULT));
			byte[] decodedThumb = Base64.decode(str_thumb, Base64.DEFAULT);
			Bitmap thumb = BitmapFactory.decodeByteArray(decodedThumb, 0, decodedThumb.length);
			// scene must be a decimal integer; anything else throws NumberFormatException, which
			// CustomWebView's URL handler catches and prints.
			int s = Integer.parseInt(scene);
			
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = title;
			msg.description = description;
			msg.setThumbImage(thumb);
											
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = transaction;
			req.message = msg;
			req.scene = s;
			mMainActivity.wxSendReq(req);
		}
	}
}
