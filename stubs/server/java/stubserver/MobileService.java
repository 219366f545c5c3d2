package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

/**
 * The mobile service (mobileservice.svc on 9880, MobileService.svc on 9888): /{svc}/{Method}/{path
 * arguments...}, form fields in the body of a POST or PUT. Both ports are one service here; a
 * method answers the same on either. Methods not listed answer 404.
 */
final class MobileService {

    private final DataStore db;
    /** the methods of the courses and show screens */
    private final CourseShowService courseShow;
    /** the methods of the user tab's screens */
    private final WoniuService woniu;
    private final Random random = new Random();

    MobileService(DataStore db) {
        this.db = db;
        this.courseShow = new CourseShowService(db);
        this.woniu = new WoniuService(db);
    }

    void handle(Call c) throws IOException {
        String m = c.seg(1).toLowerCase(Locale.ROOT);
        JsonObject answer;
        synchronized (db.lock) {
            answer = dispatch(m, c);
        }
        if (answer == null) {
            c.sendJson(404, Json.fail("unknown method " + c.seg(1)));
        } else {
            c.sendJson(200, answer);
        }
    }

    // ------------------------------------------------------------------ dispatch

    private JsonObject dispatch(String m, Call c) {
        switch (m) {
            // start, version, statistics
            case "addusertrace": return addUserTrace(c);
            case "getumengstaus": return umengStatus(c);
            case "getappversion": return appVersion(c);
            case "burialsitemonitoring": return record("traces", c);
            // users
            case "getpersonaluser": return personalUser(c.seg(2));
            case "getpersonaluser_2": return personalUser(c.seg(2));
            case "getotheruser_2": return otherUser(c.segInt(2, 0), c.segInt(3, 0));
            case "userlogin_2": return login(c.field("UserName"), c.field("Password"));
            case "userloginbyue": return login(c.field("LoginName"), c.field("Password"));
            case "userlogout": return logout(c.field("Token"));
            case "checkuserbyusername": return checkUser(c.seg(2));
            case "getregverifycode":
            case "getfindpwdverifycode":
            case "getmobileverifycode_2":
            case "getemailverifycode": return verifyCode(c.seg(c.segments.size() - 1));
            case "reguser": return register(c);
            case "getuserbyusername": return resetByCode(c.seg(2), c.seg(3));
            case "updatepasswordbyusername": return updatePassword(c);
            case "updateuserpassword": return updateUserPassword(c.segInt(2, 0), c.seg(3));
            // follows
            case "adduserfans": return follow(c.field("Token"), c.field("UserId"), true);
            case "deletefocusbyid": return follow(c.field("Token"), c.field("userId"), false);
            case "deleteuserfans": return follow(c.seg(3), c.seg(2), false);
            case "batchadduserfans": return batchFollow(c.field("Token"), c.field("UserIds"));
            case "getmyfocususerlist":
            case "getotherfocususerlist": return focusList(c, false);
            case "getuserfanslist":
            case "getotheruserfanslist": return focusList(c, true);
            case "getuserbykeyword": return searchUsers(c.seg(2), c.segInt(3, 0), c.segInt(4, 1), c.segInt(5, 10));
            case "getrecommendfocususer_2": return recommendUsers(c.seg(2), c.segInt(4, 10));
            // home screens
            case "getteachadlist": return adList("teach");
            case "getteachhomepic_2": return Json.one(db.object("app").getAsJsonObject("homePics"));
            case "getteachhomemusic": return Json.list(toObjects(db.object("app").getAsJsonArray("homeTeaching")), db.object("app").getAsJsonArray("homeTeaching").size());
            case "gettopiclist": return Json.list(db.table("topics"), db.table("topics").size());
            case "getshowhome_2": return showHome(c.segInt(2, 10), c.segInt(3, 10), c.segInt(4, 10), c.segInt(5, 30));
            case "gethelp": return Json.list(toObjects(db.object("app").getAsJsonArray("help")), db.object("app").getAsJsonArray("help").size());
            // songs
            case "getstudiosonglist": return songs("", c.segInt(2, 1), c.segInt(3, 10));
            case "getstudiosonglistbykeyword": return songs(c.seg(2), c.segInt(3, 1), c.segInt(4, 10));
            // works
            case "getstudiopracticelist": return topWorks(1, c.seg(2), null, c.segInt(3, 1), c.segInt(4, 10));
            case "getstudiopracticelist_2": return c.segInt(6, 1) == 2 ? topWorks(1, c.seg(3), c.seg(2), c.segInt(4, 1), c.segInt(5, 10))
                    : works(1, c.seg(3), c.seg(2), c.segInt(4, 1), c.segInt(5, 10));
            case "getshowpracticelist": return topWorks(1, c.seg(2), null, c.segInt(3, 1), c.segInt(4, 10));
            case "getshoworiginallist": return topWorks(2, c.seg(2), null, c.segInt(3, 1), c.segInt(4, 10));
            case "getshowrecommendpracticelist": return recommended(1, c.segInt(3, 1), c.segInt(4, 10));
            case "getshowrecommendoriginallist": return recommended(2, c.segInt(3, 1), c.segInt(4, 10));
            case "getstudiopracticebyids": return workStatus(c.seg(2));
            case "getuploadtoken": return uploadToken(c);
            case "getuserworklist": return userWorks(c.segInt(2, 0), c.segInt(3, 1), c.segInt(4, 10));
            case "getstudiopracticebyid":
            case "getshoworiginalbyid": return workDetail(c.segInt(2, 0), c.segInt(3, 0));
            case "addstudiopractice": return addPractice(c);
            case "addstudiopracticepraise": return praise(c.field("Token"), c.field("StudioPracticeId"), true);
            case "deletestudiopracticepraise": return praise(c.seg(3), c.seg(2), false);
            case "addshoworiginalpraise": return praise(c.field("Token"), c.field("ShowOriginalId"), true);
            case "deleteshoworiginalpraise": return praise(c.seg(3), c.seg(2), false);
            case "addstudiopracticecollection": return collect(c.field("Token"), c.field("StudioPracticeId"), true);
            case "deletestudiopracticecollection": return collect(c.seg(3), c.seg(2), false);
            case "addshoworiginalcollection": return collect(c.field("Token"), c.field("ShowOriginalId"), true);
            case "deleteshoworiginalcollection": return collect(c.seg(3), c.seg(2), false);
            case "getmycollection": return collections(c.segInt(2, 0), c.segInt(3, 1), c.segInt(4, 10));
            // comments
            case "getstudiopracticecommentlist": return comments("practice", c.segInt(2, 0), c.segInt(3, 1), c.segInt(4, 10));
            case "getshoworiginalcommentlist": return comments("original", c.segInt(2, 0), c.segInt(3, 1), c.segInt(4, 10));
            case "getteachcommentlist": return courseShow.videoComments(c.segInt(2, 0), c.segInt(3, 1), c.segInt(4, 10));
            case "addstudiopracticecomment":
            case "addstudiopracticecomment_2": return addComment("practice", c, "StudioPracticeId");
            case "addshoworiginalcomment":
            case "addshoworiginalcomment_2": return addComment("original", c, "ShowOriginalId");
            case "addteachcomment":
            case "addteachcomment_2": return addComment("teach", c, "ResId");
            // music filter shows
            case "mf_updateplaycount": return showPlayed(c.seg(2));
            case "mf_addshowpraise": return showPraise(c.seg(2), c.seg(3));
            case "mf_getshowlist": return courseShow.shows(c.seg(2), c.seg(3), c.segInt(4, 1), c.segInt(5, 10), c.segInt(6, 1));
            case "mf_getshowlistbyuserid_2": return shows(c.seg(2), c.segInt(3, 0), c.segInt(4, 1), c.segInt(5, 10));
            // feedback and reports
            case "adduserfeedback":
            case "adduserfeedback_2": return record("feedback", c);
            case "addreport":
            case "addreport_2": return record("reports", c);
            // courses screens: stars, styles, topics, teaching videos
            case "getteachvideolistbykeyword": return courseShow.videosByKeyword(c.seg(2), c.segInt(4, 1), c.segInt(5, 10));
            case "getteachvideolistbystarid": return courseShow.videosByStar(c.segInt(3, 0), c.segInt(5, 1), c.segInt(6, 10));
            case "getteachvideolistbyteachtype": return courseShow.videosByType(c.segInt(2, 0), c.segInt(4, 1), c.segInt(5, 10));
            case "getteachsonglist": return courseShow.teachSongs(c.segInt(2, 0), c.segInt(3, 1), c.segInt(4, 5));
            case "getteachvideobyid": return courseShow.videoDetail(c.segInt(2, 0), c.segInt(4, 0));
            case "updateteachvideoplaytimes": return courseShow.videoPlayed(c);
            case "addteachvideocache": return courseShow.videoCache(c);
            case "addvideofavourite": return courseShow.favourite(c.field("Token"), c.field("VideoId"), true);
            case "deletevideofavourite": return courseShow.favourite(c.seg(3), c.seg(2), false);
            case "getstarlist": return courseShow.stars(c.segInt(2, 1), c.segInt(3, 10));
            case "getstarbyid": return courseShow.starDetail(c.segInt(2, 0));
            case "getteachtypelist": return courseShow.teachTypes(c.seg(2));
            case "getteachtypebyid": return courseShow.teachType(c.segInt(2, 0));
            case "gettopicbycode": return courseShow.topic(c.seg(2));
            case "getstarcommentlist": return courseShow.comments("star", c.segInt(2, 0), c.segInt(3, 1), c.segInt(4, 10));
            case "getteachtypecommentlist": return courseShow.comments("type", c.segInt(2, 0), c.segInt(3, 1), c.segInt(4, 10));
            case "addstarcomment": return courseShow.addComment("star", c, "StarId");
            case "addteachtypecomment": return courseShow.addComment("type", c, "TypeId");
            // show screens: stars list, address book, recommended people, 30-second filter songs
            case "getshowstarlist_more": return courseShow.vipUsers(c.segInt(2, 0), c.segInt(3, 1), c.segInt(4, 10));
            case "addressbook": return courseShow.addressBook(c);
            case "ab_recommendfocususer": return courseShow.recommendFocus(c);
            case "mf_getsonglistbykeyword_2": return courseShow.filterSongs(c.seg(2), c.seg(3), c.segInt(4, 1), c.segInt(5, 20), c.segInt(6, 1));
            case "mf_addadtouser": return courseShow.closeAd(c.seg(3), c.segInt(4, 0));
            case "mf_getenvironmentandmusicfilterlistbysongid": return courseShow.filtersForSong(c.seg(2));
            case "mf_publishshow": return courseShow.publishShow(c);
            // user tab: profile, blacklist, account, settings, star certificate, messages
            case "getuserbynickname": return woniu.usersByNickname(c.seg(2), c.segInt(3, 0));
            case "updateuserinfo": return woniu.updateUserInfo(c);
            case "addblacklist": return woniu.blacklist(c.seg(2), c.segInt(3, 0), true);
            case "removeblacklist": return woniu.blacklist(c.seg(2), c.segInt(3, 0), false);
            case "getareacode": return woniu.areaCodes();
            case "getaccountinformation": return woniu.account(c.segInt(2, 0));
            case "updateusername": return woniu.updateUserName(c.seg(2), c.seg(3));
            case "getuserbyemail": return woniu.changeContact(c.segInt(2, 0), "Email", c.seg(3), c.seg(4));
            case "getuserbymobile_2": return woniu.changeContact(c.segInt(2, 0), "Mobile", c.seg(4), c.seg(5));
            case "submitmycertificate": return woniu.certificate(c.seg(2), c.seg(3), c.segInt(4, 0), c.seg(5));
            case "pm_getnoticesetting": return woniu.getNoticeSetting(c.seg(2));
            case "pm_noticesetting": return woniu.setNoticeSetting(c.seg(2), c.segInt(3, 0), c.segInt(4, -1));
            case "pm_heart": return woniu.heart(c.segInt(2, 0));
            case "pm_getsysnoticelist": return woniu.sysNotices(c.segInt(2, 0), c.segInt(3, 1), c.segInt(4, 10));
            case "pm_sysnoticedeleted": return woniu.deleteNotice(c.segInt(2, 0), c.segInt(3, 0));
            case "pm_getlist": return woniu.conversations(c.segInt(2, 0), c.segInt(3, 1), c.segInt(4, 10));
            case "pm_readed": return woniu.markRead(c.segInt(2, 0), c.segInt(3, 0));
            case "pm_deletedlist": return woniu.deleteConversation(c.segInt(2, 0), c.segInt(3, 0));
            case "pm_deleted": return woniu.deleteMail(c.segInt(2, 0), c.segInt(3, 0));
            case "pm_getlistbyuser": return woniu.conversation(c.segInt(2, 0), c.segInt(3, 0), c.segInt(5, 1), c.segInt(6, 10));
            case "pm_send": return woniu.send(c);
            case "pm_getcommentlist": return woniu.commentList(c.seg(2), c.segInt(3, 1), c.segInt(4, 10));
            case "pm_commentdeleted": return woniu.deleteComment(c.seg(2), c.segInt(5, 0));
            case "pm_getpraiselist": return woniu.praiseList(c.segInt(2, 0), c.segInt(3, 1), c.segInt(4, 10));
            case "pm_getuserfanslist": return woniu.fansList(c.segInt(2, 0), c.segInt(3, 1), c.segInt(4, 10));
            default: return null;
        }
    }

