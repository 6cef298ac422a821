// Stand-in for the outside library's string helper: reads a whole stream as text.
package com.olive.tools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class StringUtility {

	/** The stream's whole content in the given charset ("" for a null or unreadable stream); closes it. */
	public static String getString(InputStream in, String charset) throws UnsupportedEncodingException {
		if (in == null)
			return "";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1)
				out.write(buf, 0, n);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (IOException ignored) {
			}
		}
		return out.toString(charset);
	}
}
