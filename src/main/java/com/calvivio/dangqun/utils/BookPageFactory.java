/*
 * Paging works on a byte buffer holding the whole file. Helpers find paragraphs by newline bytes,
 * decode them with the chosen charset and wrap them by measured width. nextPage and prePage move
 * the page offsets through pageDown and pageUp. onDraw lays a page out whenever the line list is
 * empty, then paints it. openbook must come before paging.
 */
package com.calvivio.dangqun.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * 电子书分页：把文本文件按屏幕大小排成页，并把当前页画到画布上。
 * <p>
 * Positions (begin, end, the .pos file, setPercent) are byte offsets in the file, so they agree
 * with the file length the reader hands to setM_mbBufLen. A page is the text from begin to end.
 * The factory sits at the end of the current page after opening and after nextPage(), and at its
 * begin after prePage() (on the first page at its end, as after opening). nextPage() lays out the
 * page after that point and prePage() the one before it, so the first call after a change of
 * direction keeps the current page: that is the reader's extra step. After seekToPos() no page is
 * laid out yet: the next onDraw() or nextPage() lays out the page that starts at the set position.
 * Without setCharset the text is read as UTF-8, the form the online library serves.
 */
public class BookPageFactory {

	/** 书籍文件名（阅读位置存于其旁的 .pos/.direct 文件） */
	public String mBookFileName = null;
	/** 最近画出的一页的起点百分比（整数，文本形式），书签保存此值 */
	public static String progress = "0";

	private byte[] m_mbBuf = null;
	private int m_mbBufLen = 0;
	private int m_mbBufBegin = 0;
	private int m_mbBufEnd = 0;
	private String m_strCharsetName = "UTF-8";
	private Charset m_charset = null;
	/** 2 for UTF-16 text, 1 for the byte-based charsets */
	private int m_step = 1;
	private boolean m_bigEndian = false;

	/**
	 * An empty list makes onDraw lay the page out again from m_mbBufBegin. That is how font,
	 * charset and position changes take effect.
	 */
	private List<String> m_lines = new ArrayList<String>();
	private boolean m_isfirstPage = false;
	private boolean m_islastPage = false;
	/** 最近一次 prePage() 后停在当前页的起点 */
	private boolean m_back = false;

	private Bitmap m_book_bg = null;
	private int m_backColor = 0xfff5ecd8;
	private int m_textColor = Color.BLACK;
	private int m_fontSize = 24;
	private int mLineSpace;
	private int mWidth;
	private int mHeight;
	private int marginWidth;
	private int marginHeight;
	private int mInfoSize;
	private float mVisibleWidth;
	private float mVisibleHeight;
	private int mLineCount;
	private String mPageTitle = null;
	private String mBattery = "";
	private Paint mPaint;
	private Paint mInfoPaint;

	/**
	 * Example: a 480 by 800 canvas gives margins of 16 and 20 and an info size of 16.
	 * setFontSize(24) then gives 23 lines per page.
	 */
	public BookPageFactory(Context context, int width, int height) {
		mWidth = width;
		mHeight = height;
		marginWidth = Math.max(8, width / 30);
		marginHeight = Math.max(8, height / 40);
		mInfoSize = Math.max(12, width / 30);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setTextAlign(Paint.Align.LEFT);
		mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mInfoPaint.setTextSize(mInfoSize);
		setFontSize(m_fontSize);
	}

	/** 打开书籍：整个文件读入内存，位置回到开头 */
	public void openbook(String strFilePath) throws IOException {
		File book_file = new File(strFilePath);
		int len = (int) book_file.length();
		byte[] buf = new byte[len];
		FileInputStream in = new FileInputStream(book_file);
		try {
			int off = 0;
			while (off < len) {
				int n = in.read(buf, off, len - off);
				if (n < 0)
					break;
				off += n;
			}
		} finally {
			in.close();
		}
		m_mbBuf = buf;
		m_mbBufLen = len;
		mBookFileName = strFilePath;
		// Runs after the buffer is set, so the UTF-16 byte order mark is read from this file; a
		// charset chosen before opening is kept.
		setCharset(m_strCharsetName);
		m_mbBufBegin = 0;
		m_mbBufEnd = 0;
		m_lines.clear();
		m_isfirstPage = false;
		m_islastPage = false;
		m_back = false;
	}

