/*
 * Sends form-encoded POST requests, and one GET, to the content and book servers, and turns each
 * reply into a string, a JSONObject or a plist Map. One header map is filled once by the static
 * initializer and sent with every POST. It holds gzip acceptance, the device user agent, a device
 * id, and the package name and version. Each request method builds its own NameValuePair list,
 * posts it through HttpUtility as UTF-8, and parses the body. A network or parse exception is
 * printed and replaced by a fallback value, "" or null, so callers must check the return value
 * instead of catching anything.
 */
package com.calvivio.dangqun.http;

import android.content.pm.PackageInfo;

import com.olive.commonframework.xml.Plist;
import com.olive.commonframework.xml.XmlParseException;
import com.olive.tools.HttpUtility;
import com.olive.tools.android.CommonHelper;
import com.olive.tools.android.DeviceUtility;
import com.olive.tools.android.MyLog;
import com.calvivio.dangzheng.UIApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpHelper {

	/**
	 * 基本URL
	 */
	public static final String BASE_URL = "http://api.example:89/";
	/**
	 * 检查升级URL
	 */
	public static final String URL_CheckVersion = BASE_URL + "CheckVersion.aspx";
	
	/**
	 * 生成越狱书籍、上传越狱书记的IP和端口
	 */
	public static final String HTTP_IP_PORT = "http://203.0.113.10:9141/";

	/**
	 * 下载图书资源的IP和端口
	 */
	public static final String HTTP_IP_PORT_1 = "http://203.0.113.10:9141/";
	/**
	 * 下载对象列表管理服务的IP和端口
	 */
	public static final String HTTP_IP_PORT_2 = "http://203.0.113.10:9141/";
	
	/**
	 * 电子书url
	 */
	public final static String URL_ONLINE_BOOK = HTTP_IP_PORT_1 + "book/";
	
	/**
	 * 电子书类别
	 */
	public final static String URL_BOOK_TYPE = "http://203.0.113.10:9142/new/BookType.aspx";
	
	/**
	 * 取栏目列表
	 */
	public final static String URL_ColumnsList = BASE_URL + "GetArtMenu.aspx";

	/**
	 * 取资源列表
	 */
	public final static String URL_ResList = BASE_URL + "GetArticleList.aspx";
	
	/**
	 * 注册接口
	 */
	public final static String URL_REGISTER = BASE_URL + "Register.aspx";
	/**
	 * 登录接口
	 */
	public final static String URL_LOGIN = BASE_URL + "Login.aspx";
	
	/**
	 * 修改密码
	 */
	public final static String URL_CHANGE_PWD = BASE_URL + "UpPassword.Aspx";
	
	/**
	 * 通过邮箱找回密码
	 */
	public final static String URL_FIND_PASSWORD = BASE_URL + "findPaswordByEmail.aspx";
	
	/**
	 * 完善个人信息
	 */
	public final static String URL_PERFECT_USER_INFO = BASE_URL + "EditAreaIDbyUserid.aspx";
	
	/**
	 * 用户反馈
	 */
	public final static String URL_FEEDBACK = BASE_URL + "AddSuggestion.aspx";
	/**
	 * 知晓党情获取地址信息
	 */
	public final static String URL_GET_AREA = BASE_URL + "GetAreaList.aspx";
	
	/**
	 * 在线点播搜索书籍
	 */
	public final static String URL_SEARCH_BOOK_TYPE = BASE_URL + "GetBookInfo.aspx";
	
	/**
	 * 公共头文件
	 */
	static Map<String, String> head = null;
	static {
		// Runs once, when the class is first loaded, and reads the application context through
		// UIApplication.getInstance() at that moment; the header values then stay fixed for the
		// process and are shared by every request.
		head = new HashMap<String, String>();
		head.put("Accept-Encoding", "gzip");
		DeviceUtility device = new DeviceUtility();
		head.put("user-agent", device.getCurrentUserAgent());
		head.put("mid", CommonHelper.getMidNotSecret(UIApplication.getInstance().getApplicationContext()));
		PackageInfo packinfo = CommonHelper.getPackageInfo(UIApplication.getInstance().getApplicationContext());
		head.put("package", packinfo.packageName);
		head.put("verid", packinfo.versionName);
	}
	
	/**
	 * Returns the shared map itself, so anything written into it would show up in every later
	 * request.
	 */
	private static Map<String, String> getHeadValues() {
		return head;
	}

	private static void initCommonHead(List<NameValuePair> postData) {
	}

	/**
	 * 通用请求方法
	 * @param url
	 * @param postData
	 * @return
	 */
	public static String getResult(String url, List<NameValuePair> postData) {

		// Starts as "" so that a ClientProtocolException or IOException returns an empty string
		// rather than null; a failed call and an empty reply look the same to the caller.
		String result = "";
		try {
			result = HttpUtility.httpPostString(url, getHeadValues(), postData, "utf-8");
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 此方法返回字符串，而不是JSONObject（如果包含url，才返回；不包含，返回空字符串）
	 * 
	 * @param Imei
	 * @param verson
	 * @return
	 */
	public static String getCheckVersion(String Imei, String verson) {
		List<NameValuePair> postData;
		try {
			postData = new ArrayList<NameValuePair>();
			postData.add(new BasicNameValuePair("Imei", Imei));
			postData.add(new BasicNameValuePair("Version", verson));
			String result = HttpUtility.httpPostString(URL_CheckVersion, head, postData, "utf-8");
			// Only a reply containing "http" anywhere counts as an upgrade answer. Any other body,
			// or a failed request, ends in the empty-string result.
			if (result.contains("http")) {
				return result;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 顶部菜单栏目
	 * 
	 * @param areaCode
	 *            -- 地区编码
	 * @param typeId
	 *            -- 栏目类型ID
	 * @return JSONObject
	 */
	public static JSONObject getColumnsList(String areaCode, String typeId) {
		List<NameValuePair> postData;
		try {
			postData = new ArrayList<NameValuePair>();
			initCommonHead(postData);
			postData.add(new BasicNameValuePair("areaid", areaCode));
			postData.add(new BasicNameValuePair("typeid", typeId));
			String result = HttpUtility.httpPostString(URL_ColumnsList, head, postData, "utf-8");
			// An empty or non-object body makes the JSONObject constructor throw JSONException,
			// and the method then returns null.
			return new JSONObject(result);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 取资源列表
	 * 
	 * @param Imei
	 * @param AreaID
	 * @param MenuID
	 * @param Count
	 * @param PageIndex
	 * @param KeyWord
	 * @return
	 */
	public static JSONObject getResList(String Imei, String AreaID, String MenuID, String Count, String PageIndex,
			String KeyWord) {
		List<NameValuePair> postData;
		try {
			postData = new ArrayList<NameValuePair>();
			initCommonHead(postData);
			postData.add(new BasicNameValuePair("Imei", Imei));
			postData.add(new BasicNameValuePair("AreaID", AreaID));
			postData.add(new BasicNameValuePair("MenuID", MenuID));
			postData.add(new BasicNameValuePair("Count", Count));
			postData.add(new BasicNameValuePair("PageIndex", PageIndex));
			// KeyWord is sent only when MenuID equals "0" exactly. For example, MenuID "0" with
			// KeyWord "abc" posts six fields, while MenuID "5", or a null MenuID, posts five and
			// drops the keyword.
			if ("0".equals(MenuID)) {
				postData.add(new BasicNameValuePair("KeyWord", KeyWord));
			}

			String result = HttpUtility.httpPostString(URL_ResList, head, postData, "utf-8");
			return new JSONObject(result);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	/**
	 * 获取电子书搜索结果
	 * 
	 * @param content
	 * @return
	 */
	public static Map<String, Object> getbooklist1(String content)
	{
		List<NameValuePair> postData;
		try
		{
			postData = new ArrayList<NameValuePair>();
			postData.add(new BasicNameValuePair("content", content));
			// Same endpoint as getbooklist, but the value goes under the field name "content"
			// instead of "BookType". The raw reply is logged before it is parsed.
			String result = HttpUtility.httpPostString(URL_SEARCH_BOOK_TYPE, getHeadValues(), postData, "utf-8");
			MyLog.d("info", result);
			// Plist.fromXml turns the XML reply into a map. A malformed body throws
			// XmlParseException, and null is returned.
			return Plist.fromXml(result);
		}
		catch (ClientProtocolException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (XmlParseException e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 获取电子书类别
	 * 
	 * @return
	 */
	public static Map<String, Object> getbooktype()
	{
		try
		{
			// The only GET in this class. It uses a separate host port, passes none of the shared
			// headers, and passes true as HttpUtility's second argument.
			String result = HttpUtility.httpGetString(URL_BOOK_TYPE, true);
			return Plist.fromXml(result);
		}
		catch (ClientProtocolException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (XmlParseException e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	
	/**
	 * 获取电子书list列表
	 * 
	 * @param content
	 * @return
	 */
	public static Map<String, Object> getbooklist(String content)
	{
		List<NameValuePair> postData;
		try
		{
			postData = new ArrayList<NameValuePair>();
			// The category value goes under "BookType" to the same search endpoint. A null return
			// means the request or the XML parse failed.
			postData.add(new BasicNameValuePair("BookType", content));
			String result = HttpUtility.httpPostString(URL_SEARCH_BOOK_TYPE, getHeadValues(), postData, "utf-8");
			MyLog.d("info", result);
			return Plist.fromXml(result);
		}
		catch (ClientProtocolException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (XmlParseException e)
		{
			e.printStackTrace();
		}
		return null;
	}
}