    // ------------------------------------------------------------------ start, version

    private JsonObject addUserTrace(Call c) {
        JsonObject t = formRecord(c);
        t.addProperty("Id", db.nextId("traces", "Id"));
        db.add("traces", t);
        JsonObject data = new JsonObject();
        data.addProperty("Id", Json.num(t, "Id"));
        return Json.one(data);
    }

    private JsonObject umengStatus(Call c) {
        JsonObject statuses = db.object("app").getAsJsonObject("umengStatus");
        String type = c.seg(2);
        if (!statuses.has(type)) {
            return Json.fail("no status of type " + type);
        }
        JsonObject data = new JsonObject();
        data.addProperty("Type", type);
        data.addProperty("Status", statuses.get(type).getAsInt());
        return Json.one(data);
    }

    private JsonObject appVersion(Call c) {
        JsonObject versions = db.object("app").getAsJsonObject("versions");
        String type = c.seg(2);
        return versions.has(type) ? Json.one(versions.getAsJsonObject(type).deepCopy())
                : Json.fail("no version of type " + type);
    }

    /** keeps the form (or the path) of a write the app only reports */
    private JsonObject record(String table, Call c) {
        JsonObject r = formRecord(c);
        r.addProperty("Id", db.nextId(table, "Id"));
        if (r.size() == 2) {
            r.addProperty("Path", c.path);
        }
        db.add(table, r);
        return Json.ok("success");
    }