	/** 关闭书籍；显示设置保留 */
	public void destroy() {
		m_mbBuf = null;
		m_mbBufBegin = 0;
		m_mbBufEnd = 0;
		m_lines.clear();
		m_isfirstPage = false;
		m_islastPage = false;
	}

	public void setCharset(String charset) {
		if (charset != null && Charset.isSupported(charset))
			m_strCharsetName = charset;
		String name = m_strCharsetName.toUpperCase();
		m_step = name.startsWith("UTF-16") || name.equals("UNICODE") ? 2 : 1;
		m_bigEndian = name.equals("UTF-16BE");
		if (m_step == 2 && !name.endsWith("LE") && !name.endsWith("BE")) {
			// plain UTF-16: the byte order mark tells, little endian without one
			m_bigEndian = m_mbBuf != null && m_mbBufLen > 1 && (m_mbBuf[0] & 0xff) == 0xfe
					&& (m_mbBuf[1] & 0xff) == 0xff;
		}
		// UTF-16 is decoded with an explicit byte order, so a leading byte order mark comes
		// through as the character U+FEFF, which onDraw strips.
		m_charset = m_step == 2 ? Charset.forName(m_bigEndian ? "UTF-16BE" : "UTF-16LE")
				: Charset.forName(m_strCharsetName);
		m_lines.clear();
	}

	public void setM_mbBufLen(int len) {
		m_mbBufLen = len;
	}

	/** 把起点移到百分之 percent 处，返回新的起点 */
	public int setPercent(int percent) {
		percent = Math.max(0, Math.min(100, percent));
		// The long product avoids overflow. With a 10000-byte file, 37 percent gives offset 3700.
		m_mbBufBegin = (int) ((long) m_mbBufLen * percent / 100);
		m_mbBufEnd = m_mbBufBegin;
		m_lines.clear();
		m_isfirstPage = false;
		m_islastPage = false;
		return m_mbBufBegin;
	}

	public int getPercent() {
		if (m_mbBufLen <= 0)
			return 0;
		return (int) ((long) m_mbBufBegin * 100 / m_mbBufLen);
	}

	public int getBeginPos() {
		return m_mbBufBegin;
	}

	public void setBeginPos(int pos) {
		m_mbBufBegin = pos;
	}

	public int getBufLen() {
		return m_mbBufLen;
	}

	/** 定位到 setBeginPos 所设的位置（对齐到行首）；下一次 onDraw/nextPage 排出从这里开始的一页 */
	public void seekToPos() {
		m_lines.clear();
		m_isfirstPage = false;
		m_islastPage = false;
		if (m_mbBuf == null)
			return;
		// A negative position counts as the start. One at or past the end shows the last full
		// page.
		int pos = Math.max(0, m_mbBufBegin);
		if (pos >= m_mbBufLen) {
			// past the text: the last page
			pos = pageUp(m_mbBufLen);
		} else {
			pos = lineStart(pos);
		}
		m_mbBufBegin = pos;
		m_mbBufEnd = pos;
	}

	public void setPageTitle(String title) {
		mPageTitle = title;
	}

	public void setBatteryString(String battery) {
		mBattery = battery == null ? "" : battery;
	}

	public void setBgBitmap(Bitmap bg) {
		m_book_bg = bg;
	}

	public void setBgColor(int color) {
		m_backColor = color;
	}

	public void setFontColor(int color) {
		m_textColor = color;
	}

	/** 设置字号并重新计算每页行数；当前页在下次绘制时重排 */
	public void setFontSize(int size) {
		m_fontSize = size;
		mPaint.setTextSize(size);
		mLineSpace = Math.max(2, size / 4);
		mVisibleWidth = mWidth - marginWidth * 2;
		mVisibleHeight = mHeight - marginHeight * 2 - (mInfoSize + mLineSpace) * 2;
		mLineCount = Math.max(1, (int) (mVisibleHeight / (m_fontSize + mLineSpace)));
		m_lines.clear();
	}

