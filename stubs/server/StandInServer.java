/*
 * Server stand-in: one local HTTP server (com.sun.net.httpserver) in place of every remote server the
 * app names (api.example:89, app.example:89, service.example:89, area-service.example:89,
 * 203.0.113.10:9141/9142, m.portal.example, dangqun.example:89). The app reaches it through the JVM
 * proxy settings (http.proxyHost/http.proxyPort), so requests carry absolute URIs; it dispatches on the
 * URI PATH only, with the case the code writes. Users, talks/messages, uploaded files and suggestions
 * live in memory; columns, articles, areas, books, experts,
 * categories (columns too) and videos (articles too) come from data.json (system property
 * "server.data", default stubs/server/data.json). Every answer is computed from the request.
 * Start: StandInServer.start(0) / java server.StandInServer [port]   (default port 8089).
 *
 * Every answer is JSON {"code":int,"msg":str,...} unless noted. Form fields (POST body, query string or
 * multipart) and answers, for the parsers to match:
 *
 *  /GetArtMenu.aspx        areaid, typeid ("0" = whole tree, else that column's descendants)
 *     -> {"MenuList":[{"MenuID":int,"ParentID":int,"OtherName","Description","AreaID"(= areaid),
 *         "Imgurl"(absolute picture URL),"IsIndex":int,"Type_css","RemoteID"(= MenuID as text),"AType":0,
 *         "IsReview":0,"IsShare":1,"IsCollect":1,"DataUrl","IsLun":int}]}   (no "code")
 *  /GetArticleList.aspx    Imei, AreaID (area code OR area name), MenuID, Count (10), PageIndex (from 1),
 *                          KeyWord (search when MenuID is "0")
 *     -> {"code":0,"msg":"","count":<total matching items>,"pageIndex":n,"pageCount":n,
 *         "data":[{"ArtID","MenuID","ArtName","KeyWords","Keys","RemoteID"(= ArtID),"ArtType":int,
 *         "Contents","Url","Imgurl","LunImg","IsHead"("1"/"0"),"PublishDate","Source"}]}
 *        ArtType (-> ZType): 0 or 4 video (Contents = absolute video URL), 2 picture set (Contents =
 *        absolute image URLs joined by ","; Imgurl = the first), 6 web page (Url = absolute page URL),
 *        1 article (Contents = html body). IsHead "1" = also a slideshow item, picture LunImg.
 *        Newest first (PublishDate desc). An article with an area shows only for requests whose area
 *        is that area, one of its ancestors or descendants. Unknown MenuID -> code 1, data [].
 *  /IndustryArticleList.aspx CateName (a column's OtherName), MoveF -> the column's newest 10 articles:
 *        {"code":0,"msg":"","data":[{"ID","Atitle","BriefIntro","ImageUrl","PublishDate"}]}; unknown name -> code 1
 *  /GetAreaList.aspx       AreaId ("0"/"" = whole tree, else that area's children)
 *     -> {"code":0,"msg":"","data":[{"AreaID","AreaName","ParentID"}]}  provinces "-1", cities "42"...
 *  /CheckVersion.aspx      Imei, Version (versionCode) -> data.json version.code > Version:
 *        {"Version","Url","Introduce"}; otherwise {"code":1,"msg":..} (no "http" in it = no update).
 *  <path of version.url>   GET -> the bytes of the file data.json's version.file names (a placeholder
 *                          package), application/vnd.android.package-archive
 *  /AddSuggestion.aspx     Imei, Contents -> {"code":0|1,"msg"}
 *  /Login.aspx             Imei, Username, Password -> {"code":0,"msg","data":{"Userid","AreaID",
 *                          "Username","Email"}}; 1 unknown user, 2 wrong password
 *  /Register.aspx          Imei, Username, Password, Email, AreaId -> {"code":0,"msg","data":{"Userid"}};
 *                          1 empty name/password, 2 name taken
 *  /findPaswordByEmail.aspx Email -> code 0 when a user has that email, else 1
 *  /UpPassword.Aspx        UserName, Oldpass, Newpass -> code 0 (data {"Userid"}), 1 unknown user,
 *                          2 wrong old password, 3 empty new password
 *  /EditAreaIDbyUserid.aspx UserID, AreaID -> code 0, 1 unknown user, 2 empty area
 *  /GetBookInfo.aspx       BookType (category = child column of 31) or content (search in name,
 *                          author, brief) -> XML plist (no DOCTYPE) <dict> count:<integer>, item:<array> of <dict>
 *                          with <string>s guid, name, author, brief, booktype, bookurl (absolute
 *                          http://203.0.113.10:9141/book/<file>.txt), smalllogo (absolute cover URL,
 *                          http://203.0.113.10:9141/book/cover_<guid>.png)
 *  /book/<file>.txt        GET -> the book text, UTF-8 with a byte order mark
 *  /talk/GetExpertList.aspx CateID (expert category = child column of 13; none = all)
 *     -> {"code":0,"data":[{"Eid","Ename","CateId","CateName","Phone","Remark","Leavel","Epic"}]}
 *  /talk/GetExperpotTalk.aspx EId -> {"code":0,"data":{expert as above}}; 1 unknown
 *  /talk/GetExpertInfoByQID.aspx QuestionID -> {"code":0,"data":{expert of that talk}}; 1 unknown
 *  /talk/GetTalkShowList.aspx QuestionID, ID, MoveF ("1": messages after ID, "0": before ID)
 *     -> {"code":0,"data":[{"ID","QuestionID","RUserID","SUserID","Contents","InsertDate"
 *         (yyyy-MM-dd HH:mm:ss),"Types","Ltime","IsExpert","Status"}]} (unknown question: data [])
 *  /talk/GetOverTalkList.aspx PageIndex, Count, Search -> closed talks (Status "1"), newest first:
 *        {"code":0,"data":[{"ID","QuestionID","CateId","RUserID","SUserID","Contents"(question),
 *        "Status","IsQuestion":"1","RRealName","SRealName","InsertDate","Types","Ltime",
 *        "Extra":{"Contents"(first expert answer or "")}}]}
 *  /talk/GetMyTalkList.aspx SUserID (or UserID), PageIndex, Count -> rows as above plus "CateName"
 *  /talk/Talk.aspx         multipart/form-data (or form): QuestionID (0 = new talk), CateId, SUserID,
 *                          RUserID (0/empty: first expert of CateId), IsExpert, Types (0 text,
 *                          1 voice, 2 image), Ltime, Status, packageName, content (text for Types 0,
 *                          file part for 1/2; stored and served at http://<request host>/upload/...)
 *     -> {"code":0,"msg","data":{"ID","QuestionID","Contents"(text or file URL),"InsertDate",
 *         "Types","Ltime"}}; 1 unknown question / empty content / missing file
 *  /addinformation.aspx    analytics report (any fields) -> {"code":0}
 *  /Class_2/Nodehot.aspx   HTML page listing the newest articles; /page/<ArtID>.html an article page
 *  any other *.jpg/*.png/*.gif path -> a small solid-colour PNG (colour from the path)
 *  anything else -> 404
 *
 * Column data (data.json): tabs in answer order 1 新闻 (children 2 "0101" IsLun 1, 3 "0102",
 * 4 "0103" IsLun 1, 5 "0101" hidden), 77 个人 (child of 9, shown; 76 企业 hidden; their children 78/79 make
 * MainActivity's "9802" web tab), 12 专家 (13 "0301" with expert categories 16-18, 14 "0302"),
 * 25 阅读 (28 "0201" video home with video columns 50-52, 30 "0401" bookshelf, 32 "0203" video
 * category grid with video columns 53-54, 31 online library whose children 61-63 are "0402" book
 * categories). 9 itself is hidden.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Answers HTTP requests from a loopback-only HttpServer whose handler merges query-string,
 * url-encoded and multipart fields into one map, then dispatches on the path while holding this
 * object's lock, so the user, talk, upload and suggestion maps and the id counters need no other
 * locking. Data read from the JSON file at construction is the source of columns, articles, areas,
 * books, experts and the version record, and seeds users and talks, with id counters set above the
 * largest seeded ids. The constructor starts listening at once, so start returns a running server
 * and stop releases the port and worker threads.
 */
