package com.telsatix.hh.httpservice;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 网络请求：GET/POST表单、图片下载到本地缓存
 */
public class Caller {

	private static final int TIMEOUT = 15000;

	/**
	 * POSTs the pairs form-encoded in UTF-8 (a null value goes as an empty one) and returns the
	 * reply text. A non-ASCII query, such as a Chinese keyword, is percent-encoded on the way.
	 */
	public static String doPost(String url, List<NameValuePair> params,
			boolean isCache) throws Exception {
		HttpURLConnection conn = open(url);
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form(params).getBytes("UTF-8"));
			out.close();
			return reply(conn, url);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * GETs the url with the pairs, encoded as doPost encodes them, added to its query, and returns
	 * the reply text.
	 */
	public static String doGet(String url, List<NameValuePair> params,
			boolean isCache) throws Exception {
		String query = form(params);
		HttpURLConnection conn = open(query.length() == 0 ? url
				: url + (url.indexOf('?') < 0 ? '?' : '&') + query);
		try {
			return reply(conn, url);
		} finally {
			conn.disconnect();
		}
	}

	/** The pairs as name=value&... in UTF-8, a null value as an empty one. */
	private static String form(List<NameValuePair> params) throws Exception {
		StringBuilder body = new StringBuilder();
		if (params != null) {
			for (NameValuePair pair : params) {
				if (body.length() > 0) {
					body.append('&');
				}
				String value = pair.getValue() == null ? "" : pair.getValue();
				body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(value, "UTF-8"));
			}
		}
		return body.toString();
	}

	private static String reply(HttpURLConnection conn, String url) throws Exception {
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new Exception("HTTP " + conn.getResponseCode() + " " + url);
		}
		return new String(read(conn.getInputStream()), "UTF-8");
	}

	/** 图片地址的MD5形式，用作缓存的键和文件名 */
	public static String getMD5Url(String url) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					url.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns the path of the image in cacheDir, downloading it first when it is not there, or
	 * null when it can't be had.
	 */
	public static String getImage(String url, File cacheDir) {
		File file = new File(cacheDir, getMD5Url(url));
		if (file.exists()) {
			return file.getAbsolutePath();
		}
		try {
			HttpURLConnection conn = open(url);
			try {
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				byte[] data = read(conn.getInputStream());
				FileOutputStream out = new FileOutputStream(file);
				out.write(data);
				out.close();
				return file.getAbsolutePath();
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static HttpURLConnection open(String url) throws Exception {
		String ascii = new URI(url.replace(" ", "%20")).toASCIIString();
		HttpURLConnection conn = (HttpURLConnection) new URL(ascii).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toByteArray();
	}
}
