/*
 * Streams a URL's body into a file in a folder under /sdcard, creating the folder first, and
 * returns 0 on success or -1 on any exception.
 */
package com.belnolio.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * 文件下载：把网址的内容保存到 /sdcard/&lt;dir&gt;&lt;fileName&gt;
 */
public class HttpDownloder {

	/** 返回 0 保存成功，-1 失败 */
	public int downfile(String url, String dir, String fileName, String x) {
		try {
			File folder = new File("/sdcard/" + dir);
			// The mkdirs result is not checked; if the folder cannot be made, opening the output
			// stream throws and the method returns -1.
			folder.mkdirs();
			InputStream in = new URL(url).openConnection().getInputStream();
			FileOutputStream out = new FileOutputStream(new File(folder, fileName));
			byte[] buffer = new byte[4096];
			int len;
			// Copies in 4096-byte chunks until read returns -1 at end of stream; an existing file
			// of that name is overwritten.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}
}
