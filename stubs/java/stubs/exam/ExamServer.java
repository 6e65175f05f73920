// Stands in for the exam app's backend server: serves every URL com.talneren.util.Address builds, working on stubs/exam-data.json.
package stubs.exam;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubs.StandInServer;

/**
 * The exam backend on this machine. Data: the file named by system property dgjrexam.data
 * (default stubs/exam-data.json); users, favourites, play records, notes, papers, wrong answers,
 * feedback and the phone information sent on exit are kept in memory. Point the app at it with dgjrexam.server = baseUrl().
 */
public class ExamServer extends StandInServer {
	private static final String[] STATE = {"users", "favouriteCourses", "playRecords", "notes",
			"favouriteQuestions", "papers", "wrongAnswers", "feedback", "phoneInfo"};
	private final JsonObject data;
	private final Map<String, List<JsonObject>> tables = new HashMap<String, List<JsonObject>>();
	private final int pageSize;

	private ExamServer(int port) throws IOException {
		super(port);
		String file = System.getProperty("dgjrexam.data", "stubs/exam-data.json");
		data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8))
				.getAsJsonObject();
		for (Map.Entry<String, JsonElement> e : data.entrySet())
			if (e.getValue().isJsonArray()) tables.put(e.getKey(), objs(e.getValue().getAsJsonArray().deepCopy()));
		for (String k : STATE)
			if (!tables.containsKey(k)) tables.put(k, new ArrayList<JsonObject>());
		pageSize = data.has("pageSize") ? data.get("pageSize").getAsInt() : 10;
		server.createContext("/", this::handle);
		server.start();
	}

	/** Publishes a release: the update check names it and its apk is served from now on. */
	public synchronized void publish(String versionName) {
		data.addProperty("versionName", versionName);
	}

	/** A copy of a table's records (users, feedback, ...). */
	public synchronized List<JsonObject> records(String table) {
		return new ArrayList<JsonObject>(tables.get(table));
	}

	/** Starts the server on the port (0 = a free one). */
	public static ExamServer start(int port) throws IOException {
		return new ExamServer(port);
	}

	public static void main(String[] args) throws IOException {
		ExamServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("exam backend stand-in at " + s.baseUrl());
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> p = new HashMap<String, String>();
			parse(p, ex.getRequestURI().getRawQuery());
			if ("POST".equals(ex.getRequestMethod()))
				parse(p, new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			if (path.startsWith("/img/")) {
				send(ex, 200, "image/png", png(path));
				return;
			}
			if (path.equals("/download/dgjrexam-" + s(data, "versionName") + ".apk")) {
				send(ex, 200, "application/vnd.android.package-archive", apk(s(data, "versionName")));
				return;
			}
			String host = ex.getRequestHeaders().getFirst("Host");
			Object r;
			synchronized (this) {
				r = route(path, p, host == null ? baseUrl() : "http://" + host);
			}
			if (r == null)
				send(ex, 404, "text/plain; charset=UTF-8", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
			else
				send(ex, 200, r instanceof JsonObject ? "application/json; charset=UTF-8"
						: path.startsWith("/share/") ? "text/html; charset=UTF-8" : "text/plain; charset=UTF-8",
						r.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private Object route(String path, Map<String, String> p, String host) {
		int uid = num(p, "userId"), cus = num(p, "cusId"), sub = num(p, "subId"), page = Math.max(1, num(p, "page"));
		switch (path) {
		case "/app/login": return login(str(p, "name"), str(p, "pwd"));
		case "/app/register": return register(p);
		case "/app/update": return s(data, "versionName") + "," + host + "/download/dgjrexam-" + s(data, "versionName") + ".apk";
		case "/app/feedback": return feedback(uid, str(p, "content"));
		case "/app/upData": return upData(uid, p);
		case "/app/banner": return banner();
		case "/app/subjects": return subjects();
		case "/app/professions": return professions();
		case "/app/course/recommend": return recommend();
		case "/app/course/list": return courseList(p, page);
		case "/app/course/detail": return course(num(p, "courseId"), uid);
		case "/app/user/courses": return userCourses(uid, false);
		case "/app/user/education": return userCourses(uid, true);
		case "/app/user/favcourses": return favCourses(uid, page);
		case "/app/user/favcourses/delete": return delete("favouriteCourses", str(p, "ids"));
		case "/app/user/playrecords": return playRecords(uid, page);
		case "/app/user/playrecords/delete": return delete("playRecords", str(p, "ids"));
		case "/app/article/list": return articles(page);
		case "/app/article/detail": return article(num(p, "id"));
		case "/app/exam/points": return points(cus, sub);
		case "/app/exam/questions": return exercise(num(p, "num"), cus, sub, str(p, "pointIds"));
		case "/app/exam/question": return question(num(p, "qstId"), cus);
		case "/app/exam/favorite/add": return favAdd(cus, num(p, "qstId"));
		case "/app/exam/favorite/remove": return favRemove(cus, num(p, "qstId"));
		case "/app/exam/favorite/list": return qstList("favouriteQuestions", cus, sub, page);
		case "/app/exam/notes": return qstList("notes", cus, sub, page);
		case "/app/exam/wrong": return qstList("wrongAnswers", cus, sub, page);
		case "/app/exam/wrong/clear": return wrongClear(cus, sub);
		case "/app/exam/wrong/remove": return delete("wrongAnswers", str(p, "ids"));
		case "/app/exam/history": return history(cus, sub, page);
		case "/app/paper/submit": return submit(p);
		case "/app/exam/report": return report(num(p, "id"), cus);
		case "/app/exam/record": return record(num(p, "id"), cus);
		case "/share/question": return share(num(p, "id"));
		default: return null;
		}
	}

	// ---------------------------------------------------------------- users

	private JsonObject login(String name, String pwd) {
		JsonObject u = null;
		for (JsonObject x : tables.get("users"))
			if (!name.isEmpty() && (s(x, "mobile").equals(name) || s(x, "email").equalsIgnoreCase(name)))
				u = x;
		if (u == null)
			return fail("该用户不存在");
		if (!s(u, "password").equals(pwd))
			return fail("密码错误");
		JsonObject e = obj("id", i(u, "id"), "nickname", s(u, "nickname"));
		if (u.has("avatar"))
			e.add("avatar", u.get("avatar"));
		return ok("登录成功", e);
	}

	private JsonObject register(Map<String, String> p) {
		String mobile = str(p, "mobile"), email = str(p, "email"), pwd = str(p, "userPassword");
		if (mobile.isEmpty() || pwd.isEmpty())
			return fail("手机号和密码不能为空");
		if (!pwd.equals(str(p, "confirmPwd")))
			return fail("两次输入的密码不一致");
		List<JsonObject> users = tables.get("users");
		for (JsonObject x : users)
			if (s(x, "mobile").equals(mobile) || (!email.isEmpty() && s(x, "email").equalsIgnoreCase(email)))
				return fail("该手机号或邮箱已注册");
		JsonObject u = obj("id", newId(users), "mobile", mobile, "email", email, "password", pwd, "nickname", "",
				"bought", new JsonArray());
		users.add(u);
		return ok("注册成功", i(u, "id"));
	}

	private JsonObject feedback(int userId, String content) {
		if (content.trim().isEmpty())
			return fail("反馈内容不能为空");
		List<JsonObject> l = tables.get("feedback");
		l.add(obj("id", newId(l), "userId", userId, "content", content, "addTime", now()));
		return ok("提交成功", new JsonObject());
	}

	private JsonObject upData(int userId, Map<String, String> p) {
		List<JsonObject> l = tables.get("phoneInfo");
		l.add(obj("id", newId(l), "userId", userId, "phoneType", str(p, "phoneType"), "phoneBrand",
				str(p, "phoneBrand"), "state", num(p, "state"), "screenSize", str(p, "screenSize"), "addTime", now()));
		return ok("提交成功", new JsonObject());
	}

	private JsonObject user(int id) {
		return byId("users", id);
	}

	// ---------------------------------------------------------------- courses

	private JsonObject banner() {
		JsonArray a = new JsonArray();
		for (JsonObject b : tables.get("banners"))
			a.add(obj("imagesUrl", s(b, "image"), "title", s(b, "title"), "courseId", i(b, "courseId")));
		return ok("success", obj("indexCenterBanner", a));
	}

	private JsonObject subjects() {
		JsonArray a = new JsonArray();
		for (JsonObject x : tables.get("subjects"))
			a.add(obj("subjectId", i(x, "id"), "subjectName", s(x, "name")));
		return ok("success", a);
	}

	private JsonObject professions() {
		JsonArray a = new JsonArray();
		for (JsonObject pr : sorted("professions", "sort", false)) {
			JsonArray subs = new JsonArray();
			for (JsonObject x : sorted("subjects", "sort", false))
				if (i(x, "professionId") == i(pr, "id")) {
					int n = 0;
					for (JsonObject q : tables.get("questions"))
						if (i(q, "subjectId") == i(x, "id"))
							n++;
					subs.add(obj("subjectId", i(x, "id"), "subjectName", s(x, "name"), "status", 1, "createTime",
							s(x, "addTime"), "updateTime", s(x, "addTime"), "sort", i(x, "sort"), "professionalId",
							i(pr, "id"), "qstNum", n));
				}
			a.add(obj("professionalId", i(pr, "id"), "professionalName", s(pr, "name"), "status", 1, "createTime",
					s(pr, "addTime"), "updateTime", s(pr, "addTime"), "sort", i(pr, "sort"), "subjectList", subs));
		}
		return ok("success", a);
	}

	private JsonObject recommend() {
		JsonArray a = new JsonArray();
		for (JsonObject c : sorted("courses", "hot", true))
			if (c.has("recommend") && c.get("recommend").getAsBoolean())
				a.add(obj("courseId", i(c, "id"), "logo", s(c, "logo"), "courseName", s(c, "name")));
		return ok("success", a);
	}

	/** Courses filtered by keyword, subjectId, free=1; order new (added), time (updated), free, other = most watched. */
	private JsonObject courseList(Map<String, String> p, int page) {
		String kw = str(p, "keyword").trim().toLowerCase(Locale.ROOT), order = str(p, "order");
		int subjectId = num(p, "subjectId");
		boolean free = "1".equals(p.get("free")) || "free".equals(order);
		List<JsonObject> l = new ArrayList<JsonObject>();
		String key = "new".equals(order) ? "addTime" : "time".equals(order) ? "updateTime" : order.isEmpty() ? "id" : "hot";
		for (JsonObject c : sorted("courses", key, !order.isEmpty())) {
			String text = (s(c, "name") + " " + s(c, "title") + " " + subjectName(c) + " " + teacherNames(c))
					.toLowerCase(Locale.ROOT);
			if ((subjectId == 0 || i(c, "subjectId") == subjectId) && (!free || i(c, "price") == 0)
					&& (kw.isEmpty() || text.contains(kw)))
				l.add(c);
		}
		JsonArray a = new JsonArray();
		for (JsonObject c : slice(l, page)) {
			JsonArray teachers = new JsonArray(), subs = new JsonArray();
			for (JsonElement x : teachers(c))
				teachers.add(s(x.getAsJsonObject(), "name"));
			subs.add(subjectName(c));
			a.add(obj("courseId", i(c, "id"), "name", s(c, "name"), "logo", s(c, "logo"), "teacherList", teachers,
					"subjectList", subs));
		}
		return ok("success", obj("totalPage", pages(l.size()), "courseList", a));
	}

	private JsonObject course(int courseId, int userId) {
		JsonObject c = byId("courses", courseId);
		if (c == null)
			return fail("该课程不存在");
		JsonArray bound = new JsonArray();
		for (JsonElement b : c.getAsJsonArray("bound")) {
			JsonObject bc = byId("courses", b.getAsInt());
			if (bc != null)
				bound.add(obj("courseId", i(bc, "id"), "courseName", s(bc, "name"), "logo", s(bc, "logo"),
						"lessionnum", lessons(bc), "teahcerList", teachers(bc)));
		}
		JsonArray catalog = new JsonArray();
		catalog.add(obj("courseName", s(c, "name")));
		for (JsonElement ch : c.getAsJsonArray("catalog")) {
			JsonArray kids = new JsonArray();
			for (JsonElement v : ch.getAsJsonObject().getAsJsonArray("videos"))
				kids.add(video(c, v.getAsJsonObject()));
			catalog.add(obj("videoName", s(ch.getAsJsonObject(), "name"), "childList", kids));
		}
		JsonArray catalogList = new JsonArray();
		catalogList.add(catalog);
		JsonObject detail = obj("courseId", i(c, "id"), "name", s(c, "name"), "title", s(c, "title"), "logo",
				s(c, "logo"), "price", i(c, "price"), "context", s(c, "context"), "teacherList", teachers(c));
		return ok("success", obj("isok", owns(user(userId), c), "course", detail, "boundCourseList", bound,
				"catalogList", catalogList));
	}

	/** A course can be watched in full when it is free or the user bought it. */
	private static boolean owns(JsonObject u, JsonObject c) {
		return i(c, "price") == 0 || (u != null && has(u.getAsJsonArray("bought"), i(c, "id")));
	}

	private JsonObject userCourses(int userId, boolean continuing) {
		JsonObject u = user(userId);
		if (u == null)
			return fail("请先登录");
		JsonArray a = new JsonArray();
		for (JsonObject c : tables.get("courses"))
			if (continuing ? c.has("continuing") && c.get("continuing").getAsBoolean()
					: has(u.getAsJsonArray("bought"), i(c, "id")))
				a.add(obj("courseId", i(c, "id"), "name", s(c, "name"), "title", s(c, "title"), "logo", s(c, "logo"),
						"lessionnum", lessons(c), "teacherList", teachers(c)));
		return ok("success", a);
	}

	private JsonObject favCourses(int userId, int page) {
		if (user(userId) == null)
			return fail("请先登录");
		List<JsonObject> l = mine("favouriteCourses", userId, "addTime");
		JsonArray a = new JsonArray();
		for (JsonObject f : slice(l, page)) {
			JsonObject c = byId("courses", i(f, "courseId"));
			a.add(obj("courseId", i(c, "id"), "name", s(c, "name"), "title", s(c, "title"), "logo", s(c, "logo"),
					"favouriteId", i(f, "id")));
		}
		return ok("success", obj("totalPageSize", pages(l.size()), "courseList", a));
	}

	private JsonObject playRecords(int userId, int page) {
		if (user(userId) == null)
			return fail("请先登录");
		List<JsonObject> l = mine("playRecords", userId, "updateTime");
		JsonArray a = new JsonArray();
		for (JsonObject r : slice(l, page)) {
			JsonObject[] cv = findVideo(i(r, "videoId"));
			JsonObject v = video(cv[0], cv[1]);
			a.add(obj("id", i(r, "id"), "courseId", i(cv[0], "id"), "kpointId", i(cv[1], "id"), "userId", userId,
					"playercount", i(r, "count"), "courseName", s(cv[0], "name"), "databak", "", "kpointName",
					s(cv[1], "name"), "logo", s(cv[0], "logo"), "teacherName", teacherNames(cv[0]), "videourl",
					s(v, "videoUrl"), "videoType", s(v, "videoType"), "updateTime", s(r, "updateTime")));
		}
		return ok("success", obj("totalPageSize", pages(l.size()), "studylist", a));
	}

	/** videoUrl is "uu,vu" for the LeCloud player; a video of another type has its own url. */
	private static JsonObject video(JsonObject c, JsonObject v) {
		return obj("videoName", s(v, "name"), "videoUrl", v.has("url") ? s(v, "url") : s(c, "uu") + "," + s(v, "vu"), "videoId", i(v, "id"),
				"videoType", v.has("type") ? s(v, "type") : "LETV", "courseId", i(c, "id"), "isfree", i(v, "free"));
	}

	private JsonObject[] findVideo(int id) {
		for (JsonObject c : tables.get("courses"))
			for (JsonElement ch : c.getAsJsonArray("catalog"))
				for (JsonElement v : ch.getAsJsonObject().getAsJsonArray("videos"))
					if (i(v.getAsJsonObject(), "id") == id)
						return new JsonObject[] {c, v.getAsJsonObject()};
		throw new IllegalStateException("no video " + id);
	}

	private static int lessons(JsonObject c) {
		int n = 0;
		for (JsonElement ch : c.getAsJsonArray("catalog"))
			n += ch.getAsJsonObject().getAsJsonArray("videos").size();
		return n;
	}

	private JsonArray teachers(JsonObject c) {
		JsonArray a = new JsonArray();
		for (JsonElement id : c.getAsJsonArray("teachers"))
			a.add(obj("id", id.getAsInt(), "name", s(byId("teachers", id.getAsInt()), "name")));
		return a;
	}

	private String teacherNames(JsonObject c) {
		StringBuilder b = new StringBuilder();
		for (JsonElement x : teachers(c))
			b.append(b.length() > 0 ? " " : "").append(s(x.getAsJsonObject(), "name"));
		return b.toString();
	}

	private String subjectName(JsonObject c) {
		JsonObject x = byId("subjects", i(c, "subjectId"));
		return x == null ? "" : s(x, "name");
	}

	// ---------------------------------------------------------------- articles

	private JsonObject articles(int page) {
		List<JsonObject> l = sorted("articles", "updateTime", true);
		JsonArray a = new JsonArray();
		for (JsonObject x : slice(l, page))
			a.add(obj("id", i(x, "id"), "title", s(x, "title"), "picture", s(x, "picture"), "updateTime",
					s(x, "updateTime")));
		return ok("success", obj("articleList", a, "totalPageSize", pages(l.size())));
	}

	/** In the list (newest first), upArticle is the next older one, downArticle the next newer one. */
	private JsonObject article(int id) {
		List<JsonObject> l = sorted("articles", "updateTime", true);
		for (int k = 0; k < l.size(); k++)
			if (i(l.get(k), "id") == id) {
				JsonObject x = l.get(k);
				JsonObject e = obj("article", obj("id", id, "title", s(x, "title"), "updateTime", s(x, "updateTime"),
						"author", s(x, "author"), "description", s(x, "description"), "content", s(x, "content")));
				if (k + 1 < l.size())
					e.add("upArticle", obj("id", i(l.get(k + 1), "id")));
				if (k > 0)
					e.add("downArticle", obj("id", i(l.get(k - 1), "id")));
				return ok("success", e);
			}
		return fail("该资讯不存在");
	}

	// ---------------------------------------------------------------- questions

	/** Exam-point tree of a subject (levels with their points) and the user's answer counts. */
	private JsonObject points(int cus, int sub) {
		JsonArray levels = new JsonArray();
		for (JsonObject lv : tables.get("points")) {
			if (i(lv, "subjectId") != sub || i(lv, "parentId") != 0)
				continue;
			JsonArray kids = new JsonArray();
			for (JsonObject pt : tables.get("points"))
				if (i(pt, "parentId") == i(lv, "id"))
					kids.add(obj("id", i(pt, "id"), "parentId", i(pt, "parentId"), "name", s(pt, "name"), "addTime",
							s(pt, "addTime"), "updateTime", s(pt, "addTime"), "subjectId", sub));
			int n = 0;
			for (JsonObject q : tables.get("questions"))
				if (inPoints(q, set(i(lv, "id") + "")))
					n++;
			levels.add(obj("id", i(lv, "id"), "name", s(lv, "name"), "qstCount", n, "subjectId", sub,
					"examPointList", kids));
		}
		JsonObject e = obj("pointList", levels);
		if (user(cus) != null) {
			int all = 0, right = 0;
			for (JsonObject r : tables.get("papers"))
				if (i(r, "userId") == cus && i(r, "subjectId") == sub)
					for (JsonElement it : r.getAsJsonArray("items")) {
						all++;
						right += it.getAsJsonObject().get("right").getAsBoolean() ? 1 : 0;
					}
			e.add("cusDateRecord", obj("qstNum", all, "rightQstNum", right, "errorQstNum", all - right));
		}
		return ok("success", e);
	}

	/** Up to num questions of the subject under the given exam points or levels (none given: all). */
	private JsonObject exercise(int num, int cus, int sub, String pointIds) {
		Set<Integer> ids = set(pointIds);
		JsonArray a = new JsonArray();
		for (JsonObject q : tables.get("questions"))
			if (i(q, "subjectId") == sub && (ids.isEmpty() || inPoints(q, ids)) && (num <= 0 || a.size() < num))
				a.add(qJson(q, cus));
		JsonObject subj = byId("subjects", sub);
		JsonObject e = obj("paperTitle", (subj == null ? "" : s(subj, "name")) + "专项练习", "testTime", a.size() * 3);
		if (a.size() > 0)
			e.add("queryQuestionList", a);
		return ok("success", e);
	}

	private boolean inPoints(JsonObject q, Set<Integer> ids) {
		JsonObject pt = byId("points", i(q, "pointId"));
		return ids.contains(i(q, "pointId")) || (pt != null && ids.contains(i(pt, "parentId")));
	}

	/** A question as the exam screens read it; favoritesId only when the user keeps it as a favourite. */
	private JsonObject qJson(JsonObject q, int cus) {
		JsonArray opts = new JsonArray();
		JsonArray texts = q.getAsJsonArray("options");
		for (int k = 0; k < texts.size(); k++)
			opts.add(obj("optOrder", String.valueOf((char) ('A' + k)), "optContent", texts.get(k).getAsString(),
					"qstType", i(q, "type")));
		JsonObject pt = byId("points", i(q, "pointId"));
		JsonObject o = obj("id", i(q, "id"), "qstType", i(q, "type"), "qstContent", s(q, "content"), "pointId",
				i(q, "pointId"), "pointName", pt == null ? "" : s(pt, "name"), "subjectId", i(q, "subjectId"),
				"isAsr", s(q, "answer"), "score", i(q, "score"), "qstAnalyze", s(q, "analysis"), "options", opts);
		JsonObject f = find("favouriteQuestions", cus, i(q, "id"));
		if (f != null)
			o.addProperty("favoritesId", i(f, "id"));
		return o;
	}

	private JsonObject question(int qstId, int cus) {
		JsonObject q = byId("questions", qstId);
		return q == null ? fail("该试题不存在") : ok("success", obj("queryQuestion", qJson(q, cus)));
	}

	private JsonObject favAdd(int cus, int qstId) {
		JsonObject q = byId("questions", qstId);
		if (user(cus) == null || q == null)
			return fail(q == null ? "该试题不存在" : "请先登录");
		if (find("favouriteQuestions", cus, qstId) != null)
			return ok("已收藏", new JsonObject());
		List<JsonObject> l = tables.get("favouriteQuestions");
		l.add(obj("id", newId(l), "userId", cus, "qstId", qstId, "subjectId", i(q, "subjectId"), "addTime", now()));
		return ok("收藏成功", new JsonObject());
	}

	private JsonObject favRemove(int cus, int qstId) {
		JsonObject f = find("favouriteQuestions", cus, qstId);
		if (f == null)
			return fail("该试题没有收藏");
		tables.get("favouriteQuestions").remove(f);
		return ok("取消收藏成功", new JsonObject());
	}

	/** Favourite questions, notes or wrong answers of a user in a subject, newest first. */
	private JsonObject qstList(String table, int cus, int sub, int page) {
		if (user(cus) == null)
			return fail("请先登录");
		List<JsonElement> l = new ArrayList<JsonElement>();
		for (JsonObject r : mine(table, cus, "addTime")) {
			JsonObject q = byId("questions", i(r, "qstId"));
			if (i(q, "subjectId") != sub)
				continue;
			JsonObject o = obj("id", i(q, "id"), "qstContent", s(q, "content"), "addTime", s(r, "addTime"),
					"subjectId", sub);
			if (table.equals("notes"))
				o.addProperty("content", s(r, "content"));
			if (table.equals("wrongAnswers"))
				o.addProperty("errorQuestionId", i(r, "id"));
			l.add(o);
		}
		return ok("success", paged(l, page, "queryQuestionList"));
	}

	private JsonObject wrongClear(int cus, int sub) {
		if (user(cus) == null)
			return fail("请先登录");
		List<JsonObject> l = tables.get("wrongAnswers");
		for (JsonObject r : new ArrayList<JsonObject>(l))
			if (i(r, "userId") == cus && i(r, "subjectId") == sub)
				l.remove(r);
		return ok("清空成功", new JsonObject());
	}

	// ---------------------------------------------------------------- papers

	/** Grades each record's userAnswer against the answer it carries (answerLite; else the question's), keeps the
	 *  paper and the wrong answers; entity = the record id. */
	private JsonObject submit(Map<String, String> p) {
		int cus = num(p, "cusId"), sub = num(p, "subId");
		if (user(cus) == null)
			return fail("请先登录");
		JsonArray items = new JsonArray();
		for (int k = 0; p.containsKey("record[" + k + "].qstIdsLite"); k++) {
			JsonObject q = byId("questions", num(p, "record[" + k + "].qstIdsLite"));
			if (q == null)
				continue;
			String answer = str(p, "record[" + k + "].userAnswer"), key = "record[" + k + "].answerLite";
			boolean right = !norm(answer).isEmpty() && norm(answer).equals(norm(p.containsKey(key) ? p.get(key) : s(q, "answer")));
			items.add(obj("qstId", i(q, "id"), "userAnswer", answer, "right", right));
			if (sub == 0)
				sub = i(q, "subjectId");
			if (right)
				continue;
			JsonObject w = find("wrongAnswers", cus, i(q, "id"));
			List<JsonObject> wl = tables.get("wrongAnswers");
			if (w != null)
				w.addProperty("addTime", now());
			else
				wl.add(obj("id", newId(wl), "userId", cus, "qstId", i(q, "id"), "subjectId", i(q, "subjectId"),
						"addTime", now()));
		}
		if (items.size() == 0)
			return fail("试卷没有试题");
		List<JsonObject> papers = tables.get("papers");
		JsonObject r = obj("id", newId(papers), "userId", cus, "subjectId", sub, "paperName", str(p, "paperTitle"),
				"type", p.containsKey("paperRecord.type") ? num(p, "paperRecord.type") : 1, "replyTime",
				num(p, "paperRecord.replyTime"), "addTime", now(), "items", items);
		papers.add(r);
		return ok("提交成功", i(r, "id"));
	}

	private JsonObject paper(int id, int cus) {
		JsonObject r = byId("papers", id);
		return r != null && i(r, "userId") == cus ? r : null;
	}

	private JsonObject report(int id, int cus) {
		JsonObject r = paper(id, cus);
		if (r == null)
			return fail("没有该记录");
		JsonArray rep = new JsonArray();
		int right = 0;
		for (JsonElement e : r.getAsJsonArray("items")) {
			boolean ok = e.getAsJsonObject().get("right").getAsBoolean();
			right += ok ? 1 : 0;
			rep.add(obj("status", i(byId("questions", i(e.getAsJsonObject(), "qstId")), "type"), "questionStatus",
					ok ? 0 : 1));
		}
		int n = rep.size();
		return ok("success", obj("paperRecord", obj("id", id, "paperName", s(r, "paperName"), "addTime",
				s(r, "addTime"), "accuracy", Math.round(100.0 * right / n) + "%", "correctNum", right, "qstCount", n),
				"queryPaperReport", rep));
	}

	/** Analysis of a paper: queryQuestionList (practice view) and paperMiddleList (paper view, one section per type). */
	private JsonObject record(int id, int cus) {
		JsonObject r = paper(id, cus);
		if (r == null)
			return obj("success", true, "message", "null", "entity", "考试记录并不存在");
		JsonArray list = new JsonArray();
		Map<Integer, JsonArray> byType = new TreeMap<Integer, JsonArray>();
		for (JsonElement e : r.getAsJsonArray("items")) {
			JsonObject it = e.getAsJsonObject(), q = byId("questions", i(it, "qstId"));
			int status = it.get("right").getAsBoolean() ? 0 : 1;
			JsonObject a = qJson(q, cus);
			a.addProperty("userAnswer", s(it, "userAnswer"));
			a.addProperty("status", status);
			a.addProperty("qstRecordstatus", status);
			list.add(a);
			JsonObject m = a.deepCopy();
			m.addProperty("qstId", i(q, "id"));
			JsonArray opts = m.remove("options").getAsJsonArray();
			for (JsonElement o : opts)
				o.getAsJsonObject().addProperty("optAnswer", s(q, "answer"));
			m.add("optionList", opts);
			if (!byType.containsKey(i(q, "type")))
				byType.put(i(q, "type"), new JsonArray());
			byType.get(i(q, "type")).add(m);
		}
		JsonArray middle = new JsonArray();
		for (Map.Entry<Integer, JsonArray> e : byType.entrySet())
			middle.add(obj("type", e.getKey(), "id", e.getKey(), "paperId", id, "num", e.getValue().size(),
					"qstMiddleList", e.getValue()));
		int sub = i(r, "subjectId");
		return ok("success", obj("paper", obj("id", id, "subjectId", sub, "name", s(r, "paperName")), "paperRecord",
				obj("id", id, "subjectId", sub, "paperName", s(r, "paperName")), "queryQuestionList", list,
				"paperMiddleList", middle));
	}

	private JsonObject history(int cus, int sub, int page) {
		if (user(cus) == null)
			return fail("请先登录");
		List<JsonElement> l = new ArrayList<JsonElement>();
		for (JsonObject r : mine("papers", cus, "addTime"))
			if (i(r, "subjectId") == sub)
				l.add(obj("id", i(r, "id"), "subjectId", sub, "paperName", s(r, "paperName"), "type", i(r, "type"),
						"addTime", s(r, "addTime")));
		return ok("success", paged(l, page, "queryPaperRecordList"));
	}

	private String share(int qstId) {
		JsonObject q = byId("questions", qstId);
		if (q == null)
			return null;
		StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>");
		b.append(s(byId("points", i(q, "pointId")), "name")).append("</title></head><body><p>")
				.append(s(q, "content")).append("</p><ol type=\"A\">");
		for (JsonElement o : q.getAsJsonArray("options"))
			b.append("<li>").append(o.getAsString()).append("</li>");
		return b.append("</ol></body></html>").toString();
	}

	// ---------------------------------------------------------------- helpers

	/** Removes the records whose ids are listed ("3,7,"). */
	private JsonObject delete(String table, String ids) {
		Set<Integer> set = set(ids);
		List<JsonObject> l = tables.get(table);
		int before = l.size();
		for (JsonObject r : new ArrayList<JsonObject>(l))
			if (set.contains(i(r, "id")))
				l.remove(r);
		return l.size() < before ? ok("删除成功", new JsonObject()) : fail("没有可删除的记录");
	}

	private JsonObject paged(List<JsonElement> all, int page, String key) {
		int n = all.size(), pages = pages(n);
		JsonObject e = obj("page", obj("currentPage", page, "first", page <= 1, "last", page >= pages, "pageSize",
				pageSize, "startRow", (page - 1) * pageSize, "totalPageSize", pages, "totalResultSize", n));
		if (n > 0)
			e.add(key, arr(slice(all, page)));
		return e;
	}

	private <T> List<T> slice(List<T> l, int page) {
		int from = Math.min(l.size(), (page - 1) * pageSize);
		return l.subList(from, Math.min(l.size(), from + pageSize));
	}

	private int pages(int n) {
		return (n + pageSize - 1) / pageSize;
	}

	private JsonObject byId(String table, int id) {
		for (JsonObject o : tables.get(table))
			if (i(o, "id") == id)
				return o;
		return null;
	}

	private JsonObject find(String table, int userId, int qstId) {
		for (JsonObject o : tables.get(table))
			if (i(o, "userId") == userId && i(o, "qstId") == qstId)
				return o;
		return null;
	}

	/** The user's records, newest first by the given time key. */
	private List<JsonObject> mine(String table, int userId, String timeKey) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject o : sorted(table, timeKey, true))
			if (i(o, "userId") == userId)
				l.add(o);
		return l;
	}

	private List<JsonObject> sorted(String table, final String key, boolean desc) {
		List<JsonObject> l = new ArrayList<JsonObject>(tables.get(table));
		Comparator<JsonObject> c = new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				JsonElement x = a.get(key), y = b.get(key);
				if (x == null || y == null)
					return 0;
				return x.getAsJsonPrimitive().isNumber() ? Double.compare(x.getAsDouble(), y.getAsDouble())
						: x.getAsString().compareTo(y.getAsString());
			}
		};
		l.sort(desc ? c.reversed() : c);
		return l;
	}

	private static int newId(List<JsonObject> l) {
		int max = 0;
		for (JsonObject o : l)
			max = Math.max(max, i(o, "id"));
		return max + 1;
	}

	private static boolean has(JsonArray a, int v) {
		for (JsonElement e : a)
			if (e.getAsInt() == v)
				return true;
		return false;
	}

	private static Set<Integer> set(String ids) {
		Set<Integer> s = new HashSet<Integer>();
		for (String x : ids.split(","))
			try {
				s.add(Integer.parseInt(x.trim()));
			} catch (NumberFormatException e) {
			}
		return s;
	}

	/** An answer as a sorted string of option letters: "B,A" and "AB" both give "AB". */
	private static String norm(String a) {
		char[] c = a.toUpperCase(Locale.ROOT).replaceAll("[^A-Z]", "").toCharArray();
		java.util.Arrays.sort(c);
		return new String(c);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	private static List<JsonObject> objs(JsonArray a) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonElement e : a)
			if (e.isJsonObject())
				l.add(e.getAsJsonObject());
		return l;
	}

	private static JsonArray arr(Collection<? extends JsonElement> c) {
		JsonArray a = new JsonArray();
		for (JsonElement e : c)
			a.add(e);
		return a;
	}

	private static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int k = 0; k < kv.length; k += 2) {
			String key = (String) kv[k];
			Object v = kv[k + 1];
			if (v instanceof JsonElement)
				o.add(key, (JsonElement) v);
			else if (v instanceof Number)
				o.addProperty(key, (Number) v);
			else if (v instanceof Boolean)
				o.addProperty(key, (Boolean) v);
			else
				o.addProperty(key, String.valueOf(v));
		}
		return o;
	}

	private static JsonObject ok(String message, Object entity) {
		return obj("success", true, "message", message, "entity", entity);
	}

	private static JsonObject fail(String message) {
		return obj("success", false, "message", message, "entity", new JsonObject());
	}

	private static int i(JsonObject o, String k) {
		return o != null && o.has(k) ? o.get(k).getAsInt() : 0;
	}

	private static String s(JsonObject o, String k) {
		return o != null && o.has(k) ? o.get(k).getAsString() : "";
	}

	private static String str(Map<String, String> p, String k) {
		return p.containsKey(k) ? p.get(k) : "";
	}

	private static int num(Map<String, String> p, String k) {
		try {
			return Integer.parseInt(str(p, k).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** A small apk (a zip) of the published release: its manifest names the version. */
	private static byte[] apk(String versionName) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ZipOutputStream z = new ZipOutputStream(b);
		// The served package is a zip holding only this plain-text manifest, whereas a real
		// Android package carries a binary manifest, compiled code and a signature, so Android's
		// installer cannot install this one.
		z.putNextEntry(new ZipEntry("AndroidManifest.xml"));
		z.write(("<manifest package=\"com.talneren.dgjrexam\" versionName=\"" + versionName + "\"/>")
				.getBytes(StandardCharsets.UTF_8));
		z.close();
		return b.toByteArray();
	}

	/** Light colours for the pictures, one a path, so that pictures side by side differ. */
	private static final int[] COLOURS = {0x90CAF9, 0xA5D6A7, 0xFFCC80, 0xCE93D8, 0xEF9A9A, 0x80CBC4};

	/** A plain 16x16 PNG of one colour, chosen by the picture's path. */
	private static byte[] png(String path) throws IOException {
		// Every /img/ path gets a generated one-colour 16x16 tile, and the path only picks the
		// colour from COLOURS, unlike an image server, which returns the picture stored at that
		// path.
		int w = 16, h = 16, rgb = COLOURS[Math.floorMod(path.hashCode(), COLOURS.length)];
		byte[] raw = new byte[h * (w * 3 + 1)];
		for (int k = 0; k < raw.length; ) {
			raw[k++] = 0; // a row's filter byte: none
			for (int x = 0; x < w; x++) {
				raw[k++] = (byte) (rgb >> 16);
				raw[k++] = (byte) (rgb >> 8);
				raw[k++] = (byte) rgb;
			}
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		DeflaterOutputStream d = new DeflaterOutputStream(z);
		d.write(raw);
		d.close();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).array());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] b) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		byte[] tb = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(tb);
		crc.update(b);
		d.writeInt(b.length);
		d.write(tb);
		d.write(b);
		d.writeInt((int) crc.getValue());
	}
}
