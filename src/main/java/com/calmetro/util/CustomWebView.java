/*
 * Hosts the app's web page and links it to native code. The page reaches native code in two ways:
 * through the methods of the "app" JavaScript object, and by navigating to "android:" URLs, which
 * are split into command arrays for CmdInterface. Native code answers through callJs. Touch
 * tracking in yOffset and bEnableFlush tells the surrounding swipe-refresh layout when a refresh
 * may start. File inputs open an image or camera chooser through the activity, and
 * onActivityResult then hands the chosen URI back to the waiting callback.
 */
package com.calmetro.util;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calmetro.calmetro.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CustomWebView extends WebView implements CustomSwipeRefreshLayout.CanChildScrollUpCallback {
	
	/**
	 * These request codes tell onActivityResult whether the pending callback is the single-Uri one
	 * or the Uri-array one.
	 */
	private final static int FILECHOOSER_RESULTCODE1 = 1;
	private final static int FILECHOOSER_RESULTCODE2 = 2;
	private final static String URL_HEAD="android:";
	private final static int URL_HEAD_LENGTH=10;
	/**
	 * This is the minimum downward drag, in touch y pixels within one gesture, before
	 * pull-to-refresh is turned on.
	 */
	private final static int Y_OFFSET_START=300;
	private ValueCallback<Uri> mUploadMessage;
	private ValueCallback<Uri[]> mUploadMessageList;
	/**
	 * This is the file the camera apps are told to write to; it is returned when the chooser
	 * succeeds without a data URI.
	 */
	private Uri imageUri;
	
	private final static String JS_NAME = "app";
	
	private MainActivity activity = null;
	/**
	 * Negative when the page is taken to be scrolled away from the top; ACTION_UP clamps it to at
	 * most 0, and setHeight sets it to minus the page's value.
	 */
	private int yOffset=0;
	private int yCurrent=0;
	private boolean bEnableFlush=false;
	
	public CustomWebView(Context context) {
		super(context);
	}
	
	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Must run before the page loads: it turns on JavaScript and DOM storage, installs the clients
	 * that catch navigation and file inputs, and exposes JsInterface as window.app; the callbacks
	 * below use the activity stored here.
	 */
	public void init(MainActivity a) {
		activity = a;
		
		WebSettings webSettings = getSettings();
		webSettings.setJavaScriptEnabled(true);
		
		// 对password等信息重要数据是不进行保存的
		
		// 设置为false能够禁用WebView的保存表单功能
		webSettings.setSaveFormData(false);

		// 设置为false禁用掉WebView保存密码的功能
		webSettings.setSavePassword(false);
		
		// 在5.0以上的系统上使用的WebView如果想进行Dom存储的话
		webSettings.setDomStorageEnabled(true);
		
		//应用可以有数据库
		webSettings.setDatabaseEnabled(true);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
		{
			String dir = activity.getPackageName();
			//设置数据库路径,4.4以下才用
			webSettings.setDatabasePath("/data/data/"+dir+"/databases/");  
		}
		
		setWebViewClient(new MyWebViewClient());
		//支持JS的函数alert通知
		setWebChromeClient(new MyWebChromeClient());
		addJavascriptInterface(new JsInterface(), JS_NAME);
	}
	
	public void callJs(final String url) {
		// post runs loadUrl on the view's UI thread, so callJs can be called from the JavaScript
		// bridge thread or from SDK callbacks; a url such as "cb()" becomes "javascript:cb()".
		post(new Runnable() {
			public void run () {
				try {
					String js = "javascript:" + url;
					loadUrl(js);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	class JsInterface {
		public JsInterface () {
			
		}
		
		@JavascriptInterface
		public void enableGoBack() {
			Log.v("calmetro", "enableGoBack");
			activity.enableGoBack();
		}
		
		@JavascriptInterface
		public void disableGoBack() {
			Log.v("calmetro", "disableGoBack");
			activity.disableGoBack();
		}
		
		@JavascriptInterface
		public void setHeight(int i) {
			Log.v("calmetro", "setHeight:" + i);
			// setHeight(120) stores -120, so canSwipeRefreshChildScrollUp returns true and
			// pull-to-refresh stays off until the offset returns to 0.
			yOffset = -i;
		}
	}
	
	class MyWebViewClient extends WebViewClient {
		// 点击重新加载服务器网页（不注册此事件，点重新加载使用系统的浏览器来显示页面），或点击网页中的链接（若不注册，使用内置浏览器）

		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.v("calmetro", "url:" + url);
			if (url.startsWith(URL_HEAD)) {
				try {
					// The text after the first ten characters is split on ";;", so a remainder
					// "getKV;;token;;cb" gives three parts handled by cmd3; any exception from
					// splitting or running the command is caught and printed.
					String [] list = url.substring(URL_HEAD_LENGTH).split(";;");
					CmdInterface.parse(list);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (url.startsWith("tel:")){
				// 启动电话
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
				activity.startActivity(intent);
			} else {
				//一旦在当前view显示新页面，就要重置yOffset
				yOffset = 0;
				view.loadUrl(url);
			}
			// Returning true in every branch means the WebView never navigates on its own:
			// commands and tel: links leave the current page in place.
			return true;
		}		
	}
	
	public void resetCanSwipeRefreshChildScrollUp() {
		yOffset = 0;
	}
	
	/**
	 * Returns true, which keeps the layout from refreshing, when the page is away from the top or
	 * the current drag is too short; for example, yOffset 0 with a 350-pixel downward drag returns
	 * false and allows a refresh.
	 */
	public boolean canSwipeRefreshChildScrollUp() {
		//点击按钮也会触发，也就是说不向上滑页面，但是页面太长，也是true
		boolean can = false;
		if (yOffset < 0 || !bEnableFlush) {
			can = true;
		}
		Log.v("calmetro", "can flush:" + can);
		return can;
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				yCurrent = y;
				break;
			}
			case MotionEvent.ACTION_UP: {
				// The gesture's net drag is added to the offset: an upward drag of 200 from 0
				// gives -200, and a later downward drag of 500 would give 300, which is clamped to
				// 0.
				yOffset += y - yCurrent;
				
				if (yOffset > 0) yOffset = 0;
				yCurrent = 0;
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				// The flag follows the finger against the gesture start, so a drag of 301 pixels
				// down turns it on and moving back to 250 turns it off again.
				if ((y - yCurrent) > Y_OFFSET_START) {
					Log.v("calmetro", "enable flush");
					bEnableFlush = true;
				} else {
					Log.v("calmetro", "disable flush");
					bEnableFlush = false;
				}
				break;
			}
			case MotionEvent.ACTION_CANCEL:
				break;
			default:
				break;
		}
		return super.onTouchEvent(event);
	}
	
	class MyWebChromeClient extends WebChromeClient {
		
		@SuppressWarnings("unused")
	    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
	        openFileChooser(uploadMsg);
	    }
		
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
	        openFileChooser(uploadMsg);
	    }
	    
	    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
	    	//Android5.0以下才用
	    	File imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "calmetro");
	        if (!imageStorageDir.exists()) {
	            imageStorageDir.mkdirs();
	        }
	        File file = new File(imageStorageDir + File.separator + "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
	        imageUri = Uri.fromFile(file);
	        final List<Intent> cameraIntents = new ArrayList<Intent>();
	        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	        final PackageManager packageManager = activity.getPackageManager();
	        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
	        // Each installed camera activity gets its own capture intent, pinned to its component
	        // and told to write to imageUri, and these are offered alongside the gallery picker.
	        for(ResolveInfo res : listCam) {
	            final String packageName = res.activityInfo.packageName;
	            final Intent i = new Intent(captureIntent);
	            i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
	            i.setPackage(packageName);
	            i.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
	            cameraIntents.add(i);
	        }
	        // The callback is stored before launch so onActivityResult can deliver the URI; a
	        // second request before the result replaces the earlier callback.
	        mUploadMessage = uploadMsg;
	        // Create the file chooser intent
	        final Intent i = new Intent(Intent.ACTION_GET_CONTENT);
	        i.addCategory(Intent.CATEGORY_OPENABLE);
	        i.setType("image/*");
	        final Intent chooserIntent = Intent.createChooser(i, "选择图片");
	        // Set camera intent to file chooser
	        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));
	        // On select image call onActivityResult method of activity
	        activity.startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE1);
	    }
	    
	    // Android 5.0+以上版本
	    @SuppressLint("NewApi")
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
	    	// The chooser setup matches openFileChooser, but the callback takes a Uri array and
	    	// the request uses the second code; returning true tells the WebView that
	    	// filePathCallback will be answered.
	    	File imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "calmetro");
	        if (!imageStorageDir.exists()) {
	            imageStorageDir.mkdirs();
	        }
	        File file = new File(imageStorageDir + File.separator + "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
	        imageUri = Uri.fromFile(file);
	        final List<Intent> cameraIntents = new ArrayList<Intent>();
	        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	        final PackageManager packageManager = activity.getPackageManager();
	        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
	        for(ResolveInfo res : listCam) {
	            final String packageName = res.activityInfo.packageName;
	            final Intent i = new Intent(captureIntent);
	            i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
	            i.setPackage(packageName);
	            i.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
	            cameraIntents.add(i);
	        }
	        mUploadMessageList = filePathCallback;

	        // Create the file chooser intent
	        final Intent i = new Intent(Intent.ACTION_GET_CONTENT);
	        i.addCategory(Intent.CATEGORY_OPENABLE);
	        i.setType("image/*");
	        final Intent chooserIntent = Intent.createChooser(i, "选择图片");
	        // Set camera intent to file chooser
	        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));
	        // On select image call onActivityResult method of activity
	        activity.startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE2);
	        return true;
	    }
	}
	
	/** Handle the results from the file chooser. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Each branch reports a cancel as null, a successful result without data as the camera
    	// file imageUri, and otherwise the picked URI, then clears the callback so it is answered
    	// only once.
    	if (requestCode == FILECHOOSER_RESULTCODE1) {
    		if (mUploadMessage != null) {
    			Uri result;
    			if (resultCode != MainActivity.RESULT_OK) {
    			     result = null;
    			} else if (data == null || data.getData() == null) {
    			     result = imageUri;
    			} else {
    			     result = data.getData();
    			}
    			Log.v("calmetro", "上传图片：" + result);
    			mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
    	} else if (requestCode == FILECHOOSER_RESULTCODE2) {
    		if (mUploadMessageList != null) {
    			Uri[] result = new Uri[1];
    			if (resultCode != MainActivity.RESULT_OK) {
    				result[0] = null;
    			} else if (data == null || data.getData() == null) {
    				result[0] = imageUri;
    			} else {
    				result[0] = data.getData();
    			}
    			Log.v("calmetro", "上传图片：" + result[0]);
    			// When nothing was chosen, the array callback receives null rather than an array
    			// holding a null.
    			mUploadMessageList.onReceiveValue(result[0] == null ? null : result);
    			mUploadMessageList = null;
         	}
    	}
    }
}