	public boolean isfirstPage() {
		return m_isfirstPage;
	}

	/** 只有 nextPage() 无法再前进时为真；向回翻页后重新为假 */
	public boolean islastPage() {
		return m_islastPage;
	}

	public void nextPage() throws IOException {
		if (m_mbBuf == null)
			throw new IOException("no book open");
		// After prePage the current page was shown from its begin, so this first forward step only
		// clears the flag; the next call advances.
		if (m_back) {
			m_back = false;
			return;
		}
		if (m_mbBufEnd >= m_mbBufLen) {
			m_islastPage = true;
			return;
		}
		m_islastPage = false;
		m_isfirstPage = false;
		m_mbBufBegin = m_mbBufEnd;
		m_lines = pageDown(m_mbBufBegin);
	}

	public void prePage() throws IOException {
		if (m_mbBuf == null)
			throw new IOException("no book open");
		m_islastPage = false;
		// Only a second backward step moves. The first lays the current page out again from its
		// begin, since after opening or nextPage the factory stands at its end.
		if (m_back)
			m_mbBufBegin = pageUp(m_mbBufBegin);
		m_lines = pageDown(m_mbBufBegin);
		// At offset 0 nothing lies before, so m_back stays false and the next nextPage advances at
		// once.
		m_isfirstPage = m_mbBufBegin <= 0;
		m_back = !m_isfirstPage;
	}

	/** 把当前页画满整个画布：背景、标题、正文、电量与百分比 */
	public void onDraw(Canvas c) {
		if (m_lines.size() == 0 && m_mbBuf != null)
			m_lines = pageDown(m_mbBufBegin);
		if (m_book_bg == null)
			c.drawColor(m_backColor);
		else
			c.drawBitmap(m_book_bg, null, new android.graphics.Rect(0, 0, mWidth, mHeight), null);
		mPaint.setColor(m_textColor);
		mInfoPaint.setColor(m_textColor);
		// Baselines: with margins 20, info size 16, line space 6 and font 24, the title sits at 36
		// and the first text line at 72.
		int y = marginHeight + mInfoSize;
		if (mPageTitle != null)
			c.drawText(mPageTitle, marginWidth, y, mInfoPaint);
		y += mLineSpace;
		for (String line : m_lines) {
			y += m_fontSize + mLineSpace;
			c.drawText(line.replace("\uFEFF", ""), marginWidth, y, mPaint);
		}
		int bottom = mHeight - marginHeight;
		c.drawText(mBattery, marginWidth, bottom, mInfoPaint);
		// Per mille of the page end, shown with one decimal: end 3705 of 10000 gives 370, shown as
		// 37.0%.
		int end = m_mbBufLen > 0 ? (int) ((long) m_mbBufEnd * 1000 / m_mbBufLen) : 0;
		String percent = (end / 10) + "." + (end % 10) + "%";
		c.drawText(percent, mWidth - marginWidth - mInfoPaint.measureText(percent), bottom,
				mInfoPaint);
		progress = String.valueOf(getPercent());
	}

	/** 从 pos 起排满一页，设置 m_mbBufEnd */
	private List<String> pageDown(int pos) {
		List<String> lines = new ArrayList<String>();
		// Each paragraph is decoded whole and wrapped, and a page may stop inside one. With 20
		// lines filled and a five-line paragraph, three lines are taken and pos points at the
		// fourth.
		while (lines.size() < mLineCount && pos < m_mbBufLen) {
			int paraEnd = paragraphEnd(pos);
			List<String> parts = breakLines(decode(pos, paraEnd));
			for (int i = 0; i < parts.size() && lines.size() < mLineCount; i++) {
				lines.add(parts.get(i));
				// The last line jumps to paraEnd, so the trimmed newline and any carriage return
				// are consumed. Other lines advance by their encoded length.
				pos = i == parts.size() - 1 ? paraEnd : pos + byteLength(parts.get(i));
			}
		}
		m_mbBufEnd = pos;
		return lines;
	}

