// Stand-in for the outside library's file helper: assets, copying, deleting, folder sizes, text
// encoding detection and the small int files the reader keeps its position in.
package com.olive.tools;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.util.Locale;

public class FileUtility {

	/** An asset's stream, or null when it cannot be opened. */
	public static InputStream getAssetsFileStream(Context context, String name) {
		try {
			return context.getAssets().open(name);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** True when the file was there and is now deleted. */
	public static boolean deleteFile(String path) {
		if (path == null)
			return false;
		File f = new File(path);
		return f.exists() && f.delete();
	}

	/** Copies the stream into the file (overwriting it) and closes the stream. */
	public static void writeFile(InputStream in, String path) throws IOException {
		File f = new File(path);
		File parent = f.getParentFile();
		if (parent != null && !parent.exists())
			parent.mkdirs();
		OutputStream out = new FileOutputStream(f);
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1)
				out.write(buf, 0, n);
		} finally {
			out.close();
			in.close();
		}
	}

	public static String getFileSizeMB(String dir) {
		return String.format(Locale.US, "%.1fMB", sizeOf(new File(dir)) / (1024.0 * 1024.0));
	}

	public static String getFileSizeKB(String dir) {
		return String.format(Locale.US, "%.1fKB", sizeOf(new File(dir)) / 1024.0);
	}

	private static long sizeOf(File f) {
		if (f.isFile())
			return f.length();
		long total = 0;
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children)
				total += sizeOf(c);
		}
		return total;
	}

	public static File[] getFilelist(String dir) {
		return new File(dir).listFiles();
	}

	/** Deletes everything inside dir, and dir itself when deleteSelf is true. */
	public static void delDir(String dir, boolean deleteSelf) {
		File d = new File(dir);
		File[] children = d.listFiles();
		if (children != null) {
			for (File c : children) {
				if (c.isDirectory())
					delDir(c.getPath(), true);
				else
					c.delete();
			}
		}
		if (deleteSelf)
			d.delete();
	}

	/**
	 * The charset of a text file: from its byte-order mark, else "UTF-8" when the start decodes as
	 * UTF-8, else "GBK".
	 */
	public static String getFileEncoder(String path) throws IOException {
		InputStream in = new BufferedInputStream(new FileInputStream(path));
		byte[] head = new byte[64 * 1024];
		int len;
		try {
			len = in.read(head);
		} finally {
			in.close();
		}
		if (len <= 0)
			return "UTF-8";
		if (len >= 3 && (head[0] & 0xff) == 0xEF && (head[1] & 0xff) == 0xBB && (head[2] & 0xff) == 0xBF)
			return "UTF-8";
		if (len >= 2 && (head[0] & 0xff) == 0xFF && (head[1] & 0xff) == 0xFE)
			return "UTF-16LE";
		if (len >= 2 && (head[0] & 0xff) == 0xFE && (head[1] & 0xff) == 0xFF)
			return "UTF-16BE";
		// A multi-byte character cut at the end of the sample is not an error.
		int end = len;
		int back = 0;
		while (end > 0 && back < 3 && (head[end - 1] & 0xC0) == 0x80) {
			end--;
			back++;
		}
		if (end > 0 && (head[end - 1] & 0xC0) == 0xC0)
			end--;
		try {
			Charset.forName("UTF-8").newDecoder().onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(head, 0, end));
			return "UTF-8";
		} catch (CharacterCodingException e) {
			return "GBK";
		}
	}

	/** The int saved in the file, or 0 when there is none. */
	public static int ReadStructFromFile(String path) {
		File f = new File(path);
		if (!f.isFile())
			return 0;
		DataInputStream in = null;
		try {
			in = new DataInputStream(new FileInputStream(f));
			return in.readInt();
		} catch (IOException e) {
			return 0;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	public static void WriteStructToFile(String path, int value) {
		DataOutputStream out = null;
		try {
			out = new DataOutputStream(new FileOutputStream(path));
			out.writeInt(value);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
}
