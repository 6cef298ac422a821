/*
 * Sends a multipart/form-data POST and returns the response body as text. The body is built with
 * MultipartEntityBuilder from a text map and a file map, then written by hand onto an
 * HttpURLConnection. The Content-Type header is copied from the built entity so that the part
 * boundary matches. The connection is always disconnected and the streams closed, whether the call
 * returns or throws.
 */
package com.calvivio.dangqun.utils;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * Http工具类：表单（multipart/form-data）提交
 */
public class HttpUtils {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	/**
	 * Posts one text part per param and one file part per file (part name = map key, file name =
	 * the file's name) and returns the answer body as UTF-8 text. A missing file or a failed
	 * request throws IOException.
	 */
	public static String postForm(String url, Map<String, String> params, Map<String, File> files) throws IOException {
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		// Parts are written the way a browser form writes them, with UTF-8 for names and text.
		builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
		builder.setCharset(UTF8);
		ContentType text = ContentType.create("text/plain", UTF8);
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				// A null value is sent as an empty text part rather than dropped, so the server
				// still sees the field.
				builder.addTextBody(e.getKey(), e.getValue() == null ? "" : e.getValue(), text);
			}
		}
		if (files != null) {
			for (Map.Entry<String, File> e : files.entrySet()) {
				File f = e.getValue();
				// The type is guessed from the file extension, so "a.jpg" gives image/jpeg; an
				// unknown extension falls back to application/octet-stream.
				String type = URLConnection.guessContentTypeFromName(f.getName());
				builder.addBinaryBody(e.getKey(), f,
						type == null ? ContentType.APPLICATION_OCTET_STREAM : ContentType.create(type), f.getName());
			}
		}
		HttpEntity entity = builder.build();

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(60000);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			// The header must come from the entity because it carries the boundary string that
			// separates the parts written below.
			conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
			// Setting doOutput before this call makes the request a POST with a body, and writeTo
			// streams the file contents into it.
			OutputStream out = conn.getOutputStream();
			try {
				entity.writeTo(out);
			} finally {
				out.close();
			}
			// getInputStream throws IOException for an error status such as 404 or 500, so those
			// answers reach the caller as exceptions rather than as text.
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) > 0) {
					body.write(buf, 0, n);
				}
				return new String(body.toByteArray(), UTF8);
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}
}