public class StandInServer {

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private final HttpServer http;
	private final ExecutorService executor;
	private final JsonObject data;
	private final String apiHost;
	private final String talkHost;
	private final String bookHost;

	// In-memory state
	private final Map<String, JsonObject> users = new LinkedHashMap<String, JsonObject>();
	private int nextUserId = 1;
	private final Map<Integer, Talk> talks = new LinkedHashMap<Integer, Talk>();
	private int nextQuestionId = 1;
	private int nextMessageId = 1;
	private final Map<String, Upload> uploads = new HashMap<String, Upload>();
	private final List<Map<String, String>> suggestions = new ArrayList<Map<String, String>>();

	private static class Talk {
		int questionId;
		String cateId, sUserId, sRealName, rUserId, status;
		final List<JsonObject> messages = new ArrayList<JsonObject>();
	}

	private static class Upload {
		String type;
		byte[] bytes;
	}

	private static class Part {
		String fileName, type;
		byte[] bytes;
	}

	private static class Answer {
		int status = 200;
		String type;
		byte[] body;

		static Answer json(JsonElement e) {
			return text(GSON.toJson(e), "application/json; charset=utf-8");
		}

		static Answer text(String s, String type) {
			Answer a = new Answer();
			a.type = type;
			a.body = s.getBytes(StandardCharsets.UTF_8);
			return a;
		}

		static Answer bytes(byte[] b, String type) {
			Answer a = new Answer();
			a.type = type;
			a.body = b;
			return a;
		}

		static Answer notFound(String path) {
			Answer a = text("not found: " + path, "text/plain; charset=utf-8");
			a.status = 404;
			return a;
		}
	}

