package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Random;

import static stubserver.ApiService.data;
import static stubserver.ApiService.error;
import static stubserver.ApiService.obj;

/**
 * The course app's endpoints of the forum screens (topics, categories, keywords, comments, likes,
 * image upload tokens), the follow lists, the account screens (register, verification codes,
 * password reset, mobile binding, profile editing, content check), messages and notification
 * settings, wallet history and rate, course checkout from the wallet, check-in points, levels and
 * the subject list. ApiService asks this after CourseWorksApi; null lets ApiService answer.
 *
 * Data files: a_bbs_sends, a_bbs_categories, a_bbs_labels, a_bbs_likes, a_attentions,
 * a_verifications, a_notifications, a_notification_settings, a_checkins, a_points, a_levels,
 * a_learning, a_wallet_histories, a_wallet_rate, a_content_words, besides a_users, a_fellows,
 * a_courses, a_enrollments, a_orders and a_subjects. Forum times are epoch seconds as text, as
 * the app's time-ago formatting reads them.
 */
final class UserForumApi {

    private final DataStore db;
    private final ApiService api;
    private final Random random = new Random();

    UserForumApi(DataStore db, ApiService api) {
        this.db = db;
        this.api = api;
    }

    ApiService.Answer dispatch(ApiService.Req r) {
        // forum
        if (r.is("GET", "v2/send")) return sends(r);
        if (r.is("GET", "v2/user/*/bbssend")) return userSends(r);
        if (r.is("GET", "v2/bbssend/*")) return send(r);
        if (r.is("GET", "v2/getcategory")) return categories();
        if (r.is("POST", "v2/sendins")) return addSend(r);
        if (r.is("PUT", "v2/sendupd/*") || r.is("POST", "v2/sendupd/*")) return updateSend(r);
        if (r.is("PUT", "v2/senddel/*")) return deleteSend(r);
        if (r.is("GET", "v2/getfellows")) return sendFellows(r);
        if (r.is("POST", "v2/sendfellowupd/*") || r.is("PUT", "v2/sendfellowupd/*")) return updateFellow(r);
        if (r.is("POST", "v2/sendagree")) return agree(r);
        if (r.is("POST", "v2/sendagreedel")) return cancelAgree(r);
        if (r.is("POST", "v2/file/uploadToken")) return uploadToken(r);
        if (r.is("PUT", "v2/file/delete")) return deleteFiles(r);
        // follows
        if (r.is("POST", "v2/bbsattention")) return attention(r);
        if (r.is("GET", "v2/user/*/attention/list")) return attentionList(r);
        // accounts
        if (r.is("GET", "v2/users/search")) return searchUsers(r);
        if (r.is("POST", "v2/users")) return register(r);
        if (r.is("POST", "v2/users/reset")) return requestReset(r);
        if (r.is("PUT", "v2/users/reset")) return resetPassword(r);
        if (r.is("POST", "v2/verification/mobile/send") || r.is("POST", "v2/verification/mobile/resend")) return sendCode(r);
        if (r.is("POST", "v2/verification/mobile/confirm")) return confirmCode(r);
        if (r.is("POST", "v2/user/*/bind/mobile")) return bindMobile(r);
        if (r.is("PUT", "v2/user/*")) return updateUser(r);
        if (r.is("POST", "v2/oauth/token")) return token(r);
        if (r.is("GET", "api/extra/content-checker/validate")) return contentCheck(r);
        if (r.is("POST", "api/student/*/update_profile") || r.is("PUT", "api/student/*/update_profile")) return studentProfile(r);
        if (r.is("GET", "v2/user/courses/completed/*")) return completedCourses(r);
        // messages
        if (r.is("GET", "v2/user/*/news")) return messages(r, "news", false);
        if (r.is("GET", "v2/user/*/notifications")) return messages(r, "notification", true);
        if (r.is("PUT", "v2/notification/*")) return markRead(r);
        if (r.is("GET", "v2/user/*/notification/settings")) return notificationSettings(r, false);
        if (r.is("POST", "v2/user/*/notification/settings")) return notificationSettings(r, true);
        // wallet, points, levels
        if (r.is("GET", "v2/wallet/settings/rate")) return data(db.object("a_wallet_rate").deepCopy());
        if (r.is("GET", "v2/user/*/wallet/history")) return walletHistory(r);
        if (r.is("POST", "v2/wallet/course/*/checkout")) return walletCheckout(r);
        if (r.is("GET", "v2/user/*/checkin")) return checkin(r, false);
        if (r.is("POST", "v2/user/*/checkin")) return checkin(r, true);
        if (r.is("GET", "v2/user/*/level")) return level(r);
        // subjects
        if (r.is("GET", "v2/topic/list")) return subjects(r);
        return null;
    }

