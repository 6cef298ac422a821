/*
 * Background task that downloads one book and its cover image into the directory path, then
 * records the book in BookDataBase. The entry at position in books supplies both URLs, and each
 * file is saved under the name localPath derives from its URL. The new row stores those local
 * paths with isdownload 1 and readtime 0. Success sends 0; network, file-name and database errors
 * send -1 with a message.
 */
package com.calvivio.dangqun.thread;

import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.olive.tools.FileUtility;
import com.olive.tools.HttpUtility;
import com.olive.tools.android.BaseRunnable;
import com.olive.tools.android.MyLog;
import com.calvivio.dangqun.dao.Book;
import com.calvivio.dangqun.dao.BookDataBase;
import com.calvivio.dangqun.utils.UIHelper;
import com.calvivio.dangqun.utils.Util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

/**
 * 下载书籍
 * 
 * 
 */
public class DownBookRunnable extends BaseRunnable {

	private List<Book> books;
	private String path;
	private int position;
	private FragmentActivity mActivity;

	public DownBookRunnable(Handler handler, FragmentActivity mActivity,
			List<Book> books, int position, String path) {
		super(handler);
		this.books = books;
		this.position = position;
		this.mActivity = mActivity;
		this.path = path;
	}

	public void run() {
		downFile();
	}

	// 下载书籍文件及封面图片
	public void downFile() {
		InputStream inputStream = null;
		InputStream ImageinputStream = null;
		try {
			BookDataBase db = new BookDataBase(mActivity);
			// 下载书籍文件
			UIHelper.log("URL_bookUrl: " + books.get(position).getBookurl());
			// Both streams are opened before either is written, so a failure on the cover URL
			// leaves no book file on disk.
			inputStream = HttpUtility.httpGetInputStream(books.get(position)
					.getBookurl());
			MyLog.d("book", "书籍的地址是http://203.0.113.10:9141/book/"
					+ books.get(position).getBookurl());
			UIHelper.log("URL_Smalllogo: " + books.get(position).getSmalllogo());
			ImageinputStream = HttpUtility.httpGetInputStream(books.get(
					position).getSmalllogo());
			// An invalid local name throws IOException here, before anything is written, and is
			// reported as a network error.
			String bookFile = localPath(books.get(position).getBookurl());
			String logoFile = localPath(books.get(position).getSmalllogo());
			FileUtility.writeFile(inputStream, bookFile);

			FileUtility.writeFile(ImageinputStream, logoFile);
			// Database errors are caught here so they get their own 信息添加失败 message.
			try {
				Map<String, Object> data = new HashMap<String, Object>();
				data.put("readtime", 0);
				data.put("isdownload", 1);
				data.put("author", books.get(position).getAuthor());
				data.put("brief", books.get(position).getBrief());
				data.put("booktype", books.get(position).getBooktype());
				data.put("smalllogo", logoFile);

				data.put("name", books.get(position).getName());
				data.put("bookurl", bookFile);

				data.put("guid", books.get(position).getGuid());
				MyLog.d("test", "data-------->" + data);
				db.addBookInfo(data);
				db.close();
				sendMessage(0, null);
			} catch (Exception e) {
				e.printStackTrace();
				sendMessage(-1, "信息添加失败");
			}

		} catch (ClientProtocolException e) {

			e.printStackTrace();
			sendMessage(-1, "网络不给力");
		} catch (IOException e) {
			e.printStackTrace();
			sendMessage(-1, "网络不给力");
		} catch (Exception e) {
			e.printStackTrace();
			sendMessage(-1, "服务器暂无相应");
		} finally {
			// Streams are closed whether the download succeeded or not, and a close error sends
			// another -1.
			try {
				if (inputStream != null)
					inputStream.close();
				if (ImageinputStream != null)
					ImageinputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
				sendMessage(-1, "服务器暂无相应");
			}
		}
	}

	// 由下载地址得到本地文件路径，文件须位于下载目录之内
	private String localPath(String url) throws IOException {
		String name = Util.subString(url, "/", false);
		String local = path + "/" + name;
		String basePath = new File(path + "/").getCanonicalPath();
		// The trailing separator stops a sibling such as /sd/books2 from passing the prefix test
		// for /sd/books.
		String prefix = basePath.endsWith(File.separator) ? basePath
				: basePath + File.separator;
		if (!new File(local).getCanonicalPath().startsWith(prefix)) {
			throw new IOException("invalid file name: " + name);
		}
		return local;
	}
}
