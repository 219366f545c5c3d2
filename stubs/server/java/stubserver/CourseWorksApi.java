package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static stubserver.ApiService.data;
import static stubserver.ApiService.error;
import static stubserver.ApiService.obj;

/**
 * The course app's endpoints of the course screens (course detail in its older form, bookmarks,
 * recommended courses, reviews, students, lesson progress, coupons, promoted keywords, lesson
 * recordings) and of the works screens (competitions, practice songs, achievements, comments,
 * the media upload token, publishing a work). ApiService asks this first; null lets ApiService
 * answer (a work's detail is answered there, after its achievement tiers here are brought up to
 * its votes). Data files:
 * a_bookmarks, a_reviews, a_coupons, a_keywords, a_competitions, a_practice_songs, a_fellows,
 * a_qrcodes, besides ApiService's a_courses, a_enrollments, a_users, a_works, a_recordings.
 */
final class CourseWorksApi {

    private final DataStore db;
    private final ApiService api;

    CourseWorksApi(DataStore db, ApiService api) {
        this.db = db;
        this.api = api;
    }

    ApiService.Answer dispatch(ApiService.Req r) {
        // courses
        if (r.is("GET", "v2/course/*")) return course(r);
        if (r.is("GET", "v2/course/*/recommended") || r.is("GET", "v2/course/*/recommended/*")) return recommended(r);
        if (r.is("GET", "v2/course/*/reviews/*")) return reviews(r);
        if (r.is("GET", "v2/course/*/lessons")) return lessons(r);
        if (r.is("GET", "v2/course/*/lessons/progress")) return progress(r);
        if (r.is("GET", "v2/course/*/students/*/*")) return students(r);
        if (r.is("POST", "api/user/bookmark/*")) return addBookmark(r);
        if (r.is("DELETE", "api/user/bookmark/*")) return removeBookmark(r);
        if (r.is("GET", "api/user/bookmarks")) return bookmarks(r);
        if (r.is("POST", "v2/search/course/tag/*")) return coursesByTag(r);
        if (r.is("GET", "v2/coupon/list")) return coupons(r);
        if (r.is("GET", "v1/search/promoted/keywords")) return data(obj("keywords", Json.array(db.table("a_keywords"))));
        // lessons
        if (r.is("GET", "v1/lesson/*")) return api.lessonDetail(r);
        if (r.is("GET", "v1/lesson/*/records")) return records(r);
        if (r.is("POST", "v2/lesson/*/qrcode")) return qrcode(r);
        // works
        if (r.is("GET", "api/music/competition/list")) return competitions(r);
        if (r.is("GET", "api/music/competition")) return competition(r);
        if (r.is("GET", "api/music/practice-songs")) return practiceSongs(r);
        if (r.is("GET", "api/music/work/achievement/*")) return achievements(r);
        if (r.is("GET", "api/music/work/*") || r.is("GET", "api/music/song/*")) {
            // the work's achievement tiers follow its votes; ApiService then answers with the work
            JsonObject w = db.find("a_works", "id", r.argInt(0));
            if (w != null) {
                w.add("achievement", tiers(w));
            }
            return null;
        }
        if (r.is("GET", "v2/getfellows-one")) return fellows(r);
        if (r.is("POST", "v2/sendfellowins")) return addFellow(r);
        if (r.is("PUT", "v2/sendfellowdel/*")) return deleteFellow(r);
        if (r.is("GET", "api/extra/qiniu-storage/upload-token/custom")) return customUploadToken(r);
        if (r.is("POST", "api/music/user/*/song")) return publish(r, "song");
        if (r.is("POST", "api/music/user/*/work")) return publish(r, "work");
        return null;
    }

    // ------------------------------------------------------------------ courses

    private boolean bookmarked(JsonObject me, int courseId) {
        return me != null && bookmark(me, courseId) != null;
    }