    // ------------------------------------------------------------------ helpers

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000L);
    }

    private static String myId(ApiService.Req r) {
        return r.me == null ? null : String.valueOf(Json.num(r.me, "id"));
    }

    /** the object under key in the JSON body, or the body itself */
    private static JsonObject part(ApiService.Req r, String key) {
        return r.json.has(key) && r.json.get(key).isJsonObject() ? r.json.getAsJsonObject(key) : r.json;
    }

    private static String str(JsonObject o, String name) {
        String v = Json.str(o, name);
        return v == null ? "" : v;
    }

    private JsonObject user(String id) {
        return db.find("a_users", "id", id);
    }

    private JsonObject userByMobile(String mobile) {
        return mobile == null || mobile.isEmpty() ? null : db.find("a_users", "mobile", mobile);
    }

    private static JsonObject publicUser(JsonObject u) {
        JsonObject o = u.deepCopy();
        o.remove("token");
        o.remove("password");
        o.remove("socialIds");
        return o;
    }

    private static <T> List<T> page(List<T> all, int page, int size) {
        return Json.page(all, page, size);
    }

    // ------------------------------------------------------------------ forum

    private boolean liked(String userId, String sendId, String fellowId) {
        if (userId == null) {
            return false;
        }
        for (JsonObject l : db.table("a_bbs_likes")) {
            if (str(l, "user_id").equals(userId) && str(l, "sendid").equals(sendId) && str(l, "fellowid").equals(fellowId)) {
                return true;
            }
        }
        return false;
    }

    private int likes(String sendId, String fellowId) {
        int n = 0;
        for (JsonObject l : db.table("a_bbs_likes")) {
            if (str(l, "sendid").equals(sendId) && str(l, "fellowid").equals(fellowId)) {
                n++;
            }
        }
        return n;
    }

    private int comments(String sendId) {
        int n = 0;
        for (JsonObject f : db.table("a_fellows")) {
            if (str(f, "parentsendid").equals(sendId)) {
                n++;
            }
        }
        return n;
    }

    /** a topic as the lists read it (BBSTopicBean): category, author, counts and the caller's like */
    private JsonObject topic(JsonObject s, String me) {
        JsonObject o = s.deepCopy();
        JsonObject cat = db.find("a_bbs_categories", "cid", str(s, "bbs_cid"));
        o.addProperty("bbs_cname", cat == null ? "" : str(cat, "name"));
        o.addProperty("bbs_cimg", cat == null ? "" : str(cat, "imgurl"));
        JsonObject author = user(str(s, "user_id"));
        o.addProperty("user_name", author == null ? "" : str(author, "name"));
        o.addProperty("user_img", author == null ? "" : str(author, "image"));
        String id = str(s, "bbs_sendid");
        int c = comments(id);
        int h = likes(id, "0");
        o.addProperty("fellow_times", c == 0 ? "" : String.valueOf(c));
        o.addProperty("heart_times", h == 0 ? "" : String.valueOf(h));
        o.addProperty("like", liked(me, id, "0") ? "1" : "0");
        if (!o.has("label")) {
            o.add("label", new JsonArray());
        }
        return o;
    }

    private boolean hasLabel(JsonObject s, String labelId) {
        if (s.has("label")) {
            for (JsonElement l : s.getAsJsonArray("label")) {
                if (str(l.getAsJsonObject(), "label_id").equals(labelId)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void newestFirst(List<JsonObject> list) {
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(Long.parseLong(str(b, "create_date")), Long.parseLong(str(a, "create_date")));
            }
        });
    }

    private ApiService.Answer topics(List<JsonObject> list, ApiService.Req r) {
        String me = myId(r);
        JsonArray out = new JsonArray();
        for (JsonObject s : page(list, r.paramInt("page", 1), r.paramInt("count", 10))) {
            out.add(topic(s, me));
        }
        return data(obj("bbssend", out));
    }

    /**
     * type 1: hottest first; 3: of category cid; 4: with the keyword whose id is search; 5: the
     * caller's own; 6: those the caller liked; otherwise all, newest first. Outside type 4 a search
     * text matches titles and contents.
     */
    private ApiService.Answer sends(ApiService.Req r) {
        int type = r.paramInt("type", 2);
        String cid = r.param("cid");
        String search = r.param("search");
        String me = myId(r);
        if ((type == 5 || type == 6) && me == null) {
            return error(401, "unauthorized");
        }
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject s : db.table("a_bbs_sends")) {
            String id = str(s, "bbs_sendid");
            if (type == 3 && !str(s, "bbs_cid").equals(cid)) continue;
            if (type == 4 && !hasLabel(s, search)) continue;
            if (type == 5 && !str(s, "user_id").equals(me)) continue;
            if (type == 6 && !liked(me, id, "0")) continue;
            if (type != 4 && search != null && !search.isEmpty()
                    && !str(s, "title").contains(search) && !str(s, "content").contains(search)) continue;
            list.add(s);
        }
        newestFirst(list);
        if (type == 1) {
            Collections.sort(list, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return likes(str(b, "bbs_sendid"), "0") - likes(str(a, "bbs_sendid"), "0");
                }
            });
        }
        return topics(list, r);
    }

    /** type 1: the topics the user published; 2: those the user liked */
    private ApiService.Answer userSends(ApiService.Req r) {
        String userId = r.arg(0);
        boolean likedOnes = "2".equals(r.param("type"));
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject s : db.table("a_bbs_sends")) {
            if (likedOnes ? liked(userId, str(s, "bbs_sendid"), "0") : str(s, "user_id").equals(userId)) {
                list.add(s);
            }
        }
        newestFirst(list);
        return topics(list, r);
    }

    /** a deleted (or never written) topic answers the message the detail screen looks for */
    private ApiService.Answer send(ApiService.Req r) {
        JsonObject s = db.find("a_bbs_sends", "bbs_sendid", r.arg(0));
        if (s == null) {
            return error(404, "该帖子已被删除");
        }
        JsonArray one = new JsonArray();
        one.add(topic(s, myId(r)));
        return data(obj("bbssend", one));
    }

    private ApiService.Answer categories() {
        return data(obj("categorys", Json.array(db.table("a_bbs_categories"))));
    }

    /** the labels of the sent keywords ({"label": name}), new names becoming new labels */
    private JsonArray labels(JsonObject send) {
        JsonArray out = new JsonArray();
        if (send.has("bbslabel") && send.get("bbslabel").isJsonArray()) {
            for (JsonElement e : send.getAsJsonArray("bbslabel")) {
                String name = str(e.getAsJsonObject(), "label").trim();
                if (name.isEmpty()) {
                    continue;
                }
                JsonObject label = db.find("a_bbs_labels", "label_name", name);
                if (label == null) {
                    label = db.add("a_bbs_labels", obj("label_id", String.valueOf(db.nextId("a_bbs_labels", "label_id")),
                            "label_name", name));
                }
                out.add(label.deepCopy());
            }
        }
        return out;
    }

    /** {"send": {"title", "content", "bbsCategory", "bbslabel"}} from the caller */
    private ApiService.Answer addSend(ApiService.Req r) {
        if (r.me == null) {
            return error(401, "unauthorized");
        }
        JsonObject send = part(r, "send");
        String title = str(send, "title").trim();
        String content = str(send, "content");
        String cid = str(send, "bbsCategory");
        if (title.isEmpty() || content.trim().isEmpty()) {
            return error(400, "标题和内容不能为空");
        }
        if (db.find("a_bbs_categories", "cid", cid) == null) {
            return error(400, "请选择帖子类别");
        }
        int id = Math.max(101, db.nextId("a_bbs_sends", "bbs_sendid"));
        String now = now();
        JsonObject s = obj("bbs_sendid", String.valueOf(id), "bbs_cid", cid, "user_id", myId(r), "title", title,
                "content", content, "create_date", now, "update_date", now, "label", labels(send));
        db.add("a_bbs_sends", s);
        return data(obj("bbssend", topic(s, myId(r))));
    }

    /** {"send": {"title", "content", "bbsCid", "bbslabel"}}; only the author may edit */
    private ApiService.Answer updateSend(ApiService.Req r) {
        JsonObject s = db.find("a_bbs_sends", "bbs_sendid", r.arg(0));
        if (s == null) {
            return error(404, "该帖子已被删除");
        }
        if (r.me == null || !str(s, "user_id").equals(myId(r))) {
            return error(403, "forbidden");
        }
        JsonObject send = part(r, "send");
        if (!str(send, "title").trim().isEmpty()) {
            s.addProperty("title", str(send, "title").trim());
        }
        if (!str(send, "content").trim().isEmpty()) {
            s.addProperty("content", str(send, "content"));
        }
        if (db.find("a_bbs_categories", "cid", str(send, "bbsCid")) != null) {
            s.addProperty("bbs_cid", str(send, "bbsCid"));
        }
        if (send.has("bbslabel")) {
            s.add("label", labels(send));
        }
        s.addProperty("update_date", now());
        return data(obj("bbssend", topic(s, myId(r))));
    }

    /** only the author may delete; the topic's comments and likes go with it */
    private ApiService.Answer deleteSend(ApiService.Req r) {
        JsonObject s = db.find("a_bbs_sends", "bbs_sendid", r.arg(0));
        if (s == null) {
            return error(404, "该帖子已被删除");
        }
        if (r.me == null || !str(s, "user_id").equals(myId(r))) {
            return error(403, "forbidden");
        }
        String id = str(s, "bbs_sendid");
        db.remove("a_bbs_sends", s);
        for (JsonObject f : db.table("a_fellows")) {
            if (str(f, "parentsendid").equals(id)) {
                db.remove("a_fellows", f);
            }
        }
        for (JsonObject l : db.table("a_bbs_likes")) {
            if (str(l, "sendid").equals(id)) {
                db.remove("a_bbs_likes", l);
            }
        }
        return data(obj("bbs_sendid", id));
    }

    private JsonObject fellow(JsonObject f, String me, int floor) {
        JsonObject o = f.deepCopy();
        String id = str(f, "bbsfellowid");
        String sendId = str(f, "parentsendid");
        o.addProperty("hearttimes", String.valueOf(likes(sendId, id)));
        o.addProperty("like", liked(me, sendId, id) ? "1" : "0");
        o.addProperty("Floor", String.valueOf(floor));
        int replies = 0;
        for (JsonObject other : db.table("a_fellows")) {
            if (str(other, "parentfellowid").equals(id)) {
                replies++;
            }
        }
        o.addProperty("fellowtimes", String.valueOf(replies));
        return o;
    }

    /**
     * A topic's comments in floor order (oldest first), and as newfellows the first floor, which the
     * detail screen shows above the list.
     */
    private ApiService.Answer sendFellows(ApiService.Req r) {
        String sendId = r.param("sendid");
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject f : db.table("a_fellows")) {
            if (str(f, "parentsendid").equals(sendId)) {
                list.add(f);
            }
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int d = str(a, "senddate").compareTo(str(b, "senddate"));
                return d != 0 ? d : Json.num(a, "bbsfellowid") - Json.num(b, "bbsfellowid");
            }
        });
        String me = myId(r);
        int page = Math.max(1, r.paramInt("page", 1));
        int count = r.paramInt("count", 10);
        JsonArray out = new JsonArray();
        int floor = (page - 1) * Math.max(count, 0);
        for (JsonObject f : page(list, page, count)) {
            out.add(fellow(f, me, ++floor));
        }
        JsonObject answer = obj("count", String.valueOf(list.size()), "fellows", out);
        if (!list.isEmpty()) {
            answer.add("newfellows", fellow(list.get(0), me, 1));
        }
        return data(answer);
    }

    /** {"content": ...}; only the comment's author may change it */
    private ApiService.Answer updateFellow(ApiService.Req r) {
        JsonObject f = db.find("a_fellows", "bbsfellowid", r.arg(0));
        if (f == null) {
            return error(404, "no comment " + r.arg(0));
        }
        if (r.me == null || !str(f, "userid").equals(myId(r))) {
            return error(403, "forbidden");
        }
        String content = str(part(r, "fellow"), "content");
        if (content.trim().isEmpty()) {
            return error(400, "评论内容不能为空");
        }
        f.addProperty("content", content);
        return data(obj("newfellows", fellow(f, myId(r), 1)));
    }

    /** {"sendagree": {"sendid", "fellowid"}}: a like of the topic (fellowid "" or "0") or of a comment */
    private String[] likeTarget(ApiService.Req r) {
        JsonObject a = part(r, "sendagree");
        String fellowId = str(a, "fellowid");
        return new String[]{str(a, "sendid"), fellowId.isEmpty() ? "0" : fellowId};
    }

    private ApiService.Answer agree(ApiService.Req r) {
        if (r.me == null) {
            return error(401, "unauthorized");
        }
        String[] t = likeTarget(r);
        if (db.find("a_bbs_sends", "bbs_sendid", t[0]) == null && db.find("a_subjects", "id", t[0]) == null
                && db.find("a_works", "send_id", t[0]) == null) {
            return error(404, "该帖子已被删除");
        }
        if (!"0".equals(t[1]) && db.find("a_fellows", "bbsfellowid", t[1]) == null) {
            return error(404, "no comment " + t[1]);
        }
        if (liked(myId(r), t[0], t[1])) {
            return error(400, "已经赞过了");
        }
        db.add("a_bbs_likes", obj("user_id", myId(r), "sendid", t[0], "fellowid", t[1]));
        return data(obj("hearttimes", String.valueOf(likes(t[0], t[1]))));
    }

    private ApiService.Answer cancelAgree(ApiService.Req r) {
        if (r.me == null) {
            return error(401, "unauthorized");
        }
        String[] t = likeTarget(r);
        for (JsonObject l : db.table("a_bbs_likes")) {
            if (str(l, "user_id").equals(myId(r)) && str(l, "sendid").equals(t[0]) && str(l, "fellowid").equals(t[1])) {
                db.remove("a_bbs_likes", l);
                return data(obj("hearttimes", String.valueOf(likes(t[0], t[1]))));
            }
        }
        return error(400, "还没有赞过");
    }

    /** an upload token for the image store; the stored files are served under /res/upload */
    private ApiService.Answer uploadToken(ApiService.Req r) {
        if (r.me == null) {
            return error(401, "unauthorized");
        }
        String type = r.param("type") == null ? "bbs" : r.param("type");
        // The token is a readable string built from the type, the caller's id and the time, with
        // no signature, unlike the signed upload tokens that Qiniu issues.
        return data(obj("token", "upload-" + type + "-" + myId(r) + "-" + now(), "bucket", type,
                "options", obj("http", "http://203.0.113.10:6687/res/upload")));
    }

    /** {"type", "keys": [...]}: drops uploaded files no longer used */
    private ApiService.Answer deleteFiles(ApiService.Req r) {
        if (r.me == null) {
            return error(401, "unauthorized");
        }
        int removed = 0;
        if (r.json.has("keys") && r.json.get("keys").isJsonArray()) {
            for (JsonElement k : r.json.getAsJsonArray("keys")) {
                if (db.files.remove(k.getAsString()) != null) {
                    removed++;
                }
            }
        }
        return data(obj("deleted", removed));
    }

    // ------------------------------------------------------------------ follows

    private boolean follows(String from, String to) {
        if (from == null || to == null) {
            return false;
        }
        for (JsonObject a : db.table("a_attentions")) {
            if (str(a, "from").equals(from) && str(a, "to").equals(to)) {
                return true;
            }
        }
        return false;
    }

    /** "0" none, "1" the other follows me, "2" I follow the other, "3" both */
    private String status(String me, String other) {
        return String.valueOf((follows(me, other) ? 2 : 0) + (follows(other, me) ? 1 : 0));
    }

    private int count(String field, String userId) {
        int n = 0;
        for (JsonObject a : db.table("a_attentions")) {
            if (str(a, field).equals(userId)) {
                n++;
            }
        }
        return n;
    }

    private int level(String userId) {
        JsonObject learning = db.find("a_learning", "user_id", userId);
        int level = 1;
        for (JsonObject l : db.table("a_levels")) {
            if (learning != null && Json.num(learning, "studyDays") >= Json.num(l, "studyDays")
                    && Json.num(learning, "studyLessons") >= Json.num(l, "studyLessons")) {
                level = Math.max(level, Json.num(l, "level"));
            }
        }
        return level;
    }

    /** the follow counts of the user and the relation to the caller (AttentionBean) */
    JsonObject attentionOf(JsonObject u, JsonObject me) {
        String id = String.valueOf(Json.num(u, "id"));
        JsonObject wallet = u.getAsJsonObject("wallet");
        return obj("level", String.valueOf(level(id)), "attentionscount", String.valueOf(count("from", id)),
                "fanscount", String.valueOf(count("to", id)),
                "balance", wallet == null ? "0" : String.valueOf(Json.num(wallet, "nb_android")),
                "status", status(me == null ? null : String.valueOf(Json.num(me, "id")), id));
    }

    /** type 1 follows, 2 unfollows the body's touserid; answers the new relation */
    private ApiService.Answer attention(ApiService.Req r) {
        if (r.me == null) {
            return error(401, "unauthorized");
        }
        String me = myId(r);
        String to = str(r.json, "touserid");
        if (user(to) == null) {
            return error(404, "no user " + to);
        }
        if (to.equals(me)) {
            return error(400, "不能关注自己");
        }
        String type = r.param("type");
        if ("1".equals(type)) {
            if (!follows(me, to)) {
                db.add("a_attentions", obj("from", me, "to", to, "date", now()));
            }
        } else if ("2".equals(type)) {
            for (JsonObject a : db.table("a_attentions")) {
                if (str(a, "from").equals(me) && str(a, "to").equals(to)) {
                    db.remove("a_attentions", a);
                }
            }
        } else {
            return error(400, "invalid type");
        }
        return data(obj("status", status(me, to)));
    }

    /** type 1: whom the user follows; 2: who follows the user; status is relative to the caller */
    private ApiService.Answer attentionList(ApiService.Req r) {
        if (r.me == null) {
            return error(401, "unauthorized");
        }
        String userId = r.arg(0);
        boolean fans = "2".equals(r.param("type"));
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject a : db.table("a_attentions")) {
            if (str(a, fans ? "to" : "from").equals(userId)) {
                JsonObject other = user(str(a, fans ? "from" : "to"));
                if (other != null) {
                    String otherId = String.valueOf(Json.num(other, "id"));
                    list.add(obj("user_id", otherId, "status", status(myId(r), otherId), "level", level(otherId),
                            "user_name", str(other, "name"), "user_img", str(other, "image"),
                            "description", str(other, "about"), "attentionDate", str(a, "date")));
                }
            }
        }
        return data(obj("attention", Json.array(page(list, r.paramInt("page", 1), r.paramInt("count", 10)))));
    }

    // ------------------------------------------------------------------ accounts

    /** users with the mobile number; none leaves the list out */
    private ApiService.Answer searchUsers(ApiService.Req r) {
        JsonObject u = userByMobile(r.param("mobile"));
        if (u == null) {
            return data(new JsonObject());
        }
        JsonArray users = new JsonArray();
        users.add(obj("id", Json.num(u, "id"), "image", str(u, "image"), "mobile", str(u, "mobile")));
        return data(obj("users", users));
    }

    private JsonObject verification(String mobile) {
        JsonObject found = null;
        for (JsonObject v : db.table("a_verifications")) {
            if (str(v, "mobile").equals(mobile)) {
                found = v;
            }
        }
        return found;
    }

    /** makes a six-digit code for the number and keeps it, as a text message would carry it */
    private JsonObject issueCode(String mobile) {
        JsonObject v = obj("mobile", mobile, "code", String.format("%06d", random.nextInt(1000000)), "time", now(),
                "confirmed", false);
        db.add("a_verifications", v);
        return v;
    }

    private static String mobileOf(JsonObject o) {
        String m = str(o, "mobile").trim();
        return m.length() == 11 ? m : null;
    }

    private ApiService.Answer sendCode(ApiService.Req r) {
        String mobile = mobileOf(part(r, "verification"));
        if (mobile == null) {
            return error(400, "手机号码格式不正确");
        }
        issueCode(mobile);
        return data(obj("sent", true));
    }

    private ApiService.Answer confirmCode(ApiService.Req r) {
        JsonObject p = part(r, "verification");
        JsonObject v = verification(str(p, "mobile").trim());
        if (v == null || !str(v, "code").equals(str(p, "code").trim())) {
            return error(400, "验证码错误");
        }
        v.addProperty("confirmed", true);
        return data(obj("confirmed", true));
    }

    /** true once a code for the number was confirmed; the confirmation is used up */
    private boolean useConfirmation(String mobile) {
        JsonObject v = verification(mobile);
        if (v != null && v.get("confirmed").getAsBoolean()) {
            db.remove("a_verifications", v);
            return true;
        }
        return false;
    }

    /** {"user": {"countryCode", "mobile", "plainPassword"}} after the number's code was confirmed */
    private ApiService.Answer register(ApiService.Req r) {
        JsonObject p = part(r, "user");
        String mobile = mobileOf(p);
        String password = str(p, "plainPassword");
        if (mobile == null) {
            return error(400, "手机号码格式不正确");
        }
        if (password.length() < 6) {
            return error(400, "密码不能少于6位");
        }
        if (userByMobile(mobile) != null) {
            return error(400, "该手机号已注册");
        }
        if (!useConfirmation(mobile)) {
            return error(400, "请先验证手机号");
        }
        int id = db.nextId("a_users", "id");
        String name = "用户" + mobile.substring(7);
        JsonObject profile = obj("name", name, "level", 1, "interestLevel", 1, "about", "", "complete_profile", false);
        JsonObject u = obj("id", id, "token", "a-token-" + id, "password", password, "mobile", mobile,
                "countryCode", Json.num(p, "countryCode"), "apiKey", "apikey-" + id, "image", "", "name", name,
                "about", "", "isMobileBound", true, "coupon", "0", "wallet", obj("nb_android", 0, "nb_ios", 0),
                "profile", profile, "socialIds", new JsonArray());
        db.add("a_users", u);
        JsonObject out = publicUser(u);
        out.add("attention", attentionOf(u, u));
        return data(obj("user", out));
    }

    /** {"form": {"countryCode", "mobile"}}: sends a reset code to a registered number */
    private ApiService.Answer requestReset(ApiService.Req r) {
        String mobile = mobileOf(part(r, "form"));
        if (mobile == null) {
            return error(400, "手机号码格式不正确");
        }
        if (userByMobile(mobile) == null) {
            return error(404, "该手机号未注册");
        }
        issueCode(mobile);
        return data(obj("sent", true));
    }

    /** {"form": {"countryCode", "mobile", "plainPassword"}} after the number's code was confirmed */
    private ApiService.Answer resetPassword(ApiService.Req r) {
        JsonObject p = part(r, "form");
        JsonObject u = userByMobile(mobileOf(p));
        String password = str(p, "plainPassword");
        if (u == null) {
            return error(404, "该手机号未注册");
        }
        if (password.length() < 6) {
            return error(400, "密码不能少于6位");
        }
        if (!useConfirmation(str(u, "mobile"))) {
            return error(400, "请先验证手机号");
        }
        u.addProperty("password", password);
        return data(obj("reset", true));
    }

    private boolean isMe(ApiService.Req r, String id) {
        return r.me != null && myId(r).equals(id);
    }

    /** {"form": {"countryCode", "mobile"}}: binds a confirmed, unused number to the caller */
    private ApiService.Answer bindMobile(ApiService.Req r) {
        if (!isMe(r, r.arg(0))) {
            return error(403, "forbidden");
        }
        return bind(r.me, mobileOf(part(r, "form")), null);
    }

    private ApiService.Answer bind(JsonObject u, String mobile, String password) {
        if (mobile == null) {
            return error(400, "手机号码格式不正确");
        }
        JsonObject owner = userByMobile(mobile);
        if (owner != null && owner != u) {
            return error(400, "该手机号已注册");
        }
        if (owner == null && !useConfirmation(mobile)) {
            return error(400, "请先验证手机号");
        }
        u.addProperty("mobile", mobile);
        u.addProperty("isMobileBound", true);
        if (password != null) {
            u.addProperty("password", password);
        }
        JsonObject out = publicUser(u);
        out.add("attention", attentionOf(u, u));
        return data(obj("user", out));
    }

    /**
     * The caller's account: {"user": {"mobile", "plainPassword"}} binds a number with a password;
     * {"profile": {"name", "interest", "interestLevel", "file", "gender", "shortDescription",
     * "birthday"}} edits the profile.
     */
    private ApiService.Answer updateUser(ApiService.Req r) {
        if (!isMe(r, r.arg(0))) {
            return error(403, "forbidden");
        }
        JsonObject u = r.me;
        if (r.json.has("user") && r.json.get("user").isJsonObject()) {
            JsonObject p = r.json.getAsJsonObject("user");
            String password = str(p, "plainPassword");
            if (password.length() < 6) {
                return error(400, "密码不能少于6位");
            }
            return bind(u, mobileOf(p), password);
        }
        JsonObject p = part(r, "profile");
        JsonObject profile = u.getAsJsonObject("profile");
        if (!str(p, "name").trim().isEmpty()) {
            u.addProperty("name", str(p, "name").trim());
            profile.addProperty("name", str(p, "name").trim());
        }
        if (p.has("interest")) {
            JsonObject interest = db.find("a_categories", "id", str(p, "interest"));
            if (interest != null) {
                u.add("interest", interest.deepCopy());
                profile.add("interest", interest.deepCopy());
                profile.addProperty("insterestId", Json.num(interest, "id"));
            }
        }
        if (p.has("interestLevel")) {
            u.addProperty("interestLevel", Json.num(p, "interestLevel"));
            profile.addProperty("interestLevel", Json.num(p, "interestLevel"));
        }
        for (String[] f : new String[][]{{"gender", "gender"}, {"shortDescription", "about"}, {"birthday", "birthday"}}) {
            if (p.has(f[0]) && !p.get(f[0]).isJsonNull()) {
                u.addProperty(f[1], str(p, f[0]));
                profile.addProperty(f[1], str(p, f[0]));
            }
        }
        if (Json.num(p, "file") > 0) {
            u.addProperty("image", "http://203.0.113.10:6687/res/upload/a-upload-" + Json.num(p, "file") + ".aac");
        }
        JsonObject out = publicUser(u);
        out.add("attention", attentionOf(u, u));
        return data(obj("user", out));
    }

    /**
     * grant_type ".../api_key" (api_key) and "client_credentials"; the password and social-key
     * grants are ApiService's.
     */
    private ApiService.Answer token(ApiService.Req r) {
        String grant = r.param("grant_type");
        if (grant == null) {
            return null;
        }
        if (grant.equals("client_credentials")) {
            // This client_credentials grant hands out a token without checking any client id or
            // secret and without an expiry, unlike an OAuth 2.0 token endpoint, which must
            // authenticate the client for this grant.
            return data(obj("access_token", "client-" + now(), "token_type", "bearer"));
        }
        if (grant.endsWith("api_key")) {
            JsonObject u = db.find("a_users", "apiKey", r.param("api_key"));
            if (u == null) {
                return error(400, "invalid_api_key");
            }
            return data(obj("id", Json.num(u, "id"), "apiKey", str(u, "apiKey"), "access_token", str(u, "token"),
                    "image", str(u, "image"), "mobile", str(u, "mobile"), "profile", u.get("profile").deepCopy(),
                    "isFirstLogin", false));
        }
        return null;
    }

    /** a text is valid when it holds none of the words of a_content_words */
    private ApiService.Answer contentCheck(ApiService.Req r) {
        String s = r.param("s") == null ? "" : r.param("s");
        boolean valid = true;
        for (JsonObject w : db.table("a_content_words")) {
            if (s.contains(str(w, "word"))) {
                valid = false;
            }
        }
        return data(obj("is_valid", valid));
    }

    /**
     * The sign-up profile of the user in the path (the caller): name, realname, gender (M, F, o),
     * birth_day, city_id, career_id, is_train, favorite ("11,21,") and file_id of an uploaded
     * picture.
     */
    private ApiService.Answer studentProfile(ApiService.Req r) {
        if (!isMe(r, r.arg(0))) {
            return error(403, "forbidden");
        }
        JsonObject u = r.me;
        JsonObject profile = u.getAsJsonObject("profile");
        JsonObject student = db.object("a_student");
        String name = str(r.json, "name").trim();
        if (!name.isEmpty()) {
            u.addProperty("name", name);
            profile.addProperty("name", name);
        }
        profile.addProperty("realname", str(r.json, "realname"));
        if (r.json.has("short_description")) {
            u.addProperty("about", str(r.json, "short_description"));
            profile.addProperty("about", str(r.json, "short_description"));
        }
        if (r.json.has("gender")) {
            u.addProperty("gender", str(r.json, "gender"));
            profile.addProperty("gender", str(r.json, "gender"));
        }
        if (r.json.has("birth_day")) {
            u.addProperty("birthday", str(r.json, "birth_day"));
            profile.addProperty("birthday", str(r.json, "birth_day"));
        }
        if (r.json.has("city_id")) {
            for (JsonElement province : student.getAsJsonArray("city")) {
                for (JsonElement city : province.getAsJsonObject().getAsJsonArray("son")) {
                    if (str(city.getAsJsonObject(), "id").equals(str(r.json, "city_id"))) {
                        profile.addProperty("city_id", str(r.json, "city_id"));
                        profile.addProperty("city_name", str(city.getAsJsonObject(), "name"));
                    }
                }
            }
        }
        if (r.json.has("career_id")) {
            for (JsonElement career : student.getAsJsonArray("career")) {
                if (str(career.getAsJsonObject(), "id").equals(str(r.json, "career_id"))) {
                    profile.addProperty("career_id", str(r.json, "career_id"));
                    profile.addProperty("career_name", str(career.getAsJsonObject(), "name"));
                }
            }
        }
        if (r.json.has("is_train")) {
            profile.addProperty("is_train", str(r.json, "is_train"));
        }
        if (r.json.has("favorite")) {
            JsonArray groups = new JsonArray();
            for (String id : str(r.json, "favorite").split(",")) {
                for (JsonElement group : student.getAsJsonArray("favorite")) {
                    for (JsonElement son : group.getAsJsonObject().getAsJsonArray("son")) {
                        if (str(son.getAsJsonObject(), "id").equals(id.trim())) {
                            groups.add(son.deepCopy());
                        }
                    }
                }
            }
            profile.add("favorite_group", groups);
        }
        if (r.json.has("file_id")) {
            u.addProperty("image", "http://203.0.113.10:6687/res/upload/a-upload-" + str(r.json, "file_id") + ".aac");
        }
        boolean complete = !str(profile, "name").isEmpty() && !str(profile, "gender").isEmpty()
                && !str(profile, "birthday").isEmpty() && !str(profile, "city_id").isEmpty()
                && !str(profile, "career_id").isEmpty();
        profile.addProperty("complete_profile", complete);
        JsonObject out = publicUser(u);
        out.add("attention", attentionOf(u, u));
        return data(obj("user", out));
    }

    /** the caller's graduated courses, five a page */
    private ApiService.Answer completedCourses(ApiService.Req r) {
        if (r.me == null) {
            return error(401, "unauthorized");
        }
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject e : db.table("a_enrollments")) {
            if (Json.num(e, "user_id") == Json.num(r.me, "id") && e.get("isGraduated").getAsBoolean()) {
                JsonObject c = api.courseById(Json.num(e, "course_id"));
                if (c != null) {
                    list.add(api.courseListItem(c, r.me));
                }
            }
        }
        return data(obj("courses", Json.array(page(list, r.argInt(0), 5))));
    }

    // ------------------------------------------------------------------ messages

    private List<JsonObject> messagesOf(JsonObject me, String kind) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject m : db.table("a_notifications")) {
            if (Json.num(m, "user_id") == Json.num(me, "id") && kind.equals(str(m, "kind"))) {
                list.add(m);
            }
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Json.num(b, "createdAt") - Json.num(a, "createdAt");
            }
        });
        return list;
    }

    private JsonObject summaryOf(List<JsonObject> list) {
        int unread = 0;
        for (JsonObject m : list) {
            if (m.get("isNew").getAsBoolean()) {
                unread++;
            }
        }
        return obj("unread", unread, "read", list.size() - unread);
    }

    /** the caller's news or notifications, newest first; notifications carry the unread summary */
    private ApiService.Answer messages(ApiService.Req r, String kind, boolean withSummary) {
        if (r.me == null) {
            return error(401, "unauthorized");
        }
        List<JsonObject> list = messagesOf(r.me, kind);
        JsonArray page = Json.array(page(list, r.paramInt("page", 1), r.paramInt("limit", 10)));
        if (!withSummary) {
            return data(obj("messages", page));
        }
        return data(obj("notifications", page, "summary",
                obj("news", summaryOf(messagesOf(r.me, "news")), "notification", summaryOf(list))));
    }

    private ApiService.Answer markRead(ApiService.Req r) {
        JsonObject m = db.find("a_notifications", "id", r.arg(0));
        if (m == null || r.me == null || Json.num(m, "user_id") != Json.num(r.me, "id")) {
            return error(404, "no message " + r.arg(0));
        }
        m.addProperty("isNew", false);
        return data(obj("id", Json.num(m, "id"), "isNew", false));
    }

    /** {"value": ["news", "course", "bbs"]}: the kinds of push messages the caller gets */
    private ApiService.Answer notificationSettings(ApiService.Req r, boolean write) {
        if (r.me == null) {
            return error(401, "unauthorized");
        }
        JsonObject s = db.find("a_notification_settings", "user_id", Json.num(r.me, "id"));
        if (s == null) {
            JsonArray all = new JsonArray();
            all.add("news");
            all.add("course");
            all.add("bbs");
            s = db.add("a_notification_settings", obj("user_id", Json.num(r.me, "id"), "value", all));
        }
        if (write) {
            JsonArray value = new JsonArray();
            if (r.json.has("value") && r.json.get("value").isJsonArray()) {
                for (JsonElement v : r.json.getAsJsonArray("value")) {
                    String kind = v.getAsString();
                    if ((kind.equals("news") || kind.equals("course") || kind.equals("bbs")) && !value.contains(v)) {
                        value.add(kind);
                    }
                }
            }
            s.add("value", value);
        }
        return data(obj("value", s.get("value").deepCopy()));
    }

    // ------------------------------------------------------------------ wallet, points, levels

    private ApiService.Answer walletHistory(ApiService.Req r) {
        if (r.me == null) {
            return error(401, "unauthorized");
        }
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject h : db.table("a_wallet_histories")) {
            if (Json.num(h, "user_id") == Json.num(r.me, "id")) {
                list.add(h);
            }
        }
        Collections.reverse(list);
        return data(obj("histories", Json.array(list)));
    }

    /**
     * A course bought with the wallet's coins: the order is recorded and stays pending, as no
     * payment is taken here; the answer says the payment is not complete.
     */
    private ApiService.Answer walletCheckout(ApiService.Req r) {
        if (r.me == null) {
            return error(401, "unauthorized");
        }
        JsonObject c = api.courseById(r.argInt(0));
        if (c == null) {
            return error(404, "no course " + r.arg(0));
        }
        int id = db.nextId("a_orders", "id");
        db.add("a_orders", obj("id", id, "user_id", Json.num(r.me, "id"), "kind", "course", "course_id", Json.num(c, "id"),
                "total", Json.num(c, "nb_price"), "sub_total", Json.num(c, "nb_price"), "discount", 0,
                "coupon", r.param("coupon"), "status", "pending", "channel", "wallet"));
        return error(402, "支付未完成，订单待支付");
    }

    private static String today() {
        return new SimpleDateFormat("yyyy/MM/dd").format(new Date());
    }

    private static String day(long seconds) {
        return new SimpleDateFormat("yyyy/MM/dd").format(new Date(seconds * 1000L));
    }

    /**
     * The caller's points, check-in streak and first tasks; a POST checks in for today (five
     * points, once a day, the streak going on from yesterday).
     */
    private ApiService.Answer checkin(ApiService.Req r, boolean write) {
        if (!isMe(r, r.arg(0))) {
            return error(403, "forbidden");
        }
        int userId = Json.num(r.me, "id");
        JsonObject points = db.find("a_points", "user_id", userId);
        if (points == null) {
            points = db.add("a_points", obj("user_id", userId, "balance", 0));
        }
        JsonObject check = db.find("a_checkins", "user_id", userId);
        if (write) {
            long nowSeconds = System.currentTimeMillis() / 1000L;
            if (check != null && day(Json.num(check, "time")).equals(today())) {
                return error(400, "今天已经签到过了");
            }
            boolean streak = check != null && day(Json.num(check, "time")).equals(day(nowSeconds - 24 * 3600));
            int days = streak ? Json.num(check, "days") + 1 : 1;
            if (check == null) {
                check = db.add("a_checkins", obj("user_id", userId, "time", nowSeconds, "days", days));
            } else {
                check.addProperty("time", nowSeconds);
                check.addProperty("days", days);
            }
            points.addProperty("balance", Json.num(points, "balance") + 5);
        }
        boolean enrolled = false;
        for (JsonObject e : db.table("a_enrollments")) {
            if (Json.num(e, "user_id") == userId) {
                enrolled = true;
            }
        }
        JsonObject profile = r.me.getAsJsonObject("profile");
        boolean complete = profile != null && profile.has("complete_profile") && profile.get("complete_profile").getAsBoolean();
        JsonObject answer = obj("balance", Json.num(points, "balance"), "summary",
                obj("signup", enrolled ? "1" : "0", "mobile", r.me.get("isMobileBound").getAsBoolean() ? "1" : "0",
                        "info", complete ? "1" : "0"));
        if (check != null) {
            answer.add("check-in", obj("time", Json.num(check, "time"), "days", Json.num(check, "days")));
        }
        return data(answer);
    }

    /** the levels and what the user has reached */
    private ApiService.Answer level(ApiService.Req r) {
        String userId = r.arg(0);
        if (user(userId) == null) {
            return error(404, "no user " + userId);
        }
        JsonObject learning = db.find("a_learning", "user_id", userId);
        return data(obj("levelList", Json.array(db.table("a_levels")), "level", level(userId),
                "studyDays", learning == null ? 0 : Json.num(learning, "studyDays"),
                "studyLessons", learning == null ? 0 : Json.num(learning, "studyLessons"),
                "spending", learning == null ? 0 : Json.num(learning, "spending")));
    }

    // ------------------------------------------------------------------ subjects

    /** published subjects, page current of pageSize */
    private ApiService.Answer subjects(ApiService.Req r) {
        return data(obj("list", Json.array(page(db.table("a_subjects"), r.paramInt("current", 1), r.paramInt("pageSize", 10)))));
    }
}