    private JsonObject formRecord(Call c) {
        JsonObject r = new JsonObject();
        for (java.util.Map.Entry<String, String> e : c.form.entrySet()) {
            r.addProperty(e.getKey(), e.getValue());
        }
        r.addProperty("Time", now());
        return r;
    }

    // ------------------------------------------------------------------ users

    private JsonObject userByToken(String token) {
        if (token == null || token.trim().isEmpty()) {
            return null;
        }
        return db.find("users", "Token", token.trim());
    }

    private JsonObject userById(int id) {
        return db.find("users", "Id", id);
    }

    /** by token, or by id */
    private JsonObject userByKey(String key) {
        JsonObject u = userByToken(key);
        return u != null ? u : db.find("users", "Id", key == null ? null : key.trim());
    }

    private List<Integer> ids(JsonObject o, String field) {
        List<Integer> ids = new ArrayList<Integer>();
        JsonArray a = o.getAsJsonArray(field);
        if (a != null) {
            for (JsonElement e : a) {
                ids.add(e.getAsInt());
            }
        }
        return ids;
    }

    private void setIds(JsonObject o, String field, List<Integer> ids) {
        JsonArray a = new JsonArray();
        for (Integer i : ids) {
            a.add(i);
        }
        o.add(field, a);
    }

    private int fansCount(int userId) {
        int n = 0;
        for (JsonObject u : db.table("users")) {
            if (ids(u, "Focus").contains(userId)) {
                n++;
            }
        }
        return n;
    }

    private int collectionCount(int userId) {
        int n = 0;
        for (JsonObject w : db.table("works")) {
            if (ids(w, "Collections").contains(userId)) {
                n++;
            }
        }
        return n;
    }

    /** what others may see of a user, with the counts the screens show */
    private JsonObject publicUser(JsonObject u) {
        int id = Json.num(u, "Id");
        JsonObject v = Json.pick(u, "Id", "UserName", "NickName", "PhotoUrl", "Gender", "Birthday", "BandRole",
                "UserGrade", "Signature", "PlayTimes");
        v.addProperty("UserId", id);
        v.addProperty("FocusCount", ids(u, "Focus").size());
        v.addProperty("FansCount", fansCount(id));
        v.addProperty("CollectionCount", collectionCount(id));
        return v;
    }

    /** a user's own view: also the token, mobile and e-mail */
    private JsonObject ownUser(JsonObject u) {
        JsonObject v = publicUser(u);
        v.add("Token", u.get("Token"));
        v.add("Mobile", u.get("Mobile"));
        v.add("Email", u.get("Email"));
        return v;
    }