    private JsonObject bookmark(JsonObject me, int courseId) {
        for (JsonObject b : db.table("a_bookmarks")) {
            if (Json.num(b, "user_id") == Json.num(me, "id") && Json.num(b, "course_id") == courseId) {
                return b;
            }
        }
        return null;
    }

    private int subscribers(int courseId) {
        int n = 0;
        for (JsonObject e : db.table("a_enrollments")) {
            if (Json.num(e, "course_id") == courseId) {
                n++;
            }
        }
        return n;
    }

    /**
     * With "with=lessons" the course with its lessons, its share card and the caller's bookmark;
     * without it the older detail form, whose image is a list and whose prices are text.
     */
    private ApiService.Answer course(ApiService.Req r) {
        JsonObject c = api.courseById(r.argInt(0));
        if (c == null) {
            return error(404, "no course " + r.arg(0));
        }
        JsonObject item = api.courseDetailItem(c, r.me);
        item.addProperty("is_bookmarked", bookmarked(r.me, Json.num(c, "id")));
        item.addProperty("subscribe", Json.num(c, "subscribed") + subscribers(Json.num(c, "id")));
        if (r.call.field("with") != null) {
            return data(obj("course", item, "share", c.get("sharing").deepCopy()));
        }
        JsonArray images = new JsonArray();
        images.add(Json.str(c, "image"));
        item.add("image", images);
        item.remove("lessons");
        item.addProperty("price", String.valueOf(Json.num(c, "price")));
        item.addProperty("oldPrice", String.valueOf(Json.num(c, "oldPrice")));
        return data(obj("course", item));
    }

