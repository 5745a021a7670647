/*
 * Fetches a URL with GET and returns the whole body decoded as UTF-8, or null on any failure.
 * getConnectionData makes the same call under another name.
 */
package com.belnolio.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络请求工具：GET 请求，返回 UTF-8 字符串，失败时返回 null
 */
public class HttpUtil {

	public static String getHttpInfo(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Ten-second limits on connecting and on each read, so a stalled server yields null
			// instead of an unbounded wait.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			// The body is buffered in full before decoding, so multibyte characters split across
			// reads still decode correctly.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getConnectionData(String url) {
		return getHttpInfo(url);
	}
}
