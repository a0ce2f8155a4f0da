/*
 * Fetches a JSON version description on a background thread and compares its versionCode with the
 * installed package's versionCode. It then moves to the UI thread, where the log line is written
 * and, if the server's code is greater, a dialog is shown. Accepting opens the returned url with
 * an ACTION_VIEW intent; declining only dismisses. A network error, bad JSON or a missing key is
 * caught, logged as "update check failed", and shows nothing.
 */
package com.calmetro.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the update server for the newest version and offers it when it is newer than this app.
 * The answer is a JSON object: {"versionCode": 232, "versionName": "2.3.2", "url": "..."}.
 */
public class UpdateClient {

	public enum CheckType {
		Automatic,
	}

	private Activity activity = null;
	private String urlUpdate = null;

	public UpdateClient(Activity a, String url) {
		activity = a;
		urlUpdate = url;
	}

	/**
	 * Returns at once. The answer appears later on the main looper, so callers wait for the
	 * "update:" or the failure log line.
	 */
	public void check(CheckType type) {
		new Thread(new Runnable() {
			public void run() {
				try {
					final JSONObject version = new JSONObject(fetch(urlUpdate));
					// getInt and getString throw when a key is absent, which sends the check to
					// the catch below.
					final int versionCode = version.getInt("versionCode");
					final String versionName = version.getString("versionName");
					final String url = version.getString("url");
					final int current = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
					// The dialog has to be built on the UI thread. The "update:" line is logged
					// there too, so it shows only once the main looper runs.
					activity.runOnUiThread(new Runnable() {
						public void run() {
							Log.v("calmetro", "update:" + current + "->" + versionCode);
							// Strictly greater: an installed 231 against a server 231 shows
							// nothing, and so does a lower server version.
							if (versionCode > current) {
								offer(versionName, url);
							}
						}
					});
				} catch (Exception e) {
					Log.e("calmetro", "update check failed: " + e);
				}
			}
		}).start();
	}

	/**
	 * Reads the whole body as UTF-8 with 10-second connect and read timeouts. An error status of
	 * 400 or above makes getInputStream throw, and disconnect runs in every case.
	 */
	private static String fetch(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Stops at end of stream, where read returns -1.
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	private void offer(String versionName, final String url) {
		new AlertDialog.Builder(activity)
				.setTitle("发现新版本")
				.setMessage("新版本 " + versionName + " 可以更新了")
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The url comes straight from the server's JSON, and the system picks what
						// handles it.
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}
}