    private JsonObject personalUser(String key) {
        JsonObject u = userByKey(key);
        return u == null ? Json.unauthorized() : Json.one(ownUser(u));
    }

    private JsonObject otherUser(int userId, int myId) {
        JsonObject u = userById(userId);
        if (u == null) {
            return Json.fail("no user " + userId);
        }
        JsonObject v = publicUser(u);
        JsonObject me = userById(myId);
        v.addProperty("IsFocus", me != null && ids(me, "Focus").contains(userId) ? 1 : 0);
        v.addProperty("IsBlack", me != null && ids(me, "Blacklist").contains(userId));
        return Json.one(v);
    }

    private JsonObject login(String name, String password) {
        JsonObject u = db.find("users", "UserName", name);
        if (u == null) {
            u = db.find("users", "Mobile", name);
        }
        if (u == null) {
            u = db.find("users", "Email", name);
        }
        if (u == null) {
            return Json.fail("用户不存在");
        }
        String stored = Json.str(u, "Password");
        if (password == null || !(password.equals(stored) || password.equalsIgnoreCase(md5(stored)))) {
            return Json.fail("密码错误");
        }
        JsonObject answer = Json.one(ownUser(u));
        answer.addProperty("msg", "登录成功");
        return answer;
    }

    private JsonObject logout(String token) {
        return userByToken(token) == null ? Json.unauthorized() : Json.ok("已退出");
    }

    /** status true when the name is taken */
    private JsonObject checkUser(String name) {
        boolean taken = db.find("users", "UserName", name) != null || db.find("users", "Mobile", name) != null;
        JsonObject answer = taken ? Json.ok("用户已存在") : Json.fail("用户不存在");
        return answer;
    }

    /** makes a code for the number or address and keeps it, as a text message would carry it */
    private JsonObject verifyCode(String to) {
        String code = String.format("%06d", random.nextInt(1000000));
        JsonObject r = new JsonObject();
        r.addProperty("To", to);
        r.addProperty("Code", code);
        r.addProperty("Time", now());
        db.add("verifycodes", r);
        return Json.ok("验证码已发送");
    }

    private boolean codeMatches(String to, String code) {
        List<JsonObject> codes = db.table("verifycodes");
        for (int i = codes.size() - 1; i >= 0; i--) {
            JsonObject r = codes.get(i);
            if (to != null && to.equals(Json.str(r, "To"))) {
                return code != null && code.equals(Json.str(r, "Code"));
            }
        }
        return false;
    }

    private JsonObject register(Call c) {
        String name = c.field("UserName");
        if (name == null || name.isEmpty()) {
            return Json.fail("用户名不能为空");
        }
        if (db.find("users", "UserName", name) != null) {
            return Json.fail("用户已存在");
        }
        String mobile = c.field("Mobile") != null ? c.field("Mobile") : name;
        if (!codeMatches(mobile, c.field("VerifyCode"))) {
            return Json.fail("验证码错误");
        }
        JsonObject u = new JsonObject();
        int id = db.nextId("users", "Id");
        u.addProperty("Id", id);
        u.addProperty("UserName", name);
        u.addProperty("Password", c.field("Password"));
        u.addProperty("NickName", "用户" + id);
        u.addProperty("PhotoUrl", "");
        u.addProperty("Gender", "");
        u.addProperty("Birthday", "");
        u.addProperty("BandRole", "");
        u.addProperty("UserGrade", "1");
        u.addProperty("Token", "token-" + UUID.randomUUID().toString().replace("-", ""));
        u.addProperty("Mobile", mobile);
        u.addProperty("Email", "");
        u.addProperty("Signature", "");
        u.add("Focus", new JsonArray());
        u.add("Blacklist", new JsonArray());
        u.addProperty("PlayTimes", 0);
        db.add("users", u);
        JsonObject answer = Json.one(ownUser(u));
        answer.addProperty("msg", "注册成功");
        return answer;
    }

    /** a forgotten password: the code sent to the number gives the user back */
    private JsonObject resetByCode(String name, String code) {
        JsonObject u = db.find("users", "UserName", name);
        if (u == null) {
            return Json.fail("用户不存在");
        }
        return codeMatches(name, code) ? Json.one(ownUser(u)) : Json.fail("验证码错误");
    }

    private JsonObject updatePassword(Call c) {
        JsonObject u = db.find("users", "UserName", c.field("UserName"));
        if (u == null || (c.field("UserId") != null && !c.field("UserId").isEmpty()
                && Json.num(u, "Id") != parse(c.field("UserId")))) {
            return Json.fail("用户不存在");
        }
        u.addProperty("Password", c.field("NewPwd"));
        return Json.ok("密码已修改");
    }

    private JsonObject updateUserPassword(int userId, String password) {
        JsonObject u = userById(userId);
        if (u == null) {
            return Json.fail("用户不存在");
        }
        u.addProperty("Password", password);
        return Json.ok("密码已修改");
    }

    // ------------------------------------------------------------------ follows

    private JsonObject follow(String token, String userId, boolean add) {
        JsonObject me = userByToken(token);
        if (me == null) {
            return Json.unauthorized();
        }
        int other = parse(userId);
        if (userById(other) == null) {
            return Json.fail("no user " + userId);
        }
        List<Integer> focus = ids(me, "Focus");
        if (add && !focus.contains(other)) {
            focus.add(other);
        } else if (!add) {
            focus.remove(Integer.valueOf(other));
        }
        setIds(me, "Focus", focus);
        return Json.ok(add ? "关注成功" : "取消关注成功");
    }

    private JsonObject batchFollow(String token, String userIds) {
        JsonObject me = userByToken(token);
        if (me == null) {
            return Json.unauthorized();
        }
        List<Integer> focus = ids(me, "Focus");
        for (String s : (userIds == null ? "" : userIds).split(",")) {
            int id = parse(s);
            if (id > 0 && userById(id) != null && !focus.contains(id)) {
                focus.add(id);
            }
        }
        setIds(me, "Focus", focus);
        return Json.ok("关注成功");
    }