	private StandInServer(int port) throws IOException {
		String file = System.getProperty("server.data", "stubs/server/data.json");
		try (InputStreamReader r = new InputStreamReader(Files.newInputStream(Paths.get(file)),
				StandardCharsets.UTF_8)) {
			data = JsonParser.parseReader(r).getAsJsonObject();
		}
		JsonObject hosts = data.getAsJsonObject("hosts");
		apiHost = hosts.get("api").getAsString();
		talkHost = hosts.get("talk").getAsString();
		bookHost = hosts.get("book").getAsString();
		for (JsonElement e : data.getAsJsonArray("users")) {
			JsonObject u = e.getAsJsonObject().deepCopy();
			users.put(u.get("Username").getAsString(), u);
			nextUserId = Math.max(nextUserId, Integer.parseInt(u.get("Userid").getAsString()) + 1);
		}
		for (JsonElement e : data.getAsJsonArray("talks")) {
			JsonObject t = e.getAsJsonObject();
			Talk talk = new Talk();
			talk.questionId = t.get("QuestionID").getAsInt();
			talk.cateId = str(t, "CateId");
			talk.sUserId = str(t, "SUserID");
			talk.sRealName = str(t, "SRealName");
			talk.rUserId = str(t, "RUserID");
			talk.status = str(t, "Status");
			for (JsonElement m : t.getAsJsonArray("messages")) {
				JsonObject mo = m.getAsJsonObject();
				addMessage(talk, str(mo, "IsExpert"), str(mo, "Types"), str(mo, "Contents"), str(mo, "Ltime"),
						str(mo, "InsertDate"));
			}
			talks.put(talk.questionId, talk);
			nextQuestionId = Math.max(nextQuestionId, talk.questionId + 1);
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stand-in-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(executor);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Starts the server on the given port (0 = a free port). */
	public static StandInServer start(int port) {
		try {
			return new StandInServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
	}

	public static void main(String[] args) throws InterruptedException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		StandInServer server = start(port);
		System.out.println("StandInServer listening on port " + server.port());
		Thread.currentThread().join();
	}

	// ---------------------------------------------------------------- HTTP plumbing

	private void handle(HttpExchange ex) throws IOException {
		Answer a;
		try {
			URI uri = ex.getRequestURI();
			String path = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
			String host = uri.getHost() != null ? uri.getHost() + (uri.getPort() > 0 ? ":" + uri.getPort() : "")
					: ex.getRequestHeaders().getFirst("Host");
			Map<String, String> p = new HashMap<String, String>();
			Map<String, Part> files = new HashMap<String, Part>();
			if (uri.getRawQuery() != null) {
				parseForm(uri.getRawQuery(), p);
			}
			byte[] body = readBody(ex);
			String ctype = ex.getRequestHeaders().getFirst("Content-Type");
			if (ctype != null && ctype.toLowerCase().startsWith("multipart/form-data")) {
				parseMultipart(body, boundary(ctype), p, files);
			} else if (body.length > 0) {
				parseForm(new String(body, StandardCharsets.UTF_8), p);
			}
			synchronized (this) {
				a = dispatch(path, host, p, files);
			}
		} catch (RuntimeException e) {
			a = Answer.text("server error: " + e, "text/plain; charset=utf-8");
			a.status = 500;
		}
		ex.getResponseHeaders().set("Content-Type", a.type);
		ex.sendResponseHeaders(a.status, a.body.length == 0 ? -1 : a.body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(a.body);
		}
	}

	private static byte[] readBody(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void parseForm(String s, Map<String, String> p) {
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private static String boundary(String ctype) {
		for (String piece : ctype.split(";")) {
			piece = piece.trim();
			if (piece.toLowerCase().startsWith("boundary=")) {
				String b = piece.substring(9);
				return b.startsWith("\"") && b.endsWith("\"") ? b.substring(1, b.length() - 1) : b;
			}
		}
		throw new IllegalArgumentException("multipart without boundary");
	}

	/** multipart/form-data: text parts go to p, parts with a filename to files. */
	private static void parseMultipart(byte[] body, String boundary, Map<String, String> p, Map<String, Part> files) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break; // closing delimiter
			}
			start += 2; // CRLF after the delimiter
			int next = indexOf(body, delim, start);
			if (next < 0) {
				break;
			}
			int end = next - 2; // CRLF before the next delimiter
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd > 0 && headEnd < end) {
				String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
				String name = null, fileName = null, type = null;
				for (String line : head.split("\r\n")) {
					String lower = line.toLowerCase();
					if (lower.startsWith("content-disposition:")) {
						name = headerParam(line, "name");
						fileName = headerParam(line, "filename");
					} else if (lower.startsWith("content-type:")) {
						type = line.substring(13).trim();
					}
				}
				byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, end));
				if (name != null) {
					if (fileName != null) {
						Part part = new Part();
						part.fileName = fileName;
						part.type = type;
						part.bytes = content;
						files.put(name, part);
					} else {
						p.put(name, new String(content, StandardCharsets.UTF_8));
					}
				}
			}
			pos = next;
		}
	}

	private static String headerParam(String line, String key) {
		for (String piece : line.split(";")) {
			piece = piece.trim();
			if (piece.startsWith(key + "=")) {
				String v = piece.substring(key.length() + 1);
				return v.startsWith("\"") && v.endsWith("\"") ? v.substring(1, v.length() - 1) : v;
			}
		}
		return null;
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer: for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	// ---------------------------------------------------------------- dispatch

	private Answer dispatch(String path, String host, Map<String, String> p, Map<String, Part> files) {
		switch (path) {
		case "/GetArtMenu.aspx":
			return menu(p);
		case "/GetArticleList.aspx":
			return articles(p);
		case "/IndustryArticleList.aspx":
			return newsByCategory(p);
		case "/GetAreaList.aspx":
			return areas(p);
		case "/CheckVersion.aspx":
			return checkVersion(p);
		case "/AddSuggestion.aspx":
			return suggestion(p);
		case "/Login.aspx":
			return login(p);
		case "/Register.aspx":
			return register(p);
		case "/findPaswordByEmail.aspx":
			return findPassword(p);
		case "/UpPassword.Aspx":
			return changePassword(p);
		case "/EditAreaIDbyUserid.aspx":
			return editArea(p);
		case "/GetBookInfo.aspx":
			return bookList(p);
		case "/talk/GetExpertList.aspx":
			return expertList(p);
		case "/talk/GetExperpotTalk.aspx":
			return expertById(p.get("EId"));
		case "/talk/GetExpertInfoByQID.aspx":
			return expertByQuestion(p);
		case "/talk/GetTalkShowList.aspx":
			return talkMessages(p);
		case "/talk/GetOverTalkList.aspx":
			return overTalks(p);
		case "/talk/GetMyTalkList.aspx":
			return myTalks(p);
		case "/talk/Talk.aspx":
			return talk(p, files, host);
		case "/addinformation.aspx":
			return Answer.json(result(0, ""));
		case "/Class_2/Nodehot.aspx":
			return hotPage();
		default:
			break;
		}
		JsonObject version = data.getAsJsonObject("version");
		if (path.equals(URI.create(str(version, "url")).getPath())) {
			try {
				return Answer.bytes(Files.readAllBytes(Paths.get(str(version, "file"))),
						"application/vnd.android.package-archive");
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		if (path.startsWith("/upload/")) {
			Upload u = uploads.get(path);
			return u == null ? Answer.notFound(path) : Answer.bytes(u.bytes, u.type);
		}
		String lower = path.toLowerCase();
		if (lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png") || lower.endsWith(".gif")) {
			return Answer.bytes(png(48, 48, colourOf(path)), "image/png");
		}
		if (path.startsWith("/book/")) {
			return bookFile(path.substring(6));
		}
		if (path.startsWith("/page/") && path.endsWith(".html")) {
			return articlePage(path.substring(6, path.length() - 5));
		}
		return Answer.notFound(path);
	}

	// ---------------------------------------------------------------- helpers

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static int num(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	private static String param(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null ? "" : v.trim();
	}

	private static JsonObject result(int code, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("msg", msg);
		return o;
	}

	private String abs(String host, String url) {
		if (url == null || url.isEmpty() || url.startsWith("http://") || url.startsWith("https://")) {
			return url == null ? "" : url;
		}
		return host + url;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private List<JsonObject> list(String name) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonElement e : data.getAsJsonArray(name)) {
			l.add(e.getAsJsonObject());
		}
		return l;
	}

	/** The first item of the data list whose key holds the value, or null. */
	private JsonObject find(String name, String key, String value) {
		for (JsonObject o : list(name)) {
			if (str(o, key).equals(value)) {
				return o;
			}
		}
		return null;
	}

	private JsonObject column(String id) {
		return find("columns", "MenuID", id);
	}

	private List<JsonObject> childColumns(String parentId) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject c : list("columns")) {
			if (str(c, "ParentID").equals(parentId)) {
				out.add(c);
			}
		}
		return out;
	}

	private static <T> List<T> page(List<T> all, int pageIndex, int count) {
		if (count <= 0) {
			count = 10;
		}
		int from = Math.max(pageIndex - 1, 0) * count;
		if (from >= all.size()) {
			return new ArrayList<T>();
		}
		return new ArrayList<T>(all.subList(from, Math.min(from + count, all.size())));
	}

	// ---------------------------------------------------------------- columns, articles, areas

	private Answer menu(Map<String, String> p) {
		String areaId = param(p, "areaid");
		String typeId = param(p, "typeid");
		List<JsonObject> chosen = new ArrayList<JsonObject>();
		if (typeId.isEmpty() || "0".equals(typeId)) {
			chosen.addAll(list("columns"));
		} else {
			collectDescendants(typeId, chosen);
		}
		JsonArray menu = new JsonArray();
		for (JsonObject c : chosen) {
			JsonObject o = new JsonObject();
			o.addProperty("MenuID", c.get("MenuID").getAsInt());
			o.addProperty("ParentID", c.get("ParentID").getAsInt());
			o.addProperty("OtherName", str(c, "OtherName"));
			o.addProperty("Description", str(c, "Description"));
			o.addProperty("AreaID", areaId);
			String img = str(c, "Imgurl");
			o.addProperty("Imgurl", abs(apiHost, img.isEmpty() ? "img/column_" + str(c, "MenuID") + ".png" : img));
			o.addProperty("IsIndex", num(str(c, "IsIndex"), 0));
			o.addProperty("Type_css", str(c, "Type_css"));
			o.addProperty("RemoteID", str(c, "MenuID"));
			o.addProperty("AType", 0);
			o.addProperty("IsReview", 0);
			o.addProperty("IsShare", 1);
			o.addProperty("IsCollect", 1);
			o.addProperty("DataUrl", str(c, "DataUrl"));
			o.addProperty("IsLun", num(str(c, "IsLun"), 0));
			menu.add(o);
		}
		JsonObject out = new JsonObject();
		out.add("MenuList", menu);
		return Answer.json(out);
	}

	private void collectDescendants(String id, List<JsonObject> into) {
		for (JsonObject c : childColumns(id)) {
			into.add(c);
			collectDescendants(str(c, "MenuID"), into);
		}
	}

	/** Resolves an area code or name to its code, or null. */
	private String areaCode(String codeOrName) {
		for (JsonObject a : list("areas")) {
			if (str(a, "AreaID").equals(codeOrName) || str(a, "AreaName").equals(codeOrName)) {
				return str(a, "AreaID");
			}
		}
		return null;
	}

	private boolean isAncestorOrSelf(String ancestor, String code) {
		Map<String, String> parents = new HashMap<String, String>();
		for (JsonObject a : list("areas")) {
			parents.put(str(a, "AreaID"), str(a, "ParentID"));
		}
		for (String c = code; c != null; c = parents.get(c)) {
			if (c.equals(ancestor)) {
				return true;
			}
		}
		return false;
	}

	private boolean areaMatches(JsonObject article, String requestArea) {
		String artArea = str(article, "Area");
		if (artArea.isEmpty()) {
			return true;
		}
		String req = areaCode(requestArea);
		return req != null && (isAncestorOrSelf(req, artArea) || isAncestorOrSelf(artArea, req));
	}

	private Answer articles(Map<String, String> p) {
		String menuId = param(p, "MenuID");
		String keyWord = param(p, "KeyWord");
		String area = param(p, "AreaID");
		int count = num(param(p, "Count"), 10);
		int pageIndex = num(param(p, "PageIndex"), 1);
		boolean search = "0".equals(menuId);
		if (!search && column(menuId) == null) {
			JsonObject out = result(1, "栏目不存在");
			out.addProperty("count", 0);
			out.add("data", new JsonArray());
			return Answer.json(out);
		}
		List<JsonObject> matching = new ArrayList<JsonObject>();
		for (JsonObject a : list("articles")) {
			if (!areaMatches(a, area)) {
				continue;
			}
			if (search) {
				if (!keyWord.isEmpty() && (str(a, "ArtName").contains(keyWord) || str(a, "KeyWords").contains(keyWord)
						|| str(a, "Keys").contains(keyWord) || str(a, "Contents").contains(keyWord))) {
					matching.add(a);
				}
			} else if (str(a, "MenuID").equals(menuId)) {
				matching.add(a);
			}
		}
		matching.sort(Comparator.comparing((JsonObject a) -> str(a, "PublishDate")).reversed());
		JsonArray items = new JsonArray();
		for (JsonObject a : page(matching, pageIndex, count)) {
			items.add(articleItem(a));
		}
		JsonObject out = result(0, "");
		out.addProperty("count", matching.size());
		out.addProperty("pageIndex", pageIndex);
		out.addProperty("pageCount", (matching.size() + Math.max(count, 1) - 1) / Math.max(count, 1));
		out.add("data", items);
		return Answer.json(out);
	}

	/** News list by column name (GetNewsRunnable): the newest 10 articles of the column named CateName. */
	private Answer newsByCategory(Map<String, String> p) {
		String name = param(p, "CateName");
		String menuId = null;
		for (JsonObject c : list("columns")) {
			if (str(c, "OtherName").equals(name)) {
				menuId = str(c, "MenuID");
			}
		}
		if (menuId == null) {
			return Answer.json(result(1, "栏目不存在"));
		}
		List<JsonObject> matching = new ArrayList<JsonObject>();
		for (JsonObject a : list("articles")) {
			if (str(a, "MenuID").equals(menuId)) {
				matching.add(a);
			}
		}
		matching.sort(Comparator.comparing((JsonObject a) -> str(a, "PublishDate")).reversed());
		JsonArray items = new JsonArray();
		for (JsonObject a : page(matching, 1, 10)) {
			JsonObject o = new JsonObject();
			o.addProperty("ID", str(a, "ArtID"));
			o.addProperty("Atitle", str(a, "ArtName"));
			o.addProperty("BriefIntro", str(a, "KeyWords"));
			o.addProperty("ImageUrl", apiHost + "img/art_" + str(a, "ArtID") + ".jpg");
			o.addProperty("PublishDate", str(a, "PublishDate"));
			items.add(o);
		}
		JsonObject out = result(0, "");
		out.add("data", items);
		return Answer.json(out);
	}

	private JsonObject articleItem(JsonObject a) {
		String id = str(a, "ArtID");
		int type = num(str(a, "ArtType"), 1);
		boolean head = "1".equals(str(a, "IsHead"));
		String contents = str(a, "Contents");
		String img = apiHost + "img/art_" + id + ".jpg";
		if (type == 0 || type == 4) {
			contents = abs(apiHost, contents);
		} else if (type == 2) {
			StringBuilder sb = new StringBuilder();
			for (String pic : contents.split(",")) {
				sb.append(sb.length() == 0 ? "" : ",").append(abs(apiHost, pic.trim()));
			}
			contents = sb.toString();
			img = contents.split(",")[0];
		}
		JsonObject o = new JsonObject();
		o.addProperty("ArtID", id);
		o.addProperty("MenuID", str(a, "MenuID"));
		o.addProperty("ArtName", str(a, "ArtName"));
		o.addProperty("KeyWords", str(a, "KeyWords"));
		o.addProperty("Keys", str(a, "Keys"));
		o.addProperty("RemoteID", id);
		o.addProperty("ArtType", type);
		o.addProperty("Contents", contents);
		o.addProperty("Url", type == 6 ? abs(apiHost, str(a, "Url")) : "");
		o.addProperty("Imgurl", img);
		o.addProperty("LunImg", head ? apiHost + "img/lun_" + id + ".jpg" : "");
		o.addProperty("IsHead", head ? "1" : "0");
		o.addProperty("PublishDate", str(a, "PublishDate"));
		o.addProperty("Source", str(a, "Source"));
		return o;
	}

	private Answer areas(Map<String, String> p) {
		String areaId = param(p, "AreaId");
		JsonArray arr = new JsonArray();
		for (JsonObject a : list("areas")) {
			if (areaId.isEmpty() || "0".equals(areaId) || str(a, "ParentID").equals(areaId)) {
				JsonObject o = new JsonObject();
				o.addProperty("AreaID", str(a, "AreaID"));
				o.addProperty("AreaName", str(a, "AreaName"));
				o.addProperty("ParentID", str(a, "ParentID"));
				arr.add(o);
			}
		}
		JsonObject out = result(0, "");
		out.add("data", arr);
		return Answer.json(out);
	}

	private Answer hotPage() {
		List<JsonObject> all = list("articles");
		all.sort(Comparator.comparing((JsonObject a) -> str(a, "PublishDate")).reversed());
		StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>热点</title></head><body><h3>热点</h3><ul>");
		for (JsonObject a : page(all, 1, 10)) {
			sb.append("<li><a href=\"").append(apiHost).append("page/").append(str(a, "ArtID")).append(".html\">")
					.append(str(a, "ArtName")).append("</a> ").append(str(a, "PublishDate")).append("</li>");
		}
		return Answer.text(sb.append("</ul></body></html>").toString(), "text/html; charset=utf-8");
	}

	private Answer articlePage(String id) {
		for (JsonObject a : list("articles")) {
			if (str(a, "ArtID").equals(id)) {
				String body = num(str(a, "ArtType"), 1) == 1 || num(str(a, "ArtType"), 1) == 6 ? str(a, "Contents")
						: "<p>" + str(a, "KeyWords") + "</p>";
				return Answer.text("<html><head><meta charset=\"utf-8\"><title>" + str(a, "ArtName")
						+ "</title></head><body><h3>" + str(a, "ArtName") + "</h3><p>" + str(a, "PublishDate") + " "
						+ str(a, "Source") + "</p>" + body + "</body></html>", "text/html; charset=utf-8");
			}
		}
		return Answer.notFound("/page/" + id + ".html");
	}

	private Answer checkVersion(Map<String, String> p) {
		JsonObject v = data.getAsJsonObject("version");
		int current = num(param(p, "Version"), 0);
		if (v.get("code").getAsInt() > current) {
			JsonObject o = new JsonObject();
			o.addProperty("Version", str(v, "name"));
			o.addProperty("Url", str(v, "url"));
			o.addProperty("Introduce", str(v, "introduce"));
			return Answer.json(o);
		}
		return Answer.json(result(1, "当前已是最新版本"));
	}

	// ---------------------------------------------------------------- account

	private Answer suggestion(Map<String, String> p) {
		if (param(p, "Contents").isEmpty()) {
			return Answer.json(result(1, "反馈内容不能为空"));
		}
		Map<String, String> s = new LinkedHashMap<String, String>();
		s.put("Imei", param(p, "Imei"));
		s.put("Contents", param(p, "Contents"));
		s.put("InsertDate", now());
		suggestions.add(s);
		return Answer.json(result(0, "提交成功"));
	}

	private Answer login(Map<String, String> p) {
		JsonObject u = users.get(param(p, "Username"));
		if (u == null) {
			return Answer.json(result(1, "用户不存在"));
		}
		if (!str(u, "Password").equals(p.get("Password"))) {
			return Answer.json(result(2, "密码错误"));
		}
		JsonObject out = result(0, "登录成功");
		JsonObject d = new JsonObject();
		d.addProperty("Userid", str(u, "Userid"));
		d.addProperty("AreaID", str(u, "AreaID"));
		d.addProperty("Username", str(u, "Username"));
		d.addProperty("Email", str(u, "Email"));
		out.add("data", d);
		return Answer.json(out);
	}

	private Answer register(Map<String, String> p) {
		String name = param(p, "Username");
		String pwd = p.get("Password") == null ? "" : p.get("Password");
		if (name.isEmpty() || pwd.isEmpty()) {
			return Answer.json(result(1, "用户名和密码不能为空"));
		}
		if (users.containsKey(name)) {
			return Answer.json(result(2, "该用户名已注册"));
		}
		JsonObject u = new JsonObject();
		u.addProperty("Userid", String.valueOf(nextUserId++));
		u.addProperty("Username", name);
		u.addProperty("Password", pwd);
		u.addProperty("Email", param(p, "Email"));
		u.addProperty("AreaID", param(p, "AreaId"));
		u.addProperty("Imei", param(p, "Imei"));
		users.put(name, u);
		JsonObject out = result(0, "注册成功");
		JsonObject d = new JsonObject();
		d.addProperty("Userid", str(u, "Userid"));
		out.add("data", d);
		return Answer.json(out);
	}

	private Answer findPassword(Map<String, String> p) {
		String email = param(p, "Email");
		for (JsonObject u : users.values()) {
			if (!email.isEmpty() && email.equalsIgnoreCase(str(u, "Email"))) {
				return Answer.json(result(0, "找回密码申请已记录"));
			}
		}
		return Answer.json(result(1, "该邮箱未注册"));
	}

	private Answer changePassword(Map<String, String> p) {
		JsonObject u = users.get(param(p, "UserName"));
		if (u == null) {
			return Answer.json(result(1, "用户不存在"));
		}
		if (!str(u, "Password").equals(p.get("Oldpass"))) {
			return Answer.json(result(2, "原密码错误"));
		}
		String newPass = p.get("Newpass") == null ? "" : p.get("Newpass");
		if (newPass.isEmpty()) {
			return Answer.json(result(3, "新密码不能为空"));
		}
		u.addProperty("Password", newPass);
		JsonObject out = result(0, "密码修改成功");
		JsonObject d = new JsonObject();
		d.addProperty("Userid", str(u, "Userid"));
		out.add("data", d);
		return Answer.json(out);
	}

	private Answer editArea(Map<String, String> p) {
		String userId = param(p, "UserID");
		for (JsonObject u : users.values()) {
			if (str(u, "Userid").equals(userId)) {
				if (param(p, "AreaID").isEmpty()) {
					return Answer.json(result(2, "请选择地区"));
				}
				u.addProperty("AreaID", param(p, "AreaID"));
				return Answer.json(result(0, "修改成功"));
			}
		}
		return Answer.json(result(1, "用户不存在"));
	}

	// ---------------------------------------------------------------- books

	private static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String plist(String dictBody) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<plist version=\"1.0\">\n<dict>\n" + dictBody + "</dict>\n</plist>\n";
	}

	private static void keyString(StringBuilder sb, String key, String value) {
		sb.append("<key>").append(xml(key)).append("</key><string>").append(xml(value)).append("</string>\n");
	}

	private Answer bookList(Map<String, String> p) {
		String type = param(p, "BookType");
		String content = param(p, "content");
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject b : list("books")) {
			boolean ok;
			if (p.containsKey("content")) {
				ok = content.isEmpty() || str(b, "name").contains(content) || str(b, "author").contains(content)
						|| str(b, "brief").contains(content);
			} else {
				ok = type.isEmpty() || str(b, "booktype").equals(type);
			}
			if (ok) {
				found.add(b);
			}
		}
		StringBuilder sb = new StringBuilder();
		sb.append("<key>count</key><integer>").append(found.size()).append("</integer>\n<key>item</key>\n<array>\n");
		for (JsonObject b : found) {
			sb.append("<dict>\n");
			keyString(sb, "guid", str(b, "guid"));
			keyString(sb, "name", str(b, "name"));
			keyString(sb, "author", str(b, "author"));
			keyString(sb, "brief", str(b, "brief"));
			keyString(sb, "booktype", str(b, "booktype"));
			keyString(sb, "bookurl", bookHost + str(b, "file"));
			keyString(sb, "smalllogo", bookHost + "cover_" + str(b, "guid") + ".png");
			sb.append("</dict>\n");
		}
		sb.append("</array>\n");
		return Answer.text(plist(sb.toString()), "text/xml; charset=utf-8");
	}

	private Answer bookFile(String file) {
		for (JsonObject b : list("books")) {
			if (str(b, "file").equals(file)) {
				StringBuilder sb = new StringBuilder("\uFEFF");
				sb.append(str(b, "name")).append("\n作者：").append(str(b, "author")).append("\n\n")
						.append(str(b, "brief")).append("\n\n");
				for (JsonElement e : b.getAsJsonArray("chapters")) {
					JsonObject ch = e.getAsJsonObject();
					sb.append(str(ch, "title")).append("\n\n").append(str(ch, "text")).append("\n\n");
				}
				return Answer.text(sb.toString(), "text/plain; charset=utf-8");
			}
		}
		return Answer.notFound("/book/" + file);
	}

	// ---------------------------------------------------------------- experts and talks

	private JsonObject expertJson(JsonObject e) {
		JsonObject o = new JsonObject();
		JsonObject cate = column(str(e, "CateId"));
		o.addProperty("Eid", str(e, "Eid"));
		o.addProperty("Ename", str(e, "Ename"));
		o.addProperty("CateId", str(e, "CateId"));
		o.addProperty("CateName", cate == null ? "" : str(cate, "OtherName"));
		o.addProperty("Phone", str(e, "Phone"));
		o.addProperty("Remark", str(e, "Remark"));
		o.addProperty("Leavel", str(e, "Leavel"));
		o.addProperty("Epic", talkHost + "img/expert_" + str(e, "Eid") + ".jpg");
		return o;
	}

	private JsonObject expert(String eid) {
		return find("experts", "Eid", eid);
	}

	private Answer expertList(Map<String, String> p) {
		String cate = param(p, "CateID");
		JsonArray arr = new JsonArray();
		for (JsonObject e : list("experts")) {
			if (cate.isEmpty() || str(e, "CateId").equals(cate)) {
				arr.add(expertJson(e));
			}
		}
		JsonObject out = result(0, "");
		out.add("data", arr);
		return Answer.json(out);
	}

	private Answer expertById(String eid) {
		JsonObject e = expert(eid == null ? "" : eid.trim());
		if (e == null) {
			return Answer.json(result(1, "专家不存在"));
		}
		JsonObject out = result(0, "");
		out.add("data", expertJson(e));
		return Answer.json(out);
	}

	private Answer expertByQuestion(Map<String, String> p) {
		Talk t = talks.get(num(param(p, "QuestionID"), -1));
		if (t == null) {
			return Answer.json(result(1, "问题不存在"));
		}
		return expertById(t.rUserId);
	}

	private JsonObject addMessage(Talk t, String isExpert, String types, String contents, String ltime, String date) {
		JsonObject m = new JsonObject();
		m.addProperty("ID", String.valueOf(nextMessageId++));
		m.addProperty("QuestionID", String.valueOf(t.questionId));
		m.addProperty("RUserID", t.rUserId);
		m.addProperty("SUserID", t.sUserId);
		m.addProperty("Contents", contents);
		m.addProperty("InsertDate", date);
		m.addProperty("Types", types.isEmpty() ? "0" : types);
		m.addProperty("Ltime", ltime.isEmpty() ? "0" : ltime);
		m.addProperty("IsExpert", "1".equals(isExpert) ? "1" : "0");
		t.messages.add(m);
		return m;
	}

	private Answer talkMessages(Map<String, String> p) {
		Talk t = talks.get(num(param(p, "QuestionID"), -1));
		JsonArray arr = new JsonArray();
		if (t != null) {
			int id = num(param(p, "ID"), -1);
			String moveF = param(p, "MoveF");
			for (JsonObject m : t.messages) {
				int mid = Integer.parseInt(str(m, "ID"));
				if (id >= 0 && "1".equals(moveF) && mid <= id || id >= 0 && "0".equals(moveF) && mid >= id) {
					continue;
				}
				JsonObject o = m.deepCopy();
				o.addProperty("Status", t.status);
				arr.add(o);
			}
		}
		JsonObject out = result(0, t == null ? "暂无对话" : "");
		out.add("data", arr);
		return Answer.json(out);
	}

	private JsonObject talkRow(Talk t, boolean withCateName) {
		JsonObject q = t.messages.get(0);
		JsonObject o = new JsonObject();
		o.addProperty("ID", str(q, "ID"));
		o.addProperty("QuestionID", String.valueOf(t.questionId));
		o.addProperty("CateId", t.cateId);
		o.addProperty("RUserID", t.rUserId);
		o.addProperty("SUserID", t.sUserId);
		o.addProperty("Contents", str(q, "Contents"));
		o.addProperty("Status", t.status);
		o.addProperty("IsQuestion", "1");
		JsonObject e = expert(t.rUserId);
		o.addProperty("RRealName", e == null ? "" : str(e, "Ename"));
		o.addProperty("SRealName", t.sRealName);
		o.addProperty("InsertDate", str(q, "InsertDate"));
		o.addProperty("Types", str(q, "Types"));
		o.addProperty("Ltime", str(q, "Ltime"));
		if (withCateName) {
			JsonObject c = column(t.cateId);
			o.addProperty("CateName", c == null ? "" : str(c, "OtherName"));
		}
		String answer = "";
		for (JsonObject m : t.messages) {
			if ("1".equals(str(m, "IsExpert"))) {
				answer = str(m, "Contents");
				break;
			}
		}
		JsonObject extra = new JsonObject();
		extra.addProperty("Contents", answer);
		o.add("Extra", extra);
		return o;
	}

	private List<Talk> newestFirst() {
		List<Talk> l = new ArrayList<Talk>(talks.values());
		l.sort(Comparator.comparing((Talk t) -> str(t.messages.get(0), "InsertDate")).reversed());
		return l;
	}

	private Answer overTalks(Map<String, String> p) {
		String search = param(p, "Search");
		List<Talk> found = new ArrayList<Talk>();
		for (Talk t : newestFirst()) {
			if (!"1".equals(t.status) || t.messages.isEmpty()) {
				continue;
			}
			JsonObject row = talkRow(t, false);
			if (search.isEmpty() || str(row, "Contents").contains(search)
					|| str(row.getAsJsonObject("Extra"), "Contents").contains(search)) {
				found.add(t);
			}
		}
		JsonArray arr = new JsonArray();
		for (Talk t : page(found, num(param(p, "PageIndex"), 1), num(param(p, "Count"), 5))) {
			arr.add(talkRow(t, false));
		}
		JsonObject out = result(0, "");
		out.add("data", arr);
		return Answer.json(out);
	}

	private Answer myTalks(Map<String, String> p) {
		String user = param(p, "SUserID").isEmpty() ? param(p, "UserID") : param(p, "SUserID");
		List<Talk> found = new ArrayList<Talk>();
		for (Talk t : newestFirst()) {
			if (!t.messages.isEmpty() && (user.isEmpty() || user.equals(t.sUserId))) {
				found.add(t);
			}
		}
		JsonArray arr = new JsonArray();
		for (Talk t : page(found, num(param(p, "PageIndex"), 1), num(param(p, "Count"), 10))) {
			arr.add(talkRow(t, true));
		}
		JsonObject out = result(0, "");
		out.add("data", arr);
		return Answer.json(out);
	}

	private Answer talk(Map<String, String> p, Map<String, Part> files, String host) {
		int qid = num(param(p, "QuestionID"), 0);
		Talk t;
		if (qid <= 0) {
			t = new Talk();
			t.questionId = nextQuestionId++;
			t.cateId = param(p, "CateId");
			t.sUserId = param(p, "SUserID");
			JsonObject user = null;
			for (JsonObject u : users.values()) {
				if (str(u, "Userid").equals(t.sUserId)) {
					user = u;
				}
			}
			t.sRealName = user == null ? "" : str(user, "Username");
			t.rUserId = param(p, "RUserID");
			if (t.rUserId.isEmpty() || "0".equals(t.rUserId)) {
				t.rUserId = "";
				for (JsonObject e : list("experts")) {
					if (str(e, "CateId").equals(t.cateId)) {
						t.rUserId = str(e, "Eid");
						break;
					}
				}
			}
			t.status = param(p, "Status").isEmpty() ? "0" : param(p, "Status");
		} else {
			t = talks.get(qid);
			if (t == null) {
				return Answer.json(result(1, "问题不存在"));
			}
		}
		String types = param(p, "Types").isEmpty() ? "0" : param(p, "Types");
		String contents;
		if ("1".equals(types) || "2".equals(types)) {
			Part part = files.get("content");
			if (part == null || part.bytes.length == 0) {
				return Answer.json(result(1, "缺少文件"));
			}
			String name = part.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
			String path = "/upload/" + (uploads.size() + 1) + "_" + name;
			Upload u = new Upload();
			u.bytes = part.bytes;
			u.type = part.type != null ? part.type : "2".equals(types) ? "image/jpeg" : "audio/amr";
			uploads.put(path, u);
			contents = "http://" + (host == null ? "app.example:89" : host) + path;
		} else {
			contents = p.get("content") == null ? "" : p.get("content");
			if (contents.trim().isEmpty()) {
				return Answer.json(result(1, "内容不能为空"));
			}
		}
		if (!talks.containsKey(t.questionId)) {
			talks.put(t.questionId, t);
		}
		JsonObject m = addMessage(t, param(p, "IsExpert"), types, contents, param(p, "Ltime"), now());
		JsonObject out = result(0, "发送成功");
		JsonObject d = new JsonObject();
		d.addProperty("ID", str(m, "ID"));
		d.addProperty("QuestionID", str(m, "QuestionID"));
		d.addProperty("Contents", contents);
		d.addProperty("InsertDate", str(m, "InsertDate"));
		d.addProperty("Types", types);
		d.addProperty("Ltime", str(m, "Ltime"));
		out.add("data", d);
		return Answer.json(out);
	}

	// ---------------------------------------------------------------- images

	private static final int[] PALETTE = { 0xC0392B, 0x2980B9, 0x27AE60, 0xD68910, 0x8E44AD, 0x16A085, 0x7F8C8D,
			0xE67E22 };

	/** One palette colour a path, so different pictures look different. */
	private static int colourOf(String path) {
		return PALETTE[(path.hashCode() & 0x7fffffff) % PALETTE.length];
	}

	/** A w x h PNG of one solid colour (RGB, 8 bits). */
	static byte[] png(int w, int h, int rgb) {
		byte[] raw = new byte[h * (1 + w * 3)];
		for (int y = 0, i = 0; y < h; y++) {
			raw[i++] = 0; // filter: none
			for (int x = 0; x < w; x++) {
				raw[i++] = (byte) (rgb >> 16);
				raw[i++] = (byte) (rgb >> 8);
				raw[i++] = (byte) rgb;
			}
		}
		Deflater def = new Deflater();
		def.setInput(raw);
		def.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!def.finished()) {
			z.write(buf, 0, def.deflate(buf));
		}
		def.end();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' }, 0, 8);
		byte[] ihdr = { (byte) (w >> 24), (byte) (w >> 16), (byte) (w >> 8), (byte) w, (byte) (h >> 24),
				(byte) (h >> 16), (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0 };
		chunk(out, "IHDR", ihdr);
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] body) {
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		int n = body.length;
		out.write(new byte[] { (byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n }, 0, 4);
		out.write(t, 0, 4);
		out.write(body, 0, n);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(body);
		long c = crc.getValue();
		out.write(new byte[] { (byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c }, 0, 4);
	}
}