	/** 向前排出结束于 pos 的一页，返回其起点 */
	private int pageUp(int pos) {
		List<Integer> starts = new ArrayList<Integer>();
		while (starts.size() < mLineCount && pos > 0) {
			int paraStart = paragraphStart(pos);
			List<String> parts = breakLines(decode(paraStart, pos));
			List<Integer> own = new ArrayList<Integer>();
			int p = paraStart;
			for (String part : parts) {
				own.add(p);
				p += byteLength(part);
			}
			starts.addAll(0, own);
			pos = paraStart;
		}
		if (starts.isEmpty())
			return 0;
		// With 23 lines per page and 27 starts collected, index 4 is returned. With fewer, the
		// loop stopped at offset 0, so the first start is 0.
		return starts.get(Math.max(0, starts.size() - mLineCount));
	}

	/** 包含 pos 的那一行的起点 */
	private int lineStart(int pos) {
		pos -= pos % m_step;
		int paraStart = pos;
		while (paraStart > 0 && !newlineAt(paraStart - m_step))
			paraStart -= m_step;
		int p = paraStart;
		List<String> parts = breakLines(decode(paraStart, paragraphEnd(paraStart)));
		// Walks the wrapped lines while the next start is not past pos. Lines of 40, 40 and 20
		// bytes from 100 start at 100, 140 and 180, so pos 150 maps to 140.
		for (int i = 0; i < parts.size() - 1; i++) {
			int next = p + byteLength(parts.get(i));
			if (next > pos)
				break;
			p = next;
		}
		return p;
	}

	/** 从 pos 开始的段落的结束位置（含换行） */
	private int paragraphEnd(int pos) {
		for (int i = pos; i + m_step <= m_mbBufLen; i += m_step) {
			if (newlineAt(i))
				return i + m_step;
		}
		return m_mbBufLen;
	}

	/** 结束于 pos 的段落的起点 */
	private int paragraphStart(int pos) {
		// A newline right before pos ends the paragraph being found, so it is stepped over first:
		// for ab\ncd\n with pos 6 the result is 3.
		int i = pos - m_step;
		if (i >= 0 && newlineAt(i))
			i -= m_step;
		for (; i >= 0; i -= m_step) {
			if (newlineAt(i))
				return i + m_step;
		}
		return 0;
	}

	private boolean newlineAt(int i) {
		if (i < 0 || i + m_step > m_mbBufLen)
			return false;
		// In UTF-8 a 0x0a byte never occurs inside a multi-byte character. In UTF-16 the newline
		// is 0x0a paired with a zero byte, in the set order.
		if (m_step == 1)
			return m_mbBuf[i] == 0x0a;
		return m_bigEndian ? m_mbBuf[i] == 0 && m_mbBuf[i + 1] == 0x0a
				: m_mbBuf[i] == 0x0a && m_mbBuf[i + 1] == 0;
	}

	private String decode(int from, int to) {
		return new String(m_mbBuf, from, to - from, m_charset);
	}

	private int byteLength(String s) {
		return s.getBytes(m_charset).length;
	}

	/** 按可见宽度把一段文字（不含行尾换行）折成行，空段为一行 */
	private List<String> breakLines(String para) {
		List<String> lines = new ArrayList<String>();
		int tail = para.length();
		while (tail > 0 && (para.charAt(tail - 1) == '\n' || para.charAt(tail - 1) == '\r'))
			tail--;
		String text = para.substring(0, tail);
		while (text.length() > 0) {
			int n = mPaint.breakText(text, true, mVisibleWidth, null);
			// Each line takes at least one character, so a character wider than the line cannot
			// stall the loop.
			if (n <= 0)
				n = 1;
			lines.add(text.substring(0, n));
			text = text.substring(n);
		}
		// An empty paragraph still takes one line, so blank lines show and pageDown always moves
		// on.
		if (lines.isEmpty())
			lines.add("");
		return lines;
	}
}
