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
import java.util.Locale;

/**
 * The mobile service's methods behind the user tab's screens: the profile, blacklist, account
 * (login name, e-mail, phone), notification settings, the star certificate, the country codes and
 * the messages (system notices, private mail, comments on one's works, praises, new fans).
 * MobileService dispatches to these; they read and change the same DataStore: users, messages,
 * comments, works, verifycodes, areacodes, certificates.
 *
 * What a user has seen is kept on the user: CommentReadMax (the newest comment on the user's works
 * seen), PraiseSeen and FansSeen (how many praises and fans there were when last looked at); a
 * notice keeps who read it (ReadBy) and who deleted it (DeletedBy), a private message who deleted
 * it (DeletedBy).
 */
final class WoniuService {

    private final DataStore db;

    WoniuService(DataStore db) {
        this.db = db;
    }

    // ------------------------------------------------------------------ helpers

    private JsonObject userByKey(String key) {
        if (key == null || key.trim().isEmpty()) {
            return null;
        }
        JsonObject u = db.find("users", "Token", key.trim());
        return u != null ? u : db.find("users", "Id", key.trim());
    }

    private JsonObject userById(int id) {
        return db.find("users", "Id", id);
    }

    private static int parse(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    private static String str(JsonObject o, String field) {
        String v = o == null ? null : Json.str(o, field);
        return v == null ? "" : v;
    }

    private static List<Integer> ids(JsonObject o, String field) {
        List<Integer> ids = new ArrayList<Integer>();
        JsonArray a = o.getAsJsonArray(field);
        if (a != null) {
            for (JsonElement e : a) {
                ids.add(e.getAsInt());
            }
        }
        return ids;
    }

    private static void setIds(JsonObject o, String field, List<Integer> ids) {
        JsonArray a = new JsonArray();
        for (Integer i : ids) {
            a.add(i);
        }
        o.add(field, a);
    }

    /** the verification code last sent to the number or address */
    private boolean codeMatches(String to, String code) {
        List<JsonObject> codes = db.table("verifycodes");
        for (int i = codes.size() - 1; i >= 0; i--) {
            if (to != null && to.equals(Json.str(codes.get(i), "To"))) {
                return code != null && code.equals(Json.str(codes.get(i), "Code"));
            }
        }
        return false;
    }

    private static final Comparator<JsonObject> NEWEST_FIRST = new Comparator<JsonObject>() {
        @Override
        public int compare(JsonObject a, JsonObject b) {
            return str(b, "CreateTime").compareTo(str(a, "CreateTime"));
        }
    };

    // ------------------------------------------------------------------ profile, blacklist

    /** GetUserByNickName/{nickname}/{userId}: the other users with that nickname */
    JsonObject usersByNickname(String nickname, int userId) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject u : db.table("users")) {
            if (Json.num(u, "Id") != userId && nickname.trim().equalsIgnoreCase(str(u, "NickName"))) {
                found.add(Json.pick(u, "Id", "NickName"));
            }
        }
        return Json.list(found, found.size());
    }

    /** UpdateUserInfo (Token, NickName, PhotoUrl, BandRole, Birthday, Gender): empty fields stay */
    JsonObject updateUserInfo(Call c) {
        JsonObject me = userByKey(c.field("Token"));
        if (me == null) {
            return Json.unauthorized();
        }
        String nickname = c.field("NickName");
        if (nickname != null && !nickname.trim().isEmpty()) {
            for (JsonObject u : db.table("users")) {
                if (u != me && nickname.trim().equalsIgnoreCase(str(u, "NickName"))) {
                    return Json.fail("该昵称已被使用");
                }
            }
            me.addProperty("NickName", nickname.trim());
        }
        for (String field : new String[]{"PhotoUrl", "BandRole", "Birthday", "Gender"}) {
            String v = c.field(field);
            if (v != null && !v.trim().isEmpty()) {
                me.addProperty(field, v.trim());
            }
        }
        return Json.ok("保存成功");
    }

    /** AddBlackList/{token}/{userId} and RemoveBlackList/{token}/{userId} */
    JsonObject blacklist(String token, int userId, boolean add) {
        JsonObject me = userByKey(token);
        if (me == null) {
            return Json.unauthorized();
        }
        if (userById(userId) == null || userId == Json.num(me, "Id")) {
            return Json.fail("no user " + userId);
        }
        List<Integer> black = ids(me, "Blacklist");
        if (add && !black.contains(userId)) {
            black.add(userId);
        } else if (!add) {
            black.remove(Integer.valueOf(userId));
        }
        setIds(me, "Blacklist", black);
        return Json.ok(add ? "已加入黑名单" : "已移出黑名单");
    }

    /** GetAreaCode: the countries and regions, in the order of their first letters */
    JsonObject areaCodes() {
        List<JsonObject> codes = new ArrayList<JsonObject>();
        for (JsonObject a : db.table("areacodes")) {
            codes.add(a.deepCopy());
        }
        Collections.sort(codes, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int c = str(a, "AreaNameFirstSpell").compareTo(str(b, "AreaNameFirstSpell"));
                return c != 0 ? c : str(a, "AreaName").compareTo(str(b, "AreaName"));
            }
        });
        for (JsonObject a : codes) {
            a.addProperty("HeadId", (int) str(a, "AreaNameFirstSpell").charAt(0));
        }
        return Json.list(codes, codes.size());
    }

    // ------------------------------------------------------------------ account

    /** GetAccountInformation/{userId}: the account; the password only says whether there is one */
    JsonObject account(int userId) {
        JsonObject u = userById(userId);
        if (u == null) {
            return Json.fail("用户不存在");
        }
        JsonObject a = Json.pick(u, "Id", "NickName", "PhotoUrl", "UserName", "Gender", "Birthday", "BandRole", "Mobile", "Email");
        a.addProperty("Password", str(u, "Password").isEmpty() ? "" : "******");
        a.addProperty("OpenId", str(u, "OpenId"));
        return Json.one(a);
    }

    /** UpdateUserName/{token}/{name}: a login name no one else has */
    JsonObject updateUserName(String token, String name) {
        JsonObject me = userByKey(token);
        if (me == null) {
            return Json.unauthorized();
        }
        if (name == null || name.trim().isEmpty()) {
            return Json.fail("用户名不能为空");
        }
        JsonObject other = db.find("users", "UserName", name.trim());
        if (other != null && other != me) {
            return Json.fail("该用户名已被使用");
        }
        me.addProperty("UserName", name.trim());
        return Json.ok("设置成功");
    }

    /** GetUserByEmail/{userId}/{email}/{code} and GetUserByMobile_2/{userId}/{area}/{phone}/{code} */
    JsonObject changeContact(int userId, String field, String value, String code) {
        JsonObject u = userById(userId);
        if (u == null) {
            return Json.fail("用户不存在");
        }
        if (!codeMatches(value, code)) {
            return Json.fail("验证码错误");
        }
        JsonObject other = db.find("users", field, value);
        if (other != null && other != u) {
            return Json.fail(field.equals("Email") ? "该邮箱已被绑定" : "该手机号已被绑定");
        }
        u.addProperty(field, value);
        return Json.one(Json.pick(u, "Id", "Mobile", "Email"));
    }

    /** SubmitMyCertificate/{token}/{realName}/{occupation}/{phone}: an application under review */
    JsonObject certificate(String token, String realName, int occupation, String phone) {
        JsonObject me = userByKey(token);
        if (me == null) {
            return Json.unauthorized();
        }
        if (realName.trim().isEmpty() || phone.trim().isEmpty()) {
            return Json.fail("请填写姓名和联系电话");
        }
        JsonObject r = new JsonObject();
        r.addProperty("Id", db.nextId("certificates", "Id"));
        r.addProperty("UserId", Json.num(me, "Id"));
        r.addProperty("RealName", realName.trim());
        r.addProperty("Occupation", occupation);
        r.addProperty("Phone", phone.trim());
        r.addProperty("CertificateStatus", 1);
        r.addProperty("Time", now());
        db.add("certificates", r);
        return Json.ok("提交成功");
    }

    // ------------------------------------------------------------------ notification settings

    private static final String[] NOTICE_FIELDS = {"PMSetting", "CommentSetting", "PraiseSetting", "UserFansSetting"};

    private JsonObject noticeSetting(JsonObject me) {
        JsonObject s = me.getAsJsonObject("NoticeSetting");
        if (s == null) {
            s = new JsonObject();
            for (String f : NOTICE_FIELDS) {
                s.addProperty(f, 0);
            }
            me.add("NoticeSetting", s);
        }
        return s;
    }

    /** PM_GetNoticeSetting/{token}: {"UMNoticeSetting":{UserID, PMSetting, ...}} */
    JsonObject getNoticeSetting(String token) {
        JsonObject me = userByKey(token);
        if (me == null) {
            return Json.unauthorized();
        }
        JsonObject s = noticeSetting(me).deepCopy();
        s.addProperty("UserID", String.valueOf(Json.num(me, "Id")));
        JsonObject data = new JsonObject();
        data.add("UMNoticeSetting", s);
        JsonObject answer = Json.ok("success");
        answer.add("Data", data);
        return answer;
    }

    /** PM_NoticeSetting/{token}/{kind 1..4}/{0 everyone, 1 followed users, 2 off} */
    JsonObject setNoticeSetting(String token, int kind, int value) {
        JsonObject me = userByKey(token);
        if (me == null) {
            return Json.unauthorized();
        }
        if (kind < 1 || kind > 4 || value < 0 || value > 2) {
            return Json.fail("PM_NoticeSetting/{token}/{1..4}/{0..2}");
        }
        noticeSetting(me).addProperty(NOTICE_FIELDS[kind - 1], value);
        return Json.ok("设置成功");
    }

    // ------------------------------------------------------------------ messages: system notices

    private List<JsonObject> notices(int userId) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject m : db.table("messages")) {
            int to = Json.num(m, "ToUserId");
            if ("system".equals(Json.str(m, "Kind")) && (to == 0 || to == userId) && !ids(m, "DeletedBy").contains(userId)) {
                found.add(m);
            }
        }
        Collections.sort(found, NEWEST_FIRST);
        return found;
    }

    private static boolean noticeRead(JsonObject m, int userId) {
        return ids(m, "ReadBy").contains(userId) || (Json.num(m, "ToUserId") == userId && Json.num(m, "Read") == 1);
    }

    /** PM_GetSysNoticeList/{userId}/{page}/{size}: the notices; the ones listed are read now */
    JsonObject sysNotices(int userId, int page, int size) {
        List<JsonObject> all = notices(userId);
        List<JsonObject> entries = new ArrayList<JsonObject>();
        for (JsonObject m : Json.page(all, page, size)) {
            JsonObject e = new JsonObject();
            e.addProperty("NoticeSYSId", Json.num(m, "Id"));
            e.addProperty("UserId", 0);
            e.addProperty("NickName", "系统");
            e.addProperty("ToUserId", userId);
            e.addProperty("Title", Json.str(m, "Title") != null ? Json.str(m, "Title") : "系统通知");
            e.addProperty("Content", str(m, "Content"));
            e.addProperty("State", noticeRead(m, userId) ? 0 : 1);
            e.addProperty("SendDT", str(m, "CreateTime"));
            entries.add(e);
            List<Integer> readBy = ids(m, "ReadBy");
            if (!readBy.contains(userId)) {
                readBy.add(userId);
                setIds(m, "ReadBy", readBy);
            }
        }
        return Json.list(entries, all.size());
    }

    /** PM_SysNoticeDeleted/{userId}/{noticeId}: the notice no longer shows to the user */
    JsonObject deleteNotice(int userId, int noticeId) {
        for (JsonObject m : notices(userId)) {
            if (Json.num(m, "Id") == noticeId) {
                List<Integer> deletedBy = ids(m, "DeletedBy");
                deletedBy.add(userId);
                setIds(m, "DeletedBy", deletedBy);
                return Json.ok("删除成功");
            }
        }
        return Json.fail("公告不存在");
    }

    // ------------------------------------------------------------------ messages: private mail

    private List<JsonObject> mails(int userId, int otherId) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject m : db.table("messages")) {
            if (!"private".equals(Json.str(m, "Kind")) || ids(m, "DeletedBy").contains(userId)) {
                continue;
            }
            int from = Json.num(m, "FromUserId");
            int to = Json.num(m, "ToUserId");
            boolean mine = from == userId || to == userId;
            boolean withOther = otherId == 0 || from == otherId || to == otherId;
            if (mine && withOther) {
                found.add(m);
            }
        }
        Collections.sort(found, NEWEST_FIRST);
        return found;
    }

    /** PM_GetList/{userId}/{page}/{size}: one entry per conversation, its newest message */
    JsonObject conversations(int userId, int page, int size) {
        List<JsonObject> entries = new ArrayList<JsonObject>();
        List<Integer> others = new ArrayList<Integer>();
        for (JsonObject m : mails(userId, 0)) {
            int from = Json.num(m, "FromUserId");
            int other = from == userId ? Json.num(m, "ToUserId") : from;
            if (others.contains(other)) {
                continue;
            }
            others.add(other);
            JsonObject u = userById(other);
            JsonObject e = new JsonObject();
            e.addProperty("InteractsUserId", other);
            e.addProperty("PMID", Json.num(m, "Id"));
            e.addProperty("FromUserId", from);
            e.addProperty("ToUserId", Json.num(m, "ToUserId"));
            e.addProperty("ToUserName", str(u, "NickName"));
            e.addProperty("PhotoUrl", str(u, "PhotoUrl"));
            e.addProperty("Content", str(m, "Content"));
            e.addProperty("IsRead", Json.num(m, "ToUserId") == userId && Json.num(m, "Read") == 0 ? 0 : 1);
            e.addProperty("SendDT", str(m, "CreateTime"));
            e.addProperty("SendDateTime", str(m, "CreateTime"));
            e.addProperty("UserGrade", u == null ? 1 : Json.num(u, "UserGrade"));
            entries.add(e);
        }
        return Json.list(Json.page(entries, page, size), entries.size());
    }

    /** PM_Readed/{userId}/{fromUserId}: the messages from that user are read */
    JsonObject markRead(int userId, int fromUserId) {
        for (JsonObject m : mails(userId, fromUserId)) {
            if (Json.num(m, "ToUserId") == userId && Json.num(m, "FromUserId") == fromUserId) {
                m.addProperty("Read", true);
            }
        }
        return Json.ok("success");
    }

    private JsonObject delete(JsonObject m, int userId) {
        List<Integer> deletedBy = ids(m, "DeletedBy");
        if (!deletedBy.contains(userId)) {
            deletedBy.add(userId);
            setIds(m, "DeletedBy", deletedBy);
        }
        return Json.ok("删除成功");
    }

    /** PM_DeletedList/{userId}/{otherUserId}: the conversation no longer shows to the user */
    JsonObject deleteConversation(int userId, int otherId) {
        for (JsonObject m : mails(userId, otherId)) {
            delete(m, userId);
        }
        return Json.ok("删除成功");
    }

    /** PM_Deleted/{userId}/{pmid}: one message no longer shows to the user */
    JsonObject deleteMail(int userId, int pmid) {
        for (JsonObject m : mails(userId, 0)) {
            if (Json.num(m, "Id") == pmid) {
                return delete(m, userId);
            }
        }
        return Json.fail("私信不存在");
    }

    /** PM_GetListByUser/{userId}/{otherId}/{_}/{page}/{size}: the conversation, oldest first */
    JsonObject conversation(int userId, int otherId, int page, int size) {
        List<JsonObject> all = mails(userId, otherId);
        List<JsonObject> entries = new ArrayList<JsonObject>();
        for (JsonObject m : Json.page(all, page, size)) {
            JsonObject from = userById(Json.num(m, "FromUserId"));
            JsonObject to = userById(Json.num(m, "ToUserId"));
            JsonObject e = new JsonObject();
            e.addProperty("PMID", Json.num(m, "Id"));
            e.addProperty("FromUserId", Json.num(m, "FromUserId"));
            e.addProperty("FromUserName", str(from, "NickName"));
            e.addProperty("FromPhotoUrl", str(from, "PhotoUrl"));
            e.addProperty("ToUserId", Json.num(m, "ToUserId"));
            e.addProperty("ToUserName", str(to, "NickName"));
            e.addProperty("ToPhotoUrl", str(to, "PhotoUrl"));
            e.addProperty("Content", str(m, "Content"));
            e.addProperty("IsRead", Json.num(m, "Read"));
            e.addProperty("SendDT", str(m, "CreateTime").length() >= 16 ? str(m, "CreateTime").substring(0, 16) : str(m, "CreateTime"));
            e.addProperty("SendDateTime", str(m, "CreateTime"));
            entries.add(0, e);
            if (Json.num(m, "ToUserId") == userId) {
                m.addProperty("Read", true);
            }
        }
        return Json.list(entries, all.size());
    }

    /** PM_Send (token: the sender's token or id, toUserId, content) */
    JsonObject send(Call c) {
        JsonObject me = userByKey(c.field("token"));
        if (me == null) {
            return Json.unauthorized();
        }
        JsonObject to = userById(parse(c.field("toUserId")));
        String content = c.field("content");
        if (to == null) {
            return Json.fail("用户不存在");
        }
        if (content == null || content.trim().isEmpty()) {
            return Json.fail("发送内容不能为空");
        }
        if (ids(to, "Blacklist").contains(Json.num(me, "Id"))) {
            return Json.fail("对方已将你加入黑名单");
        }
        JsonObject m = new JsonObject();
        m.addProperty("Id", db.nextId("messages", "Id"));
        m.addProperty("Kind", "private");
        m.addProperty("ToUserId", Json.num(to, "Id"));
        m.addProperty("FromUserId", Json.num(me, "Id"));
        m.addProperty("Content", content);
        m.addProperty("CreateTime", now());
        m.addProperty("Read", false);
        db.add("messages", m);
        return Json.ok("发送成功");
    }

    // ------------------------------------------------------------------ messages: comments, praises, fans

    /** the target name of comments on a work of the type (1 practice, 2 original) */
    private static String target(JsonObject work) {
        return Json.num(work, "Type") == 2 ? "original" : "practice";
    }

    /** the comments of others on the user's works, the newest first */
    private List<JsonObject> commentsOnWorks(int userId) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject w : db.table("works")) {
            if (Json.num(w, "UserId") != userId) {
                continue;
            }
            for (JsonObject c : db.table("comments")) {
                if (target(w).equals(Json.str(c, "Target")) && Json.num(c, "TargetId") == Json.num(w, "Id")
                        && Json.num(c, "UserId") != userId) {
                    found.add(c);
                }
            }
        }
        Collections.sort(found, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Json.num(b, "Id") - Json.num(a, "Id");
            }
        });
        return found;
    }

    private JsonObject workOf(JsonObject comment) {
        for (JsonObject w : db.table("works")) {
            if (Json.num(w, "Id") == Json.num(comment, "TargetId") && target(w).equals(Json.str(comment, "Target"))) {
                return w;
            }
        }
        return null;
    }

    /** PM_GetCommentList/{token}/{page}/{size}: comments on one's works; the first page marks them seen */
    JsonObject commentList(String token, int page, int size) {
        JsonObject me = userByKey(token);
        if (me == null) {
            return Json.unauthorized();
        }
        int myId = Json.num(me, "Id");
        int seen = Json.num(me, "CommentReadMax");
        List<JsonObject> all = commentsOnWorks(myId);
        List<JsonObject> entries = new ArrayList<JsonObject>();
        for (JsonObject c : Json.page(all, page, size)) {
            JsonObject w = workOf(c);
            JsonObject u = userById(Json.num(c, "UserId"));
            JsonObject e = new JsonObject();
            e.addProperty("CommentId", Json.num(c, "Id"));
            e.addProperty("Id", Json.num(w, "Id"));
            e.addProperty("Type", Json.num(w, "Type") == 2 ? 0 : 1);
            e.addProperty("TypeCommentId", Json.num(c, "Id"));
            e.addProperty("Name", str(w, "Name"));
            e.addProperty("UserId", Json.num(c, "UserId"));
            e.addProperty("ToUserId", myId);
            e.addProperty("NickName", str(u, "NickName"));
            e.addProperty("PhotoUrl", str(u, "PhotoUrl"));
            e.addProperty("Content", str(c, "Content"));
            e.addProperty("CommentTime", str(c, "CreateTime"));
            e.addProperty("CreateTime", str(c, "CreateTime"));
            e.addProperty("RecordType", Json.num(w, "RecordType"));
            e.addProperty("UserGrade", u == null ? 1 : Json.num(u, "UserGrade"));
            e.addProperty("IsStudioPracticeDelete", 0);
            entries.add(e);
        }
        if (page <= 1 && !all.isEmpty()) {
            me.addProperty("CommentReadMax", Math.max(seen, Json.num(all.get(0), "Id")));
        }
        return Json.list(entries, all.size());
    }

    /** PM_CommentDeleted/{token}/{type}/{typeCommentId}/{commentId}: a comment on one's work, or one's own */
    JsonObject deleteComment(String token, int commentId) {
        JsonObject me = userByKey(token);
        if (me == null) {
            return Json.unauthorized();
        }
        JsonObject c = db.find("comments", "Id", commentId);
        if (c == null) {
            return Json.fail("评论不存在");
        }
        JsonObject w = workOf(c);
        int myId = Json.num(me, "Id");
        if (Json.num(c, "UserId") != myId && (w == null || Json.num(w, "UserId") != myId)) {
            return Json.fail("不能删除他人的评论");
        }
        db.remove("comments", c);
        return Json.ok("删除成功");
    }

    /** each praise of another user on one of the user's works: [work, praiser] */
    private List<JsonObject[]> praises(int userId) {
        List<JsonObject[]> found = new ArrayList<JsonObject[]>();
        List<JsonObject> works = new ArrayList<JsonObject>();
        for (JsonObject w : db.table("works")) {
            if (Json.num(w, "UserId") == userId) {
                works.add(w);
            }
        }
        Collections.sort(works, NEWEST_FIRST);
        for (JsonObject w : works) {
            List<Integer> praisers = ids(w, "Praises");
            for (int i = praisers.size() - 1; i >= 0; i--) {
                JsonObject u = userById(praisers.get(i));
                if (u != null && praisers.get(i) != userId) {
                    found.add(new JsonObject[]{w, u});
                }
            }
        }
        return found;
    }

    /** PM_GetPraiseList/{userId}/{page}/{size}: who praised one's works; the first page marks them seen */
    JsonObject praiseList(int userId, int page, int size) {
        JsonObject me = userById(userId);
        if (me == null) {
            return Json.fail("用户不存在");
        }
        List<JsonObject[]> all = praises(userId);
        int fresh = Math.max(0, all.size() - Json.num(me, "PraiseSeen"));
        List<JsonObject> entries = new ArrayList<JsonObject>();
        int from = (Math.max(page, 1) - 1) * size;
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            JsonObject w = all.get(i)[0];
            JsonObject u = all.get(i)[1];
            JsonObject e = new JsonObject();
            e.addProperty("Name", str(w, "Name"));
            e.addProperty("UserId", Json.num(u, "Id"));
            e.addProperty("NickName", str(u, "NickName"));
            e.addProperty("PhotoUrl", str(u, "PhotoUrl"));
            e.addProperty("PraiseTime", str(w, "CreateTime"));
            e.addProperty("CreateTime", str(w, "CreateTime"));
            e.addProperty("State", i < fresh ? 1 : 0);
            e.addProperty("UserGrade", Json.num(u, "UserGrade"));
            e.addProperty("Id", String.valueOf(Json.num(w, "Id")));
            e.addProperty("Type", Json.num(w, "Type"));
            e.addProperty("RecordType", Json.num(w, "RecordType"));
            entries.add(e);
        }
        if (page <= 1) {
            me.addProperty("PraiseSeen", all.size());
        }
        return Json.list(entries, all.size());
    }

    private List<JsonObject> fans(int userId) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject u : db.table("users")) {
            if (ids(u, "Focus").contains(userId)) {
                found.add(0, u);
            }
        }
        return found;
    }

    /** PM_GetUserFansList/{userId}/{page}/{size}: who follows the user; the first page marks them seen */
    JsonObject fansList(int userId, int page, int size) {
        JsonObject me = userById(userId);
        if (me == null) {
            return Json.fail("用户不存在");
        }
        List<JsonObject> all = fans(userId);
        int fresh = Math.max(0, all.size() - Json.num(me, "FansSeen"));
        List<JsonObject> entries = new ArrayList<JsonObject>();
        int from = (Math.max(page, 1) - 1) * size;
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            JsonObject u = all.get(i);
            JsonObject e = Json.pick(u, "NickName", "PhotoUrl");
            e.addProperty("UserId", Json.num(u, "Id"));
            e.addProperty("FocusUserId", userId);
            e.addProperty("UserFansTime", "");
            e.addProperty("CreateTime", "");
            e.addProperty("State", i < fresh ? 1 : 0);
            e.addProperty("UserGrade", Json.num(u, "UserGrade"));
            entries.add(e);
        }
        if (page <= 1) {
            me.addProperty("FansSeen", all.size());
        }
        return Json.list(entries, all.size());
    }

    /** PM_Heart/{userId}/...: for each kind of message, how many are new, the newest and its time */
    JsonObject heart(int userId) {
        JsonObject me = userById(userId);
        if (me == null) {
            return Json.fail("用户不存在");
        }
        JsonObject d = new JsonObject();
        List<JsonObject> notices = notices(userId);
        int unreadNotices = 0;
        for (JsonObject m : notices) {
            if (!noticeRead(m, userId)) {
                unreadNotices++;
            }
        }
        d.addProperty("SysNoticeCount", unreadNotices);
        d.addProperty("SysNoticeContent", notices.isEmpty() ? "" : str(notices.get(0), "Content"));
        d.addProperty("SysNoticeDate", notices.isEmpty() ? "" : str(notices.get(0), "CreateTime"));

        List<JsonObject> mails = mails(userId, 0);
        int unreadMails = 0;
        for (JsonObject m : mails) {
            if (Json.num(m, "ToUserId") == userId && Json.num(m, "Read") == 0) {
                unreadMails++;
            }
        }
        d.addProperty("PrivateMessageCount", unreadMails);
        d.addProperty("PrivateMessageContent", mails.isEmpty() ? "" : str(mails.get(0), "Content"));
        d.addProperty("PrivateMessageDate", mails.isEmpty() ? "" : str(mails.get(0), "CreateTime"));

        List<JsonObject> comments = commentsOnWorks(userId);
        int seen = Json.num(me, "CommentReadMax");
        int newComments = 0;
        for (JsonObject c : comments) {
            if (Json.num(c, "Id") > seen) {
                newComments++;
            }
        }
        d.addProperty("CommentCount", newComments);
        d.addProperty("CommentContent", comments.isEmpty() ? "" : str(comments.get(0), "Content"));
        d.addProperty("CommentDate", comments.isEmpty() ? "" : str(comments.get(0), "CreateTime"));
        d.addProperty("CommentNoReadMaxID", comments.isEmpty() ? 0 : Json.num(comments.get(0), "Id"));

        List<JsonObject[]> praises = praises(userId);
        d.addProperty("PraiseCount", Math.max(0, praises.size() - Json.num(me, "PraiseSeen")));
        d.addProperty("PraiseContent", praises.isEmpty() ? ""
                : str(praises.get(0)[1], "NickName") + " 赞了你的作品 " + str(praises.get(0)[0], "Name"));
        d.addProperty("PraiseDate", praises.isEmpty() ? "" : str(praises.get(0)[0], "CreateTime"));
        d.addProperty("PraiseNoReadMaxID", 0);

        List<JsonObject> fans = fans(userId);
        d.addProperty("UserFansCount", Math.max(0, fans.size() - Json.num(me, "FansSeen")));
        d.addProperty("UserFansContent", fans.isEmpty() ? "" : str(fans.get(0), "NickName") + " 关注了你");
        d.addProperty("UserFansDate", "");
        d.addProperty("UserFansNoReadMaxID", 0);
        return Json.one(d);
    }
}
