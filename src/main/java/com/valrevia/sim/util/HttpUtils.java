/*
 * Provides two blocking HTTP helpers: execPost sends a form body and returns the reply text, and
 * getDownloadFile saves a GET response to disk. Both use a 10-second timeout for connecting and
 * for reading. Both treat any status other than 200 as failure, log failures instead of throwing,
 * and disconnect in finally. The calls block, so they must be made off the UI thread.
 */
package com.valrevia.sim.util;

import android.os.Handler;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
	private static final String TAG = "HttpUtils";
	/**
	 * Milliseconds. The same value applies separately to connecting and to each read.
	 */
	private static final int TIMEOUT = 10000;

	/**
	 * 以表单形式POST，返回响应文本，失败返回null
	 */
	public String execPost(String url, String body) {
		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) new URL(url).openConnection();
			con.setRequestMethod("POST");
			con.setConnectTimeout(TIMEOUT);
			con.setReadTimeout(TIMEOUT);
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			byte[] data = body.getBytes("UTF-8");
			// Giving the exact length in advance sends a Content-Length header and streams the
			// body instead of buffering it in memory.
			con.setFixedLengthStreamingMode(data.length);
			OutputStream os = con.getOutputStream();
			os.write(data);
			os.close();
			// Calling getResponseCode is what completes the request and waits for the reply. A
			// second call returns the cached code.
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, url + " " + con.getResponseCode());
				return null;
			}
			InputStream is = con.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = is.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			is.close();
			return new String(bos.toByteArray(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}

	/**
	 * 下载文件到filePath，成功返回true
	 */
	public boolean getDownloadFile(String url, String filePath, Handler handler) {
		HttpURLConnection con = null;
		File file = new File(filePath);
		try {
			con = (HttpURLConnection) new URL(url).openConnection();
			con.setRequestMethod("GET");
			con.setConnectTimeout(TIMEOUT);
			con.setReadTimeout(TIMEOUT);
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, url + " " + con.getResponseCode());
				return false;
			}
			// Folders are only created after a 200 reply, so a request that fails leaves nothing
			// on disk.
			file.getParentFile().mkdirs();
			InputStream is = con.getInputStream();
			FileOutputStream fos = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
			fos.close();
			is.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			// Deletes a partly written file so that a failure never leaves a truncated download
			// behind.
			file.delete();
			return false;
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}
}
