/*
 * Keeps strings in files under the app cache directory with an expiry. put writes the expiry time
 * in milliseconds as the first line and the value after it; getAsString reads both back, deleting
 * the file once it has expired and answering "" for anything missing, unreadable or expired.
 */
package com.ALVERIA.help;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * 简单的字符串缓存：每个 key 一个文件（getCacheDir()/ACache），第一行是过期时间（毫秒）。
 */
public class ACache {
	private File dir;

	private ACache(File dir) {
		this.dir = dir;
	}

	public static ACache get(Context context) {
		File dir = new File(context.getCacheDir(), "ACache");
		dir.mkdirs();
		return new ACache(dir);
	}

	/**
	 * 保存 value，saveTime 秒后过期
	 */
	public void put(String key, String value, int saveTime) {
		// E.g. saveTime 60 at time T gives T + 60000; the 1000L keeps the product in long so large
		// second counts cannot overflow int.
		long expiry = System.currentTimeMillis() + saveTime * 1000L;
		try (Writer out = new OutputStreamWriter(new FileOutputStream(file(key)), "UTF-8")) {
			out.write(expiry + "\n" + value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取出 value；没有或已过期返回 ""
	 */
	public String getAsString(String key) {
		File f = file(key);
		if (!f.exists()) {
			return "";
		}
		String expiry;
		StringBuilder sb = new StringBuilder();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"))) {
			// readLine consumes only the expiry line; the loop copies the rest verbatim, so values
			// containing newlines survive.
			expiry = in.readLine();
			char[] buf = new char[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				sb.append(buf, 0, n);
			}
		} catch (Exception e) {
			return "";
		}
		if (expiry == null || System.currentTimeMillis() > Long.parseLong(expiry.trim())) {
			f.delete();
			return "";
		}
		return sb.toString();
	}

	private File file(String key) {
		// The file name is the key's decimal hashCode, so the same key always reaches the same
		// file.
		return new File(dir, String.valueOf(key.hashCode()));
	}
}