    /** the other courses of the same interest first, then the rest; a last segment caps the count */
    private ApiService.Answer recommended(ApiService.Req r) {
        JsonObject c = api.courseById(r.argInt(0));
        if (c == null) {
            return error(404, "no course " + r.arg(0));
        }
        int limit = r.captured.size() > 1 ? r.argInt(1) : 10;
        final int interest = Json.num(c.getAsJsonObject("interest"), "id");
        List<JsonObject> others = new ArrayList<JsonObject>();
        for (JsonObject o : db.table("a_courses")) {
            if (Json.num(o, "id") != Json.num(c, "id")) {
                others.add(o);
            }
        }
        Collections.sort(others, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int sa = Json.num(a.getAsJsonObject("interest"), "id") == interest ? 0 : 1;
                int sb = Json.num(b.getAsJsonObject("interest"), "id") == interest ? 0 : 1;
                return sa != sb ? sa - sb : Json.num(a, "id") - Json.num(b, "id");
            }
        });
        JsonArray list = new JsonArray();
        for (JsonObject o : others) {
            if (limit > 0 && list.size() >= limit) {
                break;
            }
            JsonObject item = api.courseDetailItem(o, r.me);
            item.remove("lessons");
            list.add(item);
        }
        return data(obj("courses", list));
    }

    private ApiService.Answer reviews(ApiService.Req r) {
        int courseId = r.argInt(0);
        if (api.courseById(courseId) == null) {
            return error(404, "no course " + r.arg(0));
        }
        List<JsonObject> all = new ArrayList<JsonObject>();
        for (JsonObject v : db.table("a_reviews")) {
            if (Json.num(v, "course_id") == courseId) {
                all.add(v);
            }
        }
        return data(obj("reviews", Json.array(Json.page(all, r.argInt(1), 10)), "totalReview", all.size()));
    }

    /** how many of a course's lessons the caller has finished, from the enrollment's progress */
    private int finishedLessons(JsonObject course, JsonObject me) {
        JsonObject e = api.enrollment(me, Json.num(course, "id"));
        int n = course.getAsJsonArray("lessons").size();
        return e == null ? 0 : Json.num(e, "progress") * n / 100;
    }

    /** lessons with the caller's learning status: finished, learning (the next one), not_started */
    private JsonArray lessonsWithStatus(JsonObject course, JsonObject me) {
        int finished = finishedLessons(course, me);
        JsonObject detail = api.courseDetailItem(course, me);
        JsonArray out = new JsonArray();
        int i = 0;
        for (JsonElement l : detail.getAsJsonArray("lessons")) {
            JsonObject lesson = l.getAsJsonObject();
            lesson.addProperty("status", i < finished ? "finished" : i == finished ? "learning" : "not_started");
            out.add(lesson);
            i++;
        }
        return out;
    }

    private ApiService.Answer lessons(ApiService.Req r) {
        JsonObject c = api.courseById(r.argInt(0));
        return c == null ? error(404, "no course " + r.arg(0)) : data(lessonsWithStatus(c, r.me));
    }

    private ApiService.Answer progress(ApiService.Req r) {
        JsonObject c = api.courseById(r.argInt(0));
        if (c == null) {
            return error(404, "no course " + r.arg(0));
        }
        JsonObject e = api.enrollment(r.me, Json.num(c, "id"));
        JsonObject sharing = c.getAsJsonObject("sharing");
        JsonObject share = obj("title", Json.str(sharing, "title"), "description", Json.str(sharing, "description"),
                "imageUrl", Json.str(sharing, "image"), "targetUrl", Json.str(sharing, "url"), "thumbUrl", Json.str(c, "thumbnail"));
        return data(obj("progress", e == null ? 0 : Json.num(e, "progress"), "shareData", share,
                "lessons", lessonsWithStatus(c, r.me)));
    }

    /** status graduated or studying; pages of 10 */
    private ApiService.Answer students(ApiService.Req r) {
        int courseId = r.argInt(0);
        boolean graduated = "graduated".equals(r.arg(1));
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject e : db.table("a_enrollments")) {
            if (Json.num(e, "course_id") != courseId || e.get("isGraduated").getAsBoolean() != graduated) {
                continue;
            }
            JsonObject u = db.find("a_users", "id", Json.num(e, "user_id"));
            if (u != null) {
                list.add(obj("id", Json.num(u, "id"), "name", Json.str(u, "name"), "image", Json.str(u, "image"),
                        "about", Json.str(u, "about")));
            }
        }
        return data(obj("students", Json.array(Json.page(list, r.argInt(2), 10))));
    }

    private ApiService.Answer addBookmark(ApiService.Req r) {
        if (r.me == null) {
            return error(401, "unauthorized");
        }
        int courseId = r.argInt(0);
        if (api.courseById(courseId) == null) {
            return error(404, "no course " + r.arg(0));
        }
        if (bookmark(r.me, courseId) == null) {
            db.add("a_bookmarks", obj("user_id", Json.num(r.me, "id"), "course_id", courseId));
        }
        return data(obj("course_id", courseId, "is_bookmarked", true));
    }

    private ApiService.Answer removeBookmark(ApiService.Req r) {
        if (r.me == null) {
            return error(401, "unauthorized");
        }
        JsonObject b = bookmark(r.me, r.argInt(0));
        if (b == null) {
            return error(404, "no bookmark " + r.arg(0));
        }
        db.remove("a_bookmarks", b);
        return data(obj("course_id", r.argInt(0), "is_bookmarked", false));
    }

    private ApiService.Answer bookmarks(ApiService.Req r) {
        if (r.me == null) {
            return error(401, "unauthorized");
        }
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject b : db.table("a_bookmarks")) {
            JsonObject c = api.courseById(Json.num(b, "course_id"));
            if (Json.num(b, "user_id") == Json.num(r.me, "id") && c != null) {
                list.add(obj("course", api.courseListItem(c, r.me)));
            }
        }
        return data(obj("bookmarks", Json.array(Json.page(list, r.paramInt("page", 1), r.paramInt("size", 10)))));
    }

    /** courses whose tags hold the tag (a coupon's course list is a tag too); pages of 5 */
    private ApiService.Answer coursesByTag(ApiService.Req r) {
        String tag = r.param("tag");
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject c : db.table("a_courses")) {
            boolean match = false;
            for (JsonElement t : c.getAsJsonArray("tags")) {
                match |= t.getAsString().equals(tag);
            }
            if (match) {
                list.add(obj("id", Json.num(c, "id"), "title", Json.str(c, "title"), "description", Json.str(c, "description"),
                        "image", Json.str(c, "image"), "price", String.valueOf(Json.num(c, "price")),
                        "oldPrice", String.valueOf(Json.num(c, "oldPrice")), "reviewNumber", Json.num(c, "reviewNumber"),
                        "reviewRate", Json.str(c, "reviewRate"), "isRecommended", c.get("isRecommended"),
                        "interest", Json.str(c.getAsJsonObject("interest"), "nameChinese"),
                        "teacher", Json.str(c.getAsJsonObject("teacher"), "name"), "popularity", Json.num(c, "subscribed")));
            }
        }
        return data(obj("courses", Json.array(Json.page(list, r.argInt(0), 5))));
    }

    private ApiService.Answer coupons(ApiService.Req r) {
        if (r.me == null) {
            return error(401, "unauthorized");
        }
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject c : db.table("a_coupons")) {
            if (Json.num(c, "user_id") == Json.num(r.me, "id")) {
                JsonObject o = c.deepCopy();
                o.remove("user_id");
                list.add(o);
            }
        }
        return data(obj("coupons", Json.array(list)));
    }

    // ------------------------------------------------------------------ lessons

    private ApiService.Answer records(ApiService.Req r) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject rec : db.table("a_recordings")) {
            if (Json.num(rec, "lesson_id") == r.argInt(0) && r.me != null && Json.num(rec, "user_id") == Json.num(r.me, "id")) {
                list.add(obj("id", Json.num(rec, "id"), "url", Json.str(rec, "file"), "title", Json.str(rec, "title"),
                        "createdAt", rec.has("createdAt") ? Json.num(rec, "createdAt") : 0, "status", Json.str(rec, "status")));
            }
        }
        return data(obj("records", Json.array(list)));
    }

    /** a scanned class code: kept for the caller and the lesson */
    private ApiService.Answer qrcode(ApiService.Req r) {
        if (r.me == null) {
            return error(401, "unauthorized");
        }
        String token = r.param("token");
        if (token == null || token.isEmpty()) {
            return error(400, "no token");
        }
        db.add("a_qrcodes", obj("user_id", Json.num(r.me, "id"), "lesson_id", r.argInt(0), "token", token));
        return data(obj("lesson_id", r.argInt(0), "token", token));
    }

    // ------------------------------------------------------------------ works

    private ApiService.Answer competitions(ApiService.Req r) {
        List<JsonObject> all = db.table("a_competitions");
        return data(obj("list", Json.array(Json.page(all, r.paramInt("page", 1), r.paramInt("pageSize", 10)))));
    }

    /** one competition with its practice song and course; the answer is the match itself */
    private ApiService.Answer competition(ApiService.Req r) {
        JsonObject m = db.find("a_competitions", "id", r.param("id"));
        if (m == null) {
            return error(404, "no competition " + r.param("id"));
        }
        JsonObject o = m.deepCopy();
        JsonObject song = db.find("a_practice_songs", "id", Json.str(m, "practiceId"));
        if (song != null) {
            o.add("practice_detail", song.deepCopy());
        }
        JsonObject course = api.courseById(Json.num(m, "courseId"));
        if (course != null) {
            o.add("course_detail", api.courseDetailItem(course, r.me));
        }
        int participants = 0;
        for (JsonObject w : db.table("a_works")) {
            if (w.has("competition") && w.get("competition").isJsonObject()
                    && Json.str(w.getAsJsonObject("competition"), "id").equals(Json.str(m, "id"))) {
                participants++;
            }
        }
        o.addProperty("participants", participants);
        return data(o);
    }

    private ApiService.Answer practiceSongs(ApiService.Req r) {
        List<JsonObject> all = db.table("a_practice_songs");
        return data(obj("practice_songs", Json.array(Json.page(all, r.paramInt("page", 1), r.paramInt("pageSize", 10)))));
    }

    /**
     * The tiers of a work's achievement; rest is how many votes the work still lacks for a tier,
     * so a reached tier has rest 0.
     */
    private ApiService.Answer achievements(ApiService.Req r) {
        JsonObject w = db.find("a_works", "id", r.argInt(0));
        if (w == null) {
            return error(404, "no work " + r.arg(0));
        }
        return data(obj("list", tiers(w)));
    }

    /** best tier first */
    private static JsonArray tiers(JsonObject w) {
        int votes = Json.num(w, "votes");
        JsonObject user = w.getAsJsonObject("user");
        JsonObject profile = user.getAsJsonObject("profile");
        String[][] tiers = {{"钻石唱片", "1000"}, {"白金唱片", "500"}, {"金唱片", "100"}, {"银唱片", "30"}, {"铜唱片", "10"}};
        JsonArray list = new JsonArray();
        for (String[] t : tiers) {
            int level = Integer.parseInt(t[1]);
            list.add(obj("title", t[0], "level", level, "rest", Math.max(0, level - votes),
                    "achieve_user", obj("user_id", String.valueOf(Json.num(user, "id")), "username", Json.str(profile, "name"),
                            "usercity", Json.str(profile, "city_name"), "image", Json.str(user, "image"),
                            "userlevel", String.valueOf(Json.num(profile, "level")))));
        }
        return list;
    }

    private JsonObject fellowById(String id) {
        return db.find("a_fellows", "bbsfellowid", id);
    }

    /** comments of a work (by its send id), newest first unless orderby=dateAsc */
    private ApiService.Answer fellows(ApiService.Req r) {
        String sendId = r.param("sendid");
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject f : db.table("a_fellows")) {
            if (Json.str(f, "parentsendid").equals(sendId)) {
                list.add(f);
            }
        }
        final boolean asc = "dateAsc".equals(r.param("orderby"));
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int d = Json.str(a, "senddate").compareTo(Json.str(b, "senddate"));
                if (d == 0) {
                    d = Integer.parseInt(Json.str(a, "bbsfellowid")) - Integer.parseInt(Json.str(b, "bbsfellowid"));
                }
                return asc ? d : -d;
            }
        });
        return data(obj("count", String.valueOf(list.size()),
                "fellows", Json.array(Json.page(list, r.paramInt("page", 1), r.paramInt("count", 10)))));
    }

    /** {"fellow": {"send", "parentFellowId", "parentUser", "content"}} from the caller */
    private ApiService.Answer addFellow(ApiService.Req r) {
        if (r.me == null) {
            return error(401, "unauthorized");
        }
        JsonObject f = r.json.has("fellow") && r.json.get("fellow").isJsonObject() ? r.json.getAsJsonObject("fellow") : r.json;
        String send = Json.str(f, "send");
        String content = Json.str(f, "content");
        if (send == null || content == null || content.trim().isEmpty()) {
            return error(400, "send and content are required");
        }
        JsonObject parent = db.find("a_users", "id", Json.str(f, "parentUser"));
        int id = db.nextId("a_fellows", "bbsfellowid");
        // epoch seconds as text: the comment lists show it through DateUtils.timeAgo, which parses a number
        String now = String.valueOf(System.currentTimeMillis() / 1000L);
        JsonObject fellow = obj("bbsfellowid", String.valueOf(id), "parentsendid", send,
                "parentfellowid", Json.str(f, "parentFellowId") == null ? "0" : Json.str(f, "parentFellowId"),
                "parentuserid", Json.str(f, "parentUser"), "userid", String.valueOf(Json.num(r.me, "id")),
                "content", content, "senddate", now, "hearttimes", "0", "fellowtimes", "0", "latitude", "", "longitude", "",
                "place", "", "username", Json.str(r.me, "name"), "userimg", Json.str(r.me, "image"),
                "userlevel", String.valueOf(Json.num(r.me.getAsJsonObject("profile"), "level")),
                "parentusername", parent == null ? "" : Json.str(parent, "name"),
                "parentuserimg", parent == null ? "" : Json.str(parent, "image"), "like", "0");
        db.add("a_fellows", fellow);
        return data(obj("newfellows", fellow));
    }

    /** only the comment's author may delete it */
    private ApiService.Answer deleteFellow(ApiService.Req r) {
        if (r.me == null) {
            return error(401, "unauthorized");
        }
        JsonObject f = fellowById(r.arg(0));
        if (f == null) {
            return error(404, "no comment " + r.arg(0));
        }
        if (!Json.str(f, "userid").equals(String.valueOf(Json.num(r.me, "id")))) {
            return error(403, "forbidden");
        }
        db.remove("a_fellows", f);
        return data(obj("bbsfellowid", r.arg(0)));
    }

    /** the upload token of the works' media (cover, recording), for the logged-in caller */
    private ApiService.Answer customUploadToken(ApiService.Req r) {
        if (r.me == null) {
            return error(401, "unauthorized");
        }
        return data(obj("uptoken", "upload-work-" + Json.num(r.me, "id") + "-" + System.currentTimeMillis() / 1000L));
    }

    /** a new song (practice) or work (competition entry) of the caller from uploaded file ids */
    private ApiService.Answer publish(ApiService.Req r, String kind) {
        if (r.me == null || Json.num(r.me, "id") != r.argInt(0)) {
            return error(403, "forbidden");
        }
        String file = r.param("file");
        if (file == null || file.isEmpty()) {
            return error(400, "no file");
        }
        int id = db.nextId("a_works", "id");
        long now = System.currentTimeMillis() / 1000L;
        JsonObject user = obj("id", Json.num(r.me, "id"), "countryCode", Json.num(r.me, "countryCode"), "mobile",
                Json.str(r.me, "mobile"), "profile", r.me.get("profile").deepCopy(), "image", Json.str(r.me, "image"),
                "mobileBound", String.valueOf(r.me.get("isMobileBound").getAsBoolean()));
        JsonObject competition = null;
        if ("work".equals(kind)) {
            JsonObject m = db.find("a_competitions", "id", r.param("cid"));
            if (m == null) {
                return error(400, "no competition " + r.param("cid"));
            }
            competition = obj("id", Json.num(m, "id"), "title", Json.str(m, "title"), "vote_status", Json.num(m, "vote_status"));
        }
        JsonObject song = db.find("a_practice_songs", "id", r.param("practice_song"));
        String cover = r.param("cover");
        JsonObject work = obj("id", id, "send_id", id, "kind", kind, "user_id", Json.num(r.me, "id"),
                "title", r.param("title"), "description", r.param("description"), "user", user, "type", r.param("type"),
                "cover", obj("full_url", cover == null ? Json.str(r.me, "image") : "http://203.0.113.10:6687/res/upload/cover-" + cover + ".png"),
                "file", obj("full_url", "http://203.0.113.10:6687/res/upload/a-upload-" + file + ".aac"),
                "competition", competition, "votes", 0, "views", 0, "status", 1, "txt_status", "已发布", "ctime", now, "mtime", now,
                "practice_song", song == null ? null : obj("lyric", song.get("lyric").deepCopy()),
                "share_url", "https://api.students.example/share/work/" + id, "achievement", new JsonArray(), "have_votes", false);
        db.add("a_works", work);
        return data(obj(kind, work));
    }
}