    private JsonObject focusEntry(JsonObject u, JsonObject viewer) {
        JsonObject v = Json.pick(u, "NickName", "PhotoUrl", "BandRole", "PlayTimes", "Gender");
        // the grade by name, as the lists show it: 3 MVP, 2 VIP, else none
        String grade = String.valueOf(Json.str(u, "UserGrade"));
        v.addProperty("UserGrade", "3".equals(grade) ? "MVP" : "2".equals(grade) ? "VIP" : "");
        int id = Json.num(u, "Id");
        v.addProperty("UserId", id);
        v.addProperty("Id", id);
        v.addProperty("FansCount", fansCount(id));
        // 1 followed, 2 followed both ways
        boolean followed = viewer != null && ids(viewer, "Focus").contains(id);
        v.addProperty("IsFocus", !followed ? 0 : ids(u, "Focus").contains(Json.num(viewer, "Id")) ? 2 : 1);
        return v;
    }

    /**
     * .../{keyword}[/{group}]/{userId}[/{viewerId}]/{page}/{size}: whom the user follows, or (fans)
     * who follows the user.
     */
    private JsonObject focusList(Call c, boolean fans) {
        int n = c.segments.size();
        int page = c.segInt(n - 2, 1);
        int size = c.segInt(n - 1, 10);
        boolean other = c.seg(1).toLowerCase(Locale.ROOT).contains("other");
        int userId = c.segInt(other ? n - 4 : n - 3, 0);
        int viewerId = other ? c.segInt(n - 3, 0) : userId;
        String keyword = c.seg(2).trim();
        // a group between keyword and user (the focus tabs: 牛友, VIP, MVP) keeps the users of that grade
        String group = n == (other ? 8 : 7) ? c.seg(3).trim() : null;
        String grade = "MVP".equalsIgnoreCase(group) ? "3" : "VIP".equalsIgnoreCase(group) ? "2" : "1";
        JsonObject user = userById(userId);
        if (user == null) {
            return Json.fail("no user " + userId);
        }
        JsonObject viewer = userById(viewerId);
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject u : db.table("users")) {
            int id = Json.num(u, "Id");
            boolean related = fans ? ids(u, "Focus").contains(userId) : ids(user, "Focus").contains(id);
            if (related && matches(u, keyword, "NickName", "UserName")
                    && (group == null || grade.equals(String.valueOf(Json.str(u, "UserGrade"))))) {
                found.add(focusEntry(u, viewer));
            }
        }
        return Json.list(Json.page(found, page, size), found.size());
    }

    private JsonObject searchUsers(String keyword, int viewerId, int page, int size) {
        JsonObject viewer = userById(viewerId);
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject u : db.table("users")) {
            if (Json.num(u, "Id") != viewerId && matches(u, keyword.trim(), "NickName", "UserName")) {
                found.add(focusEntry(u, viewer));
            }
        }
        return Json.list(Json.page(found, page, size), found.size());
    }

    /** users the token's owner does not follow yet, the most followed first */
    private JsonObject recommendUsers(String token, int size) {
        JsonObject me = userByToken(token);
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject u : db.table("users")) {
            int id = Json.num(u, "Id");
            if (me == null || (id != Json.num(me, "Id") && !ids(me, "Focus").contains(id))) {
                found.add(focusEntry(u, me));
            }
        }
        Collections.sort(found, byDesc("FansCount"));
        return Json.list(Json.page(found, 1, size), found.size());
    }

    // ------------------------------------------------------------------ home screens

    private JsonObject adList(String place) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject a : db.table("ads")) {
            if (place.equals(Json.str(a, "Place"))) {
                found.add(Json.pick(a, "Id", "FileUrl", "LinkUrl"));
            }
        }
        return Json.list(found, found.size());
    }

    /** the teaching videos grouped by category: [{headerId, Key, Value:[...]}] */
    private JsonObject homeMusic() {
        List<JsonObject> groups = new ArrayList<JsonObject>();
        for (JsonObject v : db.table("courses")) {
            String key = Json.str(v, "Category");
            int headerId = Json.num(v, "CategoryId");
            JsonObject group = null;
            for (JsonObject g : groups) {
                if (key.equals(Json.str(g, "Key"))) {
                    group = g;
                }
            }
            if (group == null) {
                group = new JsonObject();
                group.addProperty("headerId", headerId);
                group.addProperty("Key", key);
                group.add("Value", new JsonArray());
                groups.add(group);
            }
            JsonObject item = Json.pick(v, "Id", "KeyWord", "PicUrl3", "CreateTime", "Popularity", "StarName");
            item.addProperty("hearId", headerId);
            group.getAsJsonArray("Value").add(item);
        }
        return Json.list(groups, groups.size());
    }

    /** the show tab: [AdList, StarList, RecommendList, TotalList, MFList], each {Key, Value} */
    private JsonObject showHome(int stars, int recommend, int total, int shows) {
        JsonArray slots = new JsonArray();
        List<JsonObject> ads = new ArrayList<JsonObject>();
        for (JsonObject a : db.table("ads")) {
            if ("show".equals(Json.str(a, "Place"))) {
                ads.add(Json.pick(a, "Id", "FileUrl", "LinkUrl"));
            }
        }
        slots.add(slot("AdList", ads));

        List<JsonObject> starList = new ArrayList<JsonObject>();
        for (JsonObject u : db.table("users")) {
            JsonObject s = Json.pick(u, "NickName", "PhotoUrl", "UserGrade");
            s.addProperty("UserId", Json.num(u, "Id"));
            s.addProperty("FansCount", fansCount(Json.num(u, "Id")));
            starList.add(s);
        }
        Collections.sort(starList, byDesc("FansCount"));
        slots.add(slot("StarList", Json.page(starList, 1, stars)));

        List<JsonObject> rec = new ArrayList<JsonObject>();
        List<JsonObject> all = new ArrayList<JsonObject>();
        for (JsonObject w : publishedWorks(0)) {
            JsonObject e = workEntry(w, null);
            all.add(e);
            if (w.has("Recommend") && w.get("Recommend").getAsBoolean()) {
                rec.add(e);
            }
        }
        Collections.sort(rec, byDesc("PraiseCount"));
        for (int i = 0; i < rec.size(); i++) {
            rec.get(i).addProperty("PraiseRanking", i + 1);
        }
        slots.add(slot("RecommendList", Json.page(rec, 1, recommend)));
        slots.add(slot("TotalList", Json.page(all, 1, total)));

        List<JsonObject> mf = new ArrayList<JsonObject>();
        for (JsonObject s : db.table("shows")) {
            mf.add(showEntry(s, null));
        }
        slots.add(slot("MFList", Json.page(mf, 1, shows)));
        return Json.list(slots, slots.size());
    }

    private JsonObject slot(String key, List<JsonObject> value) {
        JsonObject o = new JsonObject();
        o.addProperty("Key", key);
        o.add("Value", Json.array(value));
        return o;
    }

    // ------------------------------------------------------------------ songs

    private JsonObject songs(String keyword, int page, int size) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject s : db.table("songs")) {
            if (matches(s, keyword.trim(), "SongName", "StarName")) {
                found.add(s.deepCopy());
            }
        }
        return Json.list(Json.page(found, page, size), found.size());
    }

    // ------------------------------------------------------------------ works

    private JsonObject work(int id) {
        return db.find("works", "Id", id);
    }

    /** approved works of a type (0 for all), the newest first */
    private List<JsonObject> publishedWorks(int type) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject w : db.table("works")) {
            if (Json.num(w, "Status") == 1 && (type == 0 || Json.num(w, "Type") == type)) {
                found.add(w);
            }
        }
        Collections.sort(found, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return String.valueOf(Json.str(b, "CreateTime")).compareTo(String.valueOf(Json.str(a, "CreateTime")));
            }
        });
        return found;
    }

    /** a work as the lists show it, with its owner's name and the viewer's praise */
    private JsonObject workEntry(JsonObject w, JsonObject viewer) {
        JsonObject e = Json.pick(w, "Id", "Type", "Name", "PicUrl", "FileUrl", "RecordType", "PracticeType", "PlayTimes",
                "CreateTime", "Duration");
        JsonObject owner = userById(Json.num(w, "UserId"));
        e.addProperty("UserId", Json.num(w, "UserId"));
        e.addProperty("NickName", owner == null ? "" : Json.str(owner, "NickName"));
        e.addProperty("PhotoUrl", owner == null ? "" : Json.str(owner, "PhotoUrl"));
        e.addProperty("BandRole", owner == null ? "" : Json.str(owner, "BandRole"));
        e.addProperty("UserGrade", owner == null ? "1" : Json.str(owner, "UserGrade"));
        e.addProperty("FansCount", fansCount(Json.num(w, "UserId")));
        e.addProperty("PraiseCount", ids(w, "Praises").size());
        e.addProperty("CommentCount", commentCount(Json.num(w, "Type") == 2 ? "original" : "practice", Json.num(w, "Id")));
        e.addProperty("IsPraise", viewer != null && ids(w, "Praises").contains(Json.num(viewer, "Id")));
        e.addProperty("PraiseRanking", praiseRanking(w));
        return e;
    }

    /** the work's place among the published works of its kind by praises (1 the most praised) */
    private int praiseRanking(JsonObject work) {
        int ahead = 0;
        for (JsonObject w : publishedWorks(Json.num(work, "Type"))) {
            if (ids(w, "Praises").size() > ids(work, "Praises").size()) {
                ahead++;
            }
        }
        return ahead + 1;
    }

    /** the works of the kind holding the keyword, the most praised first (the top lists) */
    private JsonObject topWorks(int type, String keyword, String token, int page, int size) {
        JsonObject viewer = userByToken(token);
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject w : publishedWorks(type)) {
            if (matches(w, keyword.trim(), "Name", "PracticeType")) {
                found.add(workEntry(w, viewer));
            }
        }
        Collections.sort(found, byDesc("PraiseCount"));
        return Json.list(Json.page(found, page, size), found.size());
    }

    private JsonObject works(int type, String keyword, String token, int page, int size) {
        JsonObject viewer = userByToken(token);
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject w : publishedWorks(type)) {
            if (matches(w, keyword.trim(), "Name", "PracticeType")) {
                found.add(workEntry(w, viewer));
            }
        }
        return Json.list(Json.page(found, page, size), found.size());
    }

    /** a user's published works of both kinds, the newest first */
    private JsonObject userWorks(int userId, int page, int size) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject w : publishedWorks(0)) {
            if (Json.num(w, "UserId") == userId) {
                found.add(workEntry(w, null));
            }
        }
        return Json.list(Json.page(found, page, size), found.size());
    }

    private JsonObject recommended(int type, int page, int size) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject w : publishedWorks(type)) {
            if (w.has("Recommend") && w.get("Recommend").getAsBoolean()) {
                found.add(workEntry(w, null));
            }
        }
        return Json.list(Json.page(found, page, size), found.size());
    }

    /** ids "1,2,3": each one's review status */
    /**
     * GetUploadToken/{type}/{id}/{extension} (empty path segments skipped; type 0 an image, 1 an
     * audio file): the token for uploading the file under its key, the key and the address the
     * file has once uploaded.
     */
    private JsonObject uploadToken(Call c) {
        List<String> args = new ArrayList<String>();
        for (int i = 2; i < c.segments.size(); i++) {
            if (!c.seg(i).trim().isEmpty()) {
                args.add(c.seg(i).trim());
            }
        }
        if (args.size() < 3 || !(args.get(0).equals("0") || args.get(0).equals("1"))) {
            return Json.fail("GetUploadToken/{type}/{id}/{extension}");
        }
        String key = (args.get(0).equals("0") ? "User/Image/" : "User/Audio/") + args.get(1) + "." + args.get(2);
        long deadline = System.currentTimeMillis() / 1000 + 3600;
        String policy = "{\"scope\":\"gallaren:" + key + "\",\"deadline\":" + deadline + "}";
        java.util.Base64.Encoder b64 = java.util.Base64.getUrlEncoder();
        String encoded = b64.encodeToString(policy.getBytes(StandardCharsets.UTF_8));
        String sign = b64.encodeToString(md5(encoded).getBytes(StandardCharsets.UTF_8));
        JsonObject token = new JsonObject();
        token.addProperty("Token", "gallaren-stand-in:" + sign + ":" + encoded);
        token.addProperty("Key", key);
        token.addProperty("Url", "http://203.0.113.10:6687/res/upload/" + key);
        db.add("uploadTokens", token.deepCopy());
        return Json.one(token);
    }

    private JsonObject workStatus(String idList) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (String s : idList.split(",")) {
            JsonObject w = work(parse(s));
            if (w != null) {
                JsonObject e = new JsonObject();
                e.addProperty("Id", Json.num(w, "Id"));
                e.addProperty("Status", Json.num(w, "Status"));
                found.add(e);
            }
        }
        return Json.list(found, found.size());
    }

    private JsonObject workDetail(int id, int viewerId) {
        JsonObject w = work(id);
        if (w == null) {
            return Json.fail("no work " + id);
        }
        JsonObject e = workEntry(w, userById(viewerId));
        // an audio work plays its file
        String video = Json.str(w, "VideoUrl");
        e.addProperty("VideoUrl", video == null || video.isEmpty() ? Json.str(w, "FileUrl") : video);
        JsonObject viewer = userById(viewerId);
        e.addProperty("IsFocus", viewer != null && ids(viewer, "Focus").contains(Json.num(w, "UserId")) ? 1 : 0);
        e.addProperty("IsCollection", viewer != null && ids(w, "Collections").contains(viewerId) ? 1 : 0);
        e.addProperty("IsPraise", viewer != null && ids(w, "Praises").contains(viewerId) ? 1 : 0);
        w.addProperty("PlayTimes", Json.num(w, "PlayTimes") + 1);
        return Json.one(e);
    }

    private JsonObject addPractice(Call c) {
        JsonObject me = userByToken(c.field("Token"));
        if (me == null) {
            return Json.unauthorized();
        }
        JsonObject w = new JsonObject();
        int id = db.nextId("works", "Id");
        w.addProperty("Id", id);
        w.addProperty("Type", 1);
        w.addProperty("Name", c.field("Description"));
        w.addProperty("UserId", Json.num(me, "Id"));
        w.addProperty("SongId", parse(c.field("SongId")));
        w.addProperty("PicUrl", c.field("PicUrl") == null ? "" : c.field("PicUrl"));
        w.addProperty("FileUrl", c.field("FileUrl"));
        w.addProperty("VideoUrl", "");
        w.addProperty("RecordType", 1);
        w.addProperty("PracticeType", c.field("PracticeType"));
        w.addProperty("Duration", c.field("Duration"));
        w.addProperty("Guid", c.field("Guid"));
        w.addProperty("CreateTime", now());
        w.addProperty("PlayTimes", 0);
        w.addProperty("Status", 0);
        w.addProperty("Recommend", false);
        w.add("Praises", new JsonArray());
        w.add("Collections", new JsonArray());
        db.add("works", w);
        JsonObject item = Json.pick(w, "Id", "Guid", "FileUrl");
        item.add("Description", w.get("Name"));
        return Json.one(item);
    }

    private JsonObject praise(String token, String workId, boolean add) {
        return toggle(token, workId, "Praises", add, add ? "点赞成功" : "已取消点赞");
    }

    private JsonObject collect(String token, String workId, boolean add) {
        return toggle(token, workId, "Collections", add, add ? "收藏成功" : "已取消收藏");
    }

    private JsonObject toggle(String token, String workId, String field, boolean add, String msg) {
        JsonObject me = userByToken(token);
        if (me == null) {
            return Json.unauthorized();
        }
        JsonObject w = work(parse(workId));
        if (w == null) {
            return Json.fail("no work " + workId);
        }
        List<Integer> list = ids(w, field);
        Integer myId = Json.num(me, "Id");
        if (add && !list.contains(myId)) {
            list.add(myId);
        } else if (!add) {
            list.remove(myId);
        }
        setIds(w, field, list);
        return Json.ok(msg);
    }

    private JsonObject collections(int userId, int page, int size) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject w : db.table("works")) {
            if (ids(w, "Collections").contains(userId)) {
                JsonObject e = workEntry(w, userById(userId));
                e.addProperty("CId", Json.num(w, "Id") * 100 + userId);
                found.add(e);
            }
        }
        // teaching videos kept with AddVideoFavourite come as type 3
        for (JsonObject v : db.table("courses")) {
            if (ids(v, "Favourites").contains(userId)) {
                JsonObject e = new JsonObject();
                e.addProperty("Id", Json.num(v, "Id"));
                e.addProperty("CId", Json.num(v, "Id") * 100 + userId);
                e.addProperty("Type", 3);
                e.addProperty("Name", Json.str(v, "KeyWord"));
                e.addProperty("NickName", Json.str(v, "StarName"));
                e.addProperty("PicUrl", Json.str(v, "PicUrl3"));
                e.addProperty("PlayTimes", Json.num(v, "PlayTimes"));
                e.addProperty("CommentCount", commentCount("teach", Json.num(v, "Id")));
                found.add(e);
            }
        }
        return Json.list(Json.page(found, page, size), found.size());
    }

    // ------------------------------------------------------------------ comments

    private int commentCount(String target, int targetId) {
        int n = 0;
        for (JsonObject c : db.table("comments")) {
            if (target.equals(Json.str(c, "Target")) && Json.num(c, "TargetId") == targetId) {
                n++;
            }
        }
        return n;
    }

    /** a target's comments, the newest first */
    private JsonObject comments(String target, int targetId, int page, int size) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject c : db.table("comments")) {
            if (target.equals(Json.str(c, "Target")) && Json.num(c, "TargetId") == targetId) {
                JsonObject e = Json.pick(c, "Id", "Content", "CreateTime", "UserId");
                JsonObject u = userById(Json.num(c, "UserId"));
                e.addProperty("NickName", u == null ? "" : Json.str(u, "NickName"));
                e.addProperty("PhotoUrl", u == null ? "" : Json.str(u, "PhotoUrl"));
                e.addProperty("PicUrl3", u == null ? "" : Json.str(u, "PhotoUrl"));
                found.add(e);
            }
        }
        Collections.sort(found, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Json.num(b, "Id") - Json.num(a, "Id");
            }
        });
        return Json.list(Json.page(found, page, size), found.size());
    }

    private JsonObject addComment(String target, Call c, String idField) {
        JsonObject me = userByToken(c.field("Token"));
        if (me == null) {
            return Json.unauthorized();
        }
        String content = c.field("Content");
        if (content == null || content.trim().isEmpty()) {
            return Json.fail("评论内容不能为空");
        }
        int targetId = parse(c.field(idField));
        boolean exists = target.equals("teach") ? db.find("courses", "Id", targetId) != null : work(targetId) != null;
        if (!exists) {
            return Json.fail("no " + target + " " + targetId);
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("Id", db.nextId("comments", "Id"));
        comment.addProperty("Target", target);
        comment.addProperty("TargetId", targetId);
        comment.addProperty("UserId", Json.num(me, "Id"));
        comment.addProperty("Content", content);
        comment.addProperty("CreateTime", now());
        db.add("comments", comment);
        return Json.ok("评论成功");
    }

    // ------------------------------------------------------------------ music filter shows

    private JsonObject showEntry(JsonObject s, JsonObject viewer) {
        JsonObject e = s.deepCopy();
        e.remove("Praises");
        JsonObject owner = userById(Json.num(s, "UserID"));
        e.addProperty("UserName", owner == null ? "" : Json.str(owner, "NickName"));
        e.addProperty("PhotoUrl", owner == null ? "" : Json.str(owner, "PhotoUrl"));
        e.addProperty("UserGrade", owner == null ? 1 : parse(Json.str(owner, "UserGrade")));
        e.addProperty("PraiseCount", ids(s, "Praises").size());
        e.addProperty("IsPraise", viewer != null && ids(s, "Praises").contains(Json.num(viewer, "Id")));
        e.addProperty("ShareTitle", Json.str(s, "SongName"));
        e.addProperty("SharePicUrl", Json.str(s, "SongPICUrl"));
        e.addProperty("ShareUrl", "http://203.0.113.10:6687/res/pages/show-" + Json.str(s, "MusicFilter_ShowID") + ".html");
        e.addProperty("ShareContentForWeiXin", Json.str(s, "ShortDescription"));
        e.addProperty("ShareContentForWeibo", Json.str(s, "ShortDescription"));
        return e;
    }

    private JsonObject showPlayed(String showId) {
        JsonObject s = db.find("shows", "MusicFilter_ShowID", showId);
        if (s == null) {
            return Json.fail("no show " + showId);
        }
        s.addProperty("PlayCount", Json.num(s, "PlayCount") + 1);
        return Json.ok("success");
    }

    /** praises the show, or takes the praise back when it was given */
    private JsonObject showPraise(String userKey, String showId) {
        JsonObject me = userByKey(userKey);
        if (me == null) {
            return Json.unauthorized();
        }
        JsonObject s = db.find("shows", "MusicFilter_ShowID", showId);
        if (s == null) {
            return Json.fail("no show " + showId);
        }
        List<Integer> praises = ids(s, "Praises");
        Integer myId = Json.num(me, "Id");
        boolean had = praises.remove(myId);
        if (!had) {
            praises.add(myId);
        }
        setIds(s, "Praises", praises);
        return Json.ok(had ? "已取消点赞" : "点赞成功");
    }

    /** the shows, all or one user's, the newest first */
    private JsonObject shows(String token, int userId, int page, int size) {
        JsonObject viewer = userByToken(token);
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject s : db.table("shows")) {
            if (userId == 0 || Json.num(s, "UserID") == userId) {
                found.add(showEntry(s, viewer));
            }
        }
        Collections.sort(found, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return String.valueOf(Json.str(b, "CreateTime")).compareTo(String.valueOf(Json.str(a, "CreateTime")));
            }
        });
        JsonObject answer = Json.list(Json.page(found, page, size), found.size());
        if (answer.getAsJsonArray("Data").size() == 0) {
            // past the last page: the screens keep the rows they have
            answer.addProperty("msg", "no data");
        }
        return answer;
    }

    // ------------------------------------------------------------------ helpers

    /** true when keyword is blank or found in one of the fields */
    private static boolean matches(JsonObject o, String keyword, String... fields) {
        if (keyword == null || keyword.isEmpty()) {
            return true;
        }
        for (String f : fields) {
            String v = Json.str(o, f);
            if (v != null && v.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    private static Comparator<JsonObject> byDesc(final String field) {
        return new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Json.num(b, field) - Json.num(a, field);
            }
        };
    }

    private static List<JsonObject> toObjects(JsonArray a) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : a) {
            list.add(e.getAsJsonObject().deepCopy());
        }
        return list;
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

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(String.valueOf(s).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
