package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The course app's API (api.students.example: /v1/..., /v2/..., /api/...). Answers are
 * {"data": ...}; a failure is an HTTP error status with {"errors": ["..."]}. The caller is the
 * user whose token the "Authorization: Bearer ..." header carries; a token that a login elsewhere
 * ended (a user's "endedTokens") answers 400 {"errors": ["sessionTerminated"]}. Request bodies are JSON
 * (multipart for the file upload). Data files: a_users, a_courses, a_enrollments, a_themes,
 * a_categories, a_banners, a_subjects, a_works, a_topics, a_student, a_orders, a_recordings,
 * a_votes, a_topup_levels.
 */
final class ApiService {

    private final DataStore db;

    ApiService(DataStore db) {
        this.db = db;
    }

    /** an answer: HTTP status and body */
    static final class Answer {
        final int status;
        final JsonObject body;

        Answer(int status, JsonObject body) {
            this.status = status;
            this.body = body;
        }
    }

    static Answer data(JsonElement data) {
        JsonObject o = new JsonObject();
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return new Answer(200, o);
    }

    static Answer error(int status, String message) {
        JsonObject o = new JsonObject();
        JsonArray errors = new JsonArray();
        errors.add(message);
        o.add("errors", errors);
        return new Answer(status, o);
    }

    static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            String k = String.valueOf(keyValues[i]);
            if (v instanceof JsonElement) {
                o.add(k, (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty(k, (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty(k, (Boolean) v);
            } else if (v == null) {
                o.add(k, JsonNull.INSTANCE);
            } else {
                o.addProperty(k, String.valueOf(v));
            }
        }
        return o;
    }

    /** one request as the handlers see it */
    final class Req {
        final Call call;
        final String method;
        final List<String> segs;
        final JsonObject json;
        final JsonObject me;
        List<String> captured = new ArrayList<String>();

        Req(Call call) {
            this.call = call;
            this.method = call.method;
            this.segs = call.segments;
            this.json = parseBody(call);
            this.me = userByToken(call.exchange.getRequestHeaders().getFirst("Authorization"));
        }

        /** method and path pattern ("v2/user/*"; "*" takes one segment) */
        boolean is(String m, String pattern) {
            if (!method.equals(m)) {
                return false;
            }
            String[] parts = pattern.split("/");
            if (parts.length != segs.size()) {
                return false;
            }
            List<String> got = new ArrayList<String>();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].equals("*")) {
                    got.add(segs.get(i));
                } else if (!parts[i].equalsIgnoreCase(segs.get(i))) {
                    return false;
                }
            }
            captured = got;
            return true;
        }

        String arg(int i) {
            return captured.get(i);
        }

        int argInt(int i) {
            try {
                return Integer.parseInt(captured.get(i).trim());
            } catch (NumberFormatException e) {
                return -1;
            }
        }

        /** a query field, or a field of the JSON body */
        String param(String name) {
            String v = call.field(name);
            if (v == null && json != null && json.has(name) && !json.get(name).isJsonNull()) {
                JsonElement e = json.get(name);
                v = e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            return v;
        }

        int paramInt(String name, int fallback) {
            try {
                String v = param(name);
                return v == null ? fallback : Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    void handle(Call c) throws IOException {
        Answer a;
        synchronized (db.lock) {
            Req r = new Req(c);
            a = sessionEnded(c) ? error(400, "sessionTerminated") : dispatch(r);
            if (a == null) {
                a = error(404, "no endpoint " + c.method + " " + c.path);
            }
        }
        c.sendJson(a.status, a.body);
    }

    // ------------------------------------------------------------------ dispatch

    private Answer dispatch(Req r) {
        // the course and works screens' endpoints (CourseWorksApi) come first
        Answer courseWorks = new CourseWorksApi(db, this).dispatch(r);
        if (courseWorks != null) return courseWorks;
        // the forum, follow, account, message, wallet, points and subject endpoints (UserForumApi)
        Answer userForum = new UserForumApi(db, this).dispatch(r);
        if (userForum != null) return userForum;
        // banners, home, topics
        if (r.is("GET", "v2/banner/list")) return banners(r);
        if (r.is("GET", "v2/topic/detail")) return subject(r);
        if (r.is("GET", "api/course/courses")) return themesAndCourses(r);
        if (r.is("GET", "api/course/categories")) return data(obj("categories", Json.array(db.table("a_categories"))));
        if (r.is("GET", "v2/course-search")) return recommendCourses(r);
        if (r.is("GET", "v2/theme/*/items")) return themeItems(r);
        // courses and lessons
        if (r.is("GET", "v2/course/*")) return courseDetail(r);
        if (r.is("GET", "v2/lesson/*")) return lessonDetail(r);
        if (r.is("POST", "v2/lesson/*/start")) return startLesson(r);
        if (r.is("GET", "v2/user/*/courses")) return userCourses(r);
        if (r.is("POST", "v1/lesson/*/recording")) return addRecording(r);
        if (r.is("POST", "v1/file/upload/formData") || r.is("POST", "v2/file/upload/formData")) return upload(r);
        // search
        if (r.is("GET", "v2/search/course")) return searchCourses(r);
        if (r.is("GET", "v2/search/forum")) return searchTopics(r);
        // users
        if (r.is("POST", "v2/oauth/token")) return token(r);
        if (r.is("POST", "v2/oauth/logout")) return logout(r);
        if (r.is("GET", "v2/user/*")) return user(r);
        if (r.is("POST", "v2/user/*/profile") || r.is("PUT", "v2/user/*/profile")) return updateProfile(r);
        if (r.is("GET", "v2/user/*/wallet")) return wallet(r);
        if (r.is("GET", "api/student/favorite")) return data(db.object("a_student").get("favorite"));
        if (r.is("GET", "api/student/city")) return data(db.object("a_student").get("city"));
        if (r.is("GET", "api/student/career")) return data(db.object("a_student").get("career"));
        // works and songs
        if (r.is("GET", "api/music/songs")) return works(r, "song", "songs");
        if (r.is("GET", "api/music/works")) return works(r, "work", "works");
        if (r.is("GET", "v1/api/music/myself-songs")) return mySongCount(r);
        if (r.is("GET", "api/music/song/*")) return work(r, "song");
        if (r.is("GET", "api/music/work/*")) return work(r, "work");
        if (r.is("DELETE", "api/music/song/*")) return deleteWork(r, "song");
        if (r.is("DELETE", "api/music/work/*")) return deleteWork(r, "work");
        if (r.is("POST", "api/music/agree/song")) return agreeSong(r);
        if (r.is("POST", "api/music/agree/work")) return voteWork(r);
        // payment
        if (r.is("GET", "v2/wallet/settings/levels")) return data(Json.array(db.table("a_topup_levels")));
        if (r.is("POST", "v2/wallet/*/topup")) return topup(r);
        if (r.is("POST", "v2/course/*/checkout")) return checkout(r);
        if (r.is("PUT", "v2/order/*/cancel") || r.is("POST", "v2/order/*/cancel")) return cancelOrder(r);
        if (r.is("GET", "v2/order/*")) return order(r);
        return null;
    }

    // ------------------------------------------------------------------ helpers

    private static JsonObject parseBody(Call c) {
        String type = c.exchange.getRequestHeaders().getFirst("Content-Type");
        if (c.body.length == 0 || (type != null && !type.toLowerCase(Locale.ROOT).contains("json"))) {
            return new JsonObject();
        }
        try {
            JsonElement e = JsonParser.parseString(c.bodyText());
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    /**
     * The caller's token was ended by a login of the same account elsewhere: a_users records keep
     * such tokens in "endedTokens".
     */
    private boolean sessionEnded(Call c) {
        String token = bearer(c.exchange.getRequestHeaders().getFirst("Authorization"));
        if (token == null) {
            return false;
        }
        for (JsonObject u : db.table("a_users")) {
            if (u.has("endedTokens")) {
                for (JsonElement t : u.getAsJsonArray("endedTokens")) {
                    if (token.equals(t.getAsString())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static String bearer(String header) {
        if (header == null) {
            return null;
        }
        String token = header.trim();
        if (token.toLowerCase(Locale.ROOT).startsWith("bearer")) {
            token = token.substring(6).trim();
        }
        return token.isEmpty() ? null : token;
    }

    private JsonObject userByToken(String header) {
        if (header == null) {
            return null;
        }
        String token = header.trim();
        if (token.toLowerCase(Locale.ROOT).startsWith("bearer")) {
            token = token.substring(6).trim();
        }
        return token.isEmpty() ? null : db.find("a_users", "token", token);
    }

    JsonObject courseById(int id) {
        return db.find("a_courses", "id", id);
    }

    JsonObject enrollment(JsonObject me, int courseId) {
        if (me == null) {
            return null;
        }
        for (JsonObject e : db.table("a_enrollments")) {
            if (Json.num(e, "user_id") == Json.num(me, "id") && Json.num(e, "course_id") == courseId) {
                return e;
            }
        }
        return null;
    }

    /** a course as lists show it (MasterCourse): no lessons, the caller's enrollment flags */
    JsonObject courseListItem(JsonObject course, JsonObject me) {
        JsonObject o = course.deepCopy();
        o.remove("lessons");
        JsonObject e = enrollment(me, Json.num(course, "id"));
        boolean paid = e != null && e.get("isPaid").getAsBoolean();
        int progress = e == null ? 0 : Json.num(e, "progress");
        boolean graduated = e != null && e.get("isGraduated").getAsBoolean();
        o.add("enrollment", obj("isEnrolled", e != null, "isPaid", paid, "isGraduated", graduated, "progress", progress));
        o.addProperty("isEnrolled", e != null);
        o.addProperty("isPaid", paid);
        o.addProperty("isGraduated", graduated);
        o.addProperty("progress", progress);
        o.add("learning_access", obj("period", "365", "paid", String.valueOf(paid), "expireDays", 365));
        return o;
    }

    /** a course with its lessons (MasterCourseDetailBean / BasicCourseDetailBean) */
    JsonObject courseDetailItem(JsonObject course, JsonObject me) {
        JsonObject o = course.deepCopy();
        JsonObject e = enrollment(me, Json.num(course, "id"));
        boolean free = Json.num(course, "price") == 0;
        boolean paid = e != null && e.get("isPaid").getAsBoolean();
        o.add("enrollment", obj("started", e == null ? "false" : Json.str(e, "started"), "paid", String.valueOf(paid),
                "enrolled", e != null, "progress", e == null ? 0 : Json.num(e, "progress")));
        o.addProperty("isEnrolled", e != null);
        o.addProperty("have_buy", paid);
        o.addProperty("paidAccess", paid || free);
        o.addProperty("pendingOrder", false);
        o.add("learning_access", obj("period", "365", "paid", String.valueOf(paid), "expireDays", 365));
        for (JsonElement l : o.getAsJsonArray("lessons")) {
            JsonObject lesson = l.getAsJsonObject();
            lesson.addProperty("paidAccess", paid || free || lesson.get("isFree").getAsBoolean());
            lesson.addProperty("zip_hash", Resources.lessonPackageHash(lesson));
        }
        return o;
    }

    private static <T> List<T> page(List<T> all, Req r, String sizeName) {
        return Json.page(all, r.paramInt("page", 1), r.paramInt(sizeName, 10));
    }

    // ------------------------------------------------------------------ home

    private Answer banners(Req r) {
        String page = r.param("page");
        if (page == null || page.isEmpty()) {
            page = "home";
        }
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject b : db.table("a_banners")) {
            if (page.equalsIgnoreCase(Json.str(b, "page"))) {
                list.add(b);
            }
        }
        return data(obj("banner_list", Json.array(list)));
    }

    private Answer subject(Req r) {
        String id = r.param("id");
        for (JsonObject s : db.table("a_subjects")) {
            if (id != null ? id.equals(Json.str(s, "id")) : s.has("recommend") && s.get("recommend").getAsBoolean()) {
                // the comment count is that of the subject's comments (a_fellows), as its comment list shows them
                JsonObject out = s.deepCopy();
                int comments = 0;
                for (JsonObject f : db.table("a_fellows")) {
                    if (Json.str(s, "id").equals(Json.str(f, "parentsendid"))) {
                        comments++;
                    }
                }
                out.addProperty("fellow_times", String.valueOf(comments));
                return data(out);
            }
        }
        return error(404, "no topic");
    }

    /** basic courses and themes; cat (an interest id) narrows both */
    private Answer themesAndCourses(Req r) {
        int cat = r.paramInt("cat", 0);
        JsonArray basic = new JsonArray();
        for (JsonObject c : db.table("a_courses")) {
            if ("basic_course".equals(Json.str(c, "type")) && (cat <= 0 || Json.num(c.getAsJsonObject("interest"), "id") == cat)) {
                basic.add(courseDetailItem(c, r.me));
            }
        }
        JsonArray themes = new JsonArray();
        for (JsonObject t : db.table("a_themes")) {
            if (cat <= 0 || Json.num(t.getAsJsonObject("category"), "id") == cat) {
                themes.add(theme(t));
            }
        }
        return data(obj("basic_courses", basic, "themes", themes));
    }

    private JsonObject theme(JsonObject t) {
        JsonObject o = t.deepCopy();
        o.addProperty("itemQty", t.getAsJsonArray("course_ids").size());
        return o;
    }

    private Answer themeItems(Req r) {
        JsonObject theme = db.find("a_themes", "id", r.argInt(0));
        if (theme == null) {
            return error(404, "no theme " + r.arg(0));
        }
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (JsonElement id : theme.getAsJsonArray("course_ids")) {
            JsonObject c = courseById(id.getAsInt());
            if (c != null) {
                items.add(courseListItem(c, r.me));
            }
        }
        return data(obj("items", Json.array(page(items, r, "limit"))));
    }

    private Answer recommendCourses(Req r) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject c : db.table("a_courses")) {
            if (c.has("isRecommended") && c.get("isRecommended").getAsBoolean()) {
                list.add(courseDetailItem(c, r.me));
            }
        }
        return data(obj("list", Json.array(list)));
    }

    // ------------------------------------------------------------------ courses, lessons

    private Answer courseDetail(Req r) {
        JsonObject c = courseById(r.argInt(0));
        return c == null ? error(404, "no course " + r.arg(0)) : data(obj("course", courseDetailItem(c, r.me)));
    }

    private JsonObject findLesson(int lessonId, JsonObject[] courseOut) {
        for (JsonObject c : db.table("a_courses")) {
            for (JsonElement l : c.getAsJsonArray("lessons")) {
                if (Json.num(l.getAsJsonObject(), "id") == lessonId) {
                    courseOut[0] = c;
                    return l.getAsJsonObject();
                }
            }
        }
        return null;
    }

    Answer lessonDetail(Req r) {
        JsonObject[] course = new JsonObject[1];
        JsonObject lesson = findLesson(r.argInt(0), course);
        if (lesson == null) {
            return error(404, "no lesson " + r.arg(0));
        }
        JsonObject detail = courseDetailItem(course[0], r.me);
        JsonObject l = null;
        for (JsonElement e : detail.getAsJsonArray("lessons")) {
            if (Json.num(e.getAsJsonObject(), "id") == r.argInt(0)) {
                l = e.getAsJsonObject();
            }
        }
        detail.remove("lessons");
        return data(obj("lesson", l, "course", detail));
    }

    /** the caller starts a lesson: the course counts as started */
    private Answer startLesson(Req r) {
        if (r.me == null) {
            return error(401, "unauthorized");
        }
        JsonObject[] course = new JsonObject[1];
        JsonObject lesson = findLesson(r.argInt(0), course);
        if (lesson == null) {
            return error(404, "no lesson " + r.arg(0));
        }
        JsonObject e = enrollment(r.me, Json.num(course[0], "id"));
        if (e == null) {
            return error(403, "not enrolled");
        }
        e.addProperty("started", "true");
        return data(obj("lesson", lesson));
    }

    /** filter: ongoing (progress 1..99), not_start (0), completed (graduated) */
    private Answer userCourses(Req r) {
        int userId = r.argInt(0);
        String filter = r.param("filter");
        List<JsonObject> list = new ArrayList<JsonObject>();
        JsonObject user = db.find("a_users", "id", userId);
        for (JsonObject e : db.table("a_enrollments")) {
            if (Json.num(e, "user_id") != userId) {
                continue;
            }
            int progress = Json.num(e, "progress");
            boolean graduated = e.get("isGraduated").getAsBoolean();
            if ("ongoing".equals(filter) && (graduated || progress == 0)
                    || "not_start".equals(filter) && progress != 0
                    || "completed".equals(filter) && !graduated) {
                continue;
            }
            JsonObject c = courseById(Json.num(e, "course_id"));
            if (c != null) {
                list.add(courseListItem(c, user));
            }
        }
        return data(obj("courses", Json.array(page(list, r, "limit"))));
    }

    private Answer addRecording(Req r) {
        if (r.me == null) {
            return error(401, "unauthorized");
        }
        JsonObject record = r.json.has("record") ? r.json.getAsJsonObject("record") : new JsonObject();
        JsonObject rec = obj("id", db.nextId("a_recordings", "id"), "lesson_id", r.argInt(0), "user_id", Json.num(r.me, "id"),
                "title", Json.str(record, "title"), "file", Json.str(record, "file"), "status", "verifying");
        db.add("a_recordings", rec);
        return data(obj("record", rec));
    }

    /** a multipart upload: the file is kept and served under /res/upload/NAME */
    private Answer upload(Req r) {
        int id = 1000 + db.files.size() + 1;
        String name = "a-upload-" + id + ".aac";
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        out.write(r.call.body, 0, r.call.body.length);
        db.files.put(name, out);
        return data(obj("file", obj("id", id, "url", "http://203.0.113.10:6687/res/upload/" + name)));
    }

    // ------------------------------------------------------------------ search

    private Answer searchCourses(Req r) {
        String q = r.param("q");
        String tag = r.param("tag");
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject c : db.table("a_courses")) {
            String interest = Json.str(c.getAsJsonObject("interest"), "nameChinese");
            boolean match = tag != null ? tag.equals(interest) : q == null || Json.str(c, "title").contains(q) || q.equals(interest);
            if (match) {
                found.add(obj("id", Json.num(c, "id"), "title", Json.str(c, "title"), "image", Json.str(c, "image"),
                        "lessonQuantity", Json.num(c, "lesson_qty"), "level", Json.num(c, "level"), "type", Json.str(c, "type")));
            }
        }
        return data(obj("hasResult", !found.isEmpty(), "courses", Json.array(page(found, r, "limit"))));
    }

    /** no match answers hasResult false with every topic as the recommendation */
    private Answer searchTopics(Req r) {
        String q = r.param("q");
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject t : db.table("a_topics")) {
            if (q == null || Json.str(t, "title").contains(q) || q.equals(Json.str(t, "category"))) {
                found.add(t);
            }
        }
        boolean has = !found.isEmpty();
        return data(obj("hasResult", has, "topics", Json.array(page(has ? found : db.table("a_topics"), r, "limit"))));
    }

    // ------------------------------------------------------------------ users

    private JsonObject publicUser(JsonObject u) {
        JsonObject o = u.deepCopy();
        o.remove("token");
        o.remove("password");
        o.remove("socialIds");
        return o;
    }

    private JsonObject loginResult(JsonObject u, boolean first) {
        return obj("id", Json.num(u, "id"), "apiKey", Json.str(u, "apiKey"), "access_token", Json.str(u, "token"),
                "image", Json.str(u, "image"), "mobile", Json.str(u, "mobile"), "profile", u.get("profile").deepCopy(), "isFirstLogin", first);
    }

    /** grant_type password (username, password) or a social key (socialType, socialId) */
    private Answer token(Req r) {
        String grant = r.param("grant_type");
        if (grant != null && grant.endsWith("social_key")) {
            String social = r.param("socialType") + ":" + r.param("socialId");
            for (JsonObject u : db.table("a_users")) {
                for (JsonElement s : u.getAsJsonArray("socialIds")) {
                    if (s.getAsString().equals(social)) {
                        return data(loginResult(u, false));
                    }
                }
            }
            int id = db.nextId("a_users", "id");
            JsonObject template = db.table("a_users").get(0);
            JsonObject u = template.deepCopy();
            u.addProperty("id", id);
            u.addProperty("token", "a-token-" + id);
            u.addProperty("apiKey", "apikey-" + id);
            u.addProperty("mobile", "");
            u.addProperty("isMobileBound", false);
            u.addProperty("name", "用户" + id);
            u.getAsJsonObject("profile").addProperty("name", "用户" + id);
            u.add("wallet", obj("nb_android", 0, "nb_ios", 0));
            u.addProperty("coupon", "0");
            JsonArray ids = new JsonArray();
            ids.add(social);
            u.add("socialIds", ids);
            db.add("a_users", u);
            return data(loginResult(u, true));
        }
        String name = r.param("username");
        JsonObject u = name == null ? null : db.find("a_users", "mobile", name);
        if (u == null || !Json.str(u, "password").equals(r.param("password"))) {
            return error(400, "invalid_credentials");
        }
        return data(loginResult(u, false));
    }

    private Answer logout(Req r) {
        return data(obj("access_token", ""));
    }

    private Answer user(Req r) {
        JsonObject u = db.find("a_users", "id", r.argInt(0));
        if (u == null) {
            return error(404, "no user " + r.arg(0));
        }
        JsonObject out = publicUser(u);
        // follow counts and the relation to the caller, from a_attentions
        out.add("attention", new UserForumApi(db, this).attentionOf(u, r.me));
        return data(obj("user", out));
    }

    /** {"profile": {"name": .., "image": ..}}; only the user themself may change it */
    private Answer updateProfile(Req r) {
        JsonObject u = db.find("a_users", "id", r.argInt(0));
        if (u == null) {
            return error(404, "no user " + r.arg(0));
        }
        if (r.me == null || Json.num(r.me, "id") != Json.num(u, "id")) {
            return error(403, "forbidden");
        }
        JsonObject p = r.json.has("profile") && r.json.get("profile").isJsonObject() ? r.json.getAsJsonObject("profile") : r.json;
        for (Map.Entry<String, JsonElement> e : p.entrySet()) {
            if (e.getKey().equals("image")) {
                u.add("image", e.getValue());
            } else {
                u.getAsJsonObject("profile").add(e.getKey(), e.getValue());
                if (e.getKey().equals("name")) {
                    u.add("name", e.getValue());
                }
            }
        }
        return data(obj("user", publicUser(u)));
    }

    /** the caller's wallet, whatever id the path holds */
    private Answer wallet(Req r) {
        if (r.me == null) {
            return error(401, "unauthorized");
        }
        return data(obj("wallet", r.me.get("wallet").deepCopy()));
    }

    // ------------------------------------------------------------------ works

    /** songs or works; scope=myself: the caller's, cid: a competition's, order=hot: most votes first */
    private Answer works(Req r, String kind, String key) {
        boolean mine = "myself".equals(r.param("scope"));
        if (mine && r.me == null) {
            return error(401, "unauthorized");
        }
        int cid = r.paramInt("cid", 0);
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject w : db.table("a_works")) {
            if (!kind.equals(Json.str(w, "kind"))) {
                continue;
            }
            if (mine && Json.num(w, "user_id") != Json.num(r.me, "id")) {
                continue;
            }
            if (cid > 0 && (!w.has("competition") || !w.get("competition").isJsonObject()
                    || Json.num(w.getAsJsonObject("competition"), "id") != cid)) {
                continue;
            }
            list.add(w);
        }
        final boolean hot = "hot".equals(r.param("order"));
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return hot ? Json.num(b, "votes") - Json.num(a, "votes") : Json.num(b, "ctime") - Json.num(a, "ctime");
            }
        });
        return data(obj(key, Json.array(page(list, r, "size"))));
    }

    private Answer mySongCount(Req r) {
        if (r.me == null) {
            return error(401, "unauthorized");
        }
        int total = 0;
        for (JsonObject w : db.table("a_works")) {
            if ("song".equals(Json.str(w, "kind")) && Json.num(w, "user_id") == Json.num(r.me, "id")) {
                total++;
            }
        }
        return data(obj("total", total));
    }

    private JsonObject workById(Req r, String kind) {
        JsonObject w = db.find("a_works", "id", r.argInt(0));
        return w != null && kind.equals(Json.str(w, "kind")) ? w : null;
    }

    private Answer work(Req r, String kind) {
        JsonObject w = workById(r, kind);
        if (w == null) {
            return error(404, "no " + kind + " " + r.arg(0));
        }
        w.addProperty("views", Json.num(w, "views") + 1);
        return data(obj(kind, w));
    }

    private Answer deleteWork(Req r, String kind) {
        JsonObject w = workById(r, kind);
        if (w == null) {
            return error(404, "no " + kind + " " + r.arg(0));
        }
        if (r.me == null || Json.num(w, "user_id") != Json.num(r.me, "id")) {
            return error(403, "forbidden");
        }
        db.remove("a_works", w);
        return data(new JsonObject());
    }

    /** a like for a song: one per user */
    private Answer agreeSong(Req r) {
        if (r.me == null) {
            return error(401, "unauthorized");
        }
        JsonObject w = db.find("a_works", "id", r.param("song_id"));
        if (w == null) {
            return error(404, "no song " + r.param("song_id"));
        }
        for (JsonObject v : db.table("a_votes")) {
            if (Json.num(v, "user_id") == Json.num(r.me, "id") && Json.num(v, "work_id") == Json.num(w, "id")
                    && "agree".equals(Json.str(v, "kind"))) {
                return error(400, "already agreed");
            }
        }
        db.add("a_votes", obj("user_id", Json.num(r.me, "id"), "work_id", Json.num(w, "id"), "kind", "agree", "num", 1));
        w.addProperty("votes", Json.num(w, "votes") + 1);
        return data(obj("votes", Json.num(w, "votes")));
    }

    /**
     * votes for a work cost one niubi each, paid from the caller's wallet; too small a balance
     * answers the message "walletNotEnough" (the vote popup then offers a top-up) and changes
     * nothing
     */
    private Answer voteWork(Req r) {
        if (r.me == null) {
            return error(401, "unauthorized");
        }
        JsonObject w = db.find("a_works", "id", r.param("work_id"));
        int num = r.paramInt("vote_num", 0);
        if (w == null) {
            return error(404, "no work " + r.param("work_id"));
        }
        if (num <= 0) {
            return error(400, "invalid vote_num");
        }
        JsonObject wallet = r.me.getAsJsonObject("wallet");
        int balance = Json.num(wallet, "nb_android");
        if (balance < num) {
            return data(obj("message", "walletNotEnough", "nb_android", String.valueOf(balance)));
        }
        wallet.addProperty("nb_android", balance - num);
        w.addProperty("votes", Json.num(w, "votes") + num);
        w.addProperty("have_votes", true);
        db.add("a_votes", obj("user_id", Json.num(r.me, "id"), "work_id", Json.num(w, "id"), "kind", "vote", "num", num));
        return data(obj("message", "投票成功", "nb_android", String.valueOf(balance - num)));
    }

    // ------------------------------------------------------------------ payment

    /** an order stays pending: only a test may mark it completed (status "completed") */
    private JsonObject newOrder(JsonObject me, String kind, int courseId, int total) {
        int id = db.nextId("a_orders", "id");
        JsonObject o = obj("id", id, "user_id", Json.num(me, "id"), "kind", kind, "course_id", courseId,
                "total", total, "sub_total", total, "discount", 0, "status", total == 0 ? "completed" : "pending",
                "channel", total == 0 ? "free" : "", "pingpp_create_charge_url", "https://api.students.example/v2/order/" + id + "/charge");
        db.add("a_orders", o);
        return o;
    }

    /** title is the key of a top-up level (a_topup_levels); the order costs its rmb */
    private Answer topup(Req r) {
        if (r.me == null) {
            return error(401, "unauthorized");
        }
        JsonObject level = db.find("a_topup_levels", "key", r.param("title"));
        if (level == null) {
            return error(400, "invalid title");
        }
        JsonObject order = newOrder(r.me, "topup", 0, Json.num(level, "rmb"));
        order.addProperty("nb", Json.num(level, "nb"));
        return data(obj("order", order));
    }

    private Answer checkout(Req r) {
        if (r.me == null) {
            return error(401, "unauthorized");
        }
        JsonObject c = courseById(r.argInt(0));
        if (c == null) {
            return error(404, "no course " + r.arg(0));
        }
        JsonObject order = newOrder(r.me, "course", Json.num(c, "id"), Json.num(c, "price"));
        if ("completed".equals(Json.str(order, "status")) && enrollment(r.me, Json.num(c, "id")) == null) {
            db.add("a_enrollments", obj("user_id", Json.num(r.me, "id"), "course_id", Json.num(c, "id"), "progress", 0,
                    "isPaid", true, "isGraduated", false, "started", "false"));
        }
        return data(obj("order", order));
    }

    private JsonObject myOrder(Req r) {
        JsonObject o = db.find("a_orders", "id", r.argInt(0));
        return o != null && r.me != null && Json.num(o, "user_id") == Json.num(r.me, "id") ? o : null;
    }

    private Answer cancelOrder(Req r) {
        JsonObject o = myOrder(r);
        if (o == null) {
            return error(404, "no order " + r.arg(0));
        }
        if ("completed".equals(Json.str(o, "status"))) {
            return error(400, "order completed");
        }
        o.addProperty("status", "cancelled");
        return data(obj("order", o));
    }

    /** answers only a completed (paid) order; a pending one is an error */
    private Answer order(Req r) {
        JsonObject o = myOrder(r);
        if (o == null) {
            return error(404, "no order " + r.arg(0));
        }
        if (!"completed".equals(Json.str(o, "status"))) {
            return error(402, "order " + Json.str(o, "status"));
        }
        return data(obj("order", o));
    }
}
