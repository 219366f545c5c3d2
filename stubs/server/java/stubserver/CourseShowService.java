package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The mobile service's methods behind the courses screens (stars, teaching styles, topics, teaching
 * videos, their comments and favourites) and the show screens (stars list, address book,
 * recommended people, the 30-second filter songs, filters and shows). MobileService dispatches to
 * these; they read and change the same DataStore: courses, stars, teachtypes, teachtopics,
 * comments, users, songs, filters, shows, ads.
 *
 * The video detail, its comment list and its cache, play count and favourite answers carry
 * "status":1 and a Data object, the shape the video screen reads (status compared with 1).
 */
final class CourseShowService {

    private final DataStore db;

    CourseShowService(DataStore db) {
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

    private static String str(JsonObject o, String field, String fallback) {
        String v = Json.str(o, field);
        return v == null ? fallback : v;
    }

    private static boolean contains(JsonObject o, String keyword, String... fields) {
        if (keyword == null || keyword.trim().isEmpty()) {
            return true;
        }
        for (String f : fields) {
            String v = Json.str(o, f);
            if (v != null && v.toLowerCase(Locale.ROOT).contains(keyword.trim().toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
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

    private int fansCount(int userId) {
        int n = 0;
        for (JsonObject u : db.table("users")) {
            if (ids(u, "Focus").contains(userId)) {
                n++;
            }
        }
        return n;
    }

    /** {"status":1,"msg":..,"Data":data} */
    private static JsonObject one1(JsonElement data) {
        JsonObject o = Json.ok("success");
        o.addProperty("status", 1);
        o.add("Data", data);
        return o;
    }

    // ------------------------------------------------------------------ teaching videos

    private JsonObject star(int id) {
        return db.find("stars", "Id", id);
    }

    /** a teaching video as its lists show it (CourseSearchData) */
    private JsonObject videoEntry(JsonObject v) {
        JsonObject e = new JsonObject();
        e.addProperty("Id", Json.num(v, "Id"));
        e.addProperty("KeyWord", Json.str(v, "KeyWord"));
        e.addProperty("PicUrl1", str(v, "PicUrl1", Json.str(v, "PicUrl3")));
        e.addProperty("Duration", str(v, "Duration", "05:00"));
        e.addProperty("TeachIntroduction", str(v, "TeachIntroduction", Json.str(v, "KeyWord")));
        e.addProperty("VideoUrl", Json.str(v, "VideoUrl"));
        e.addProperty("Popularity", Json.num(v, "Popularity"));
        e.addProperty("StarName", Json.str(v, "StarName"));
        return e;
    }

    private JsonObject videoPage(List<JsonObject> videos, int page, int size) {
        List<JsonObject> entries = new ArrayList<JsonObject>();
        for (JsonObject v : videos) {
            entries.add(videoEntry(v));
        }
        return Json.list(Json.page(entries, page, size), entries.size());
    }

    /** GetTeachVideoListByKeyWord/{keyword}/{device}/{page}/{size} */
    JsonObject videosByKeyword(String keyword, int page, int size) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject v : db.table("courses")) {
            if (contains(v, keyword, "KeyWord", "StarName")) {
                found.add(v);
            }
        }
        return videoPage(found, page, size);
    }

    /** GetTeachVideoListByStarId//{starId}/{device}/{page}/{size} */
    JsonObject videosByStar(int starId, int page, int size) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject v : db.table("courses")) {
            if (Json.num(v, "StarId") == starId) {
                found.add(v);
            }
        }
        return videoPage(found, page, size);
    }

    /** GetTeachVideoListByTeachType/{typeId}/{device}/{page}/{size} */
    JsonObject videosByType(int typeId, int page, int size) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject v : db.table("courses")) {
            if (Json.num(v, "TeachType") == typeId) {
                found.add(v);
            }
        }
        return videoPage(found, page, size);
    }

    /**
     * GetTeachSongList/{category}/{page}/{size}: a page of the teaching videos, grouped (category 0
     * by their home category, 1 by star, 2 by instrument, 3 by style) as {headerId, Key, Value}.
     */
    JsonObject teachSongs(int category, int page, int size) {
        List<JsonObject> videos = new ArrayList<JsonObject>();
        for (JsonObject v : db.table("courses")) {
            JsonObject type = db.find("teachtypes", "Id", Json.num(v, "TeachType"));
            if (category == 2 && (type == null || !"Instrument".equals(Json.str(type, "Code")))) {
                continue;
            }
            if (category == 3 && (type == null || !"Music".equals(Json.str(type, "Code")))) {
                continue;
            }
            videos.add(v);
        }
        List<JsonObject> groups = new ArrayList<JsonObject>();
        for (JsonObject v : Json.page(videos, page, size)) {
            int headerId;
            String key;
            if (category == 1) {
                headerId = Json.num(v, "StarId");
                key = Json.str(v, "StarName");
            } else if (category == 0) {
                headerId = Json.num(v, "CategoryId");
                key = Json.str(v, "Category");
            } else {
                headerId = Json.num(v, "TeachType");
                JsonObject type = db.find("teachtypes", "Id", headerId);
                key = type == null ? "" : Json.str(type, "Name");
            }
            JsonObject group = null;
            for (JsonObject g : groups) {
                if (Json.num(g, "headerId") == headerId) {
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
        return Json.list(groups, videos.size());
    }

    /** GetTeachVideoById/{id}/{device}/{userId}: the video's details, with the user's favourite mark */
    JsonObject videoDetail(int id, int userId) {
        JsonObject v = db.find("courses", "Id", id);
        if (v == null) {
            return Json.fail("no teaching video " + id);
        }
        JsonObject d = videoEntry(v);
        d.addProperty("CreateTime", Json.str(v, "CreateTime"));
        d.addProperty("PicUrl2", str(v, "PicUrl2", Json.str(v, "PicUrl3")));
        d.addProperty("TeachPoint", str(v, "TeachPoint", ""));
        JsonObject s = star(Json.num(v, "StarId"));
        d.addProperty("SmallPhotoUrl", s == null ? "" : Json.str(s, "PhotoUrl"));
        d.addProperty("Favourite", ids(v, "Favourites").contains(userId) ? 1 : 0);
        d.addProperty("Cache", 0);
        d.addProperty("CommentNum", String.valueOf(commentCount("teach", id)));
        return one1(d);
    }

    /** UpdateTeachVideoPlayTimes (Id): one more play */
    JsonObject videoPlayed(Call c) {
        JsonObject v = db.find("courses", "Id", parse(c.field("Id")));
        if (v == null) {
            return Json.fail("no teaching video " + c.field("Id"));
        }
        v.addProperty("Popularity", Json.num(v, "Popularity") + 1);
        v.addProperty("PlayTimes", Json.num(v, "PlayTimes") + 1);
        JsonObject d = new JsonObject();
        d.addProperty("PlayTimes", Json.num(v, "Popularity"));
        return one1(d);
    }

    /** AddTeachVideoCache (VideoId, DeviceNo): the address to download the video from */
    JsonObject videoCache(Call c) {
        JsonObject v = db.find("courses", "Id", parse(c.field("VideoId")));
        if (v == null) {
            return Json.fail("no teaching video " + c.field("VideoId"));
        }
        JsonObject d = new JsonObject();
        d.addProperty("VideoUrl", Json.str(v, "VideoUrl"));
        return one1(d);
    }

    /** AddVideoFavourite (VideoId, Token) and DeleteVideoFavourite/{videoId}/{token} */
    JsonObject favourite(String token, String videoId, boolean add) {
        JsonObject me = userByKey(token);
        if (me == null) {
            return Json.unauthorized();
        }
        JsonObject v = db.find("courses", "Id", parse(videoId));
        if (v == null) {
            return Json.fail("no teaching video " + videoId);
        }
        List<Integer> list = ids(v, "Favourites");
        Integer myId = Json.num(me, "Id");
        list.remove(myId);
        if (add) {
            list.add(myId);
        }
        setIds(v, "Favourites", list);
        JsonObject answer = Json.ok(add ? "收藏成功" : "已取消收藏");
        answer.addProperty("status", 1);
        return answer;
    }

    // ------------------------------------------------------------------ stars, styles, topics

    /** GetStarList/{page}/{size}: each star's id and picture */
    JsonObject stars(int page, int size) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject s : db.table("stars")) {
            found.add(Json.pick(s, "Id", "ImgUrl"));
        }
        return Json.list(Json.page(found, page, size), found.size());
    }

    /** GetStarById/{id}/{userId} */
    JsonObject starDetail(int id) {
        JsonObject s = star(id);
        if (s == null) {
            return Json.fail("no star " + id);
        }
        JsonObject e = Json.pick(s, "Id", "Name", "PhotoUrl", "Description", "ImgUrl", "IntroducePhotoUrl");
        e.addProperty("CommentCount", commentCount("star", id));
        e.addProperty("Focus", 0);
        return Json.one(e);
    }

    /** GetTeachTypeList/{code}: the styles (Music) or instruments (Instrument), each id and picture */
    JsonObject teachTypes(String code) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject t : db.table("teachtypes")) {
            if (code.equalsIgnoreCase(str(t, "Code", ""))) {
                found.add(Json.pick(t, "Id", "ImgUrl"));
            }
        }
        return Json.list(found, found.size());
    }

    /** GetTeachTypeById/{id} */
    JsonObject teachType(int id) {
        JsonObject t = db.find("teachtypes", "Id", id);
        if (t == null) {
            return Json.fail("no teaching type " + id);
        }
        JsonObject e = Json.pick(t, "Id", "DetailImgUrl", "Description", "Name", "IntroducePhotoUrl");
        e.addProperty("CommentCount", commentCount("type", id));
        return Json.one(e);
    }

    /** GetTopicByCode/{code}: the topic with its teaching videos (VideoList) */
    JsonObject topic(String code) {
        JsonObject t = db.find("teachtopics", "Code", code);
        if (t == null) {
            return Json.fail("no topic " + code);
        }
        JsonObject e = Json.pick(t, "Id", "Name", "Code", "DetailPicUrl");
        JsonArray videos = new JsonArray();
        for (JsonElement id : t.getAsJsonArray("VideoIds")) {
            JsonObject v = db.find("courses", "Id", id.getAsInt());
            if (v != null) {
                videos.add(videoEntry(v));
            }
        }
        e.add("VideoList", videos);
        return Json.one(e);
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

    private List<JsonObject> commentEntries(String target, int targetId) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject c : db.table("comments")) {
            if (target.equals(Json.str(c, "Target")) && Json.num(c, "TargetId") == targetId) {
                JsonObject e = Json.pick(c, "Id", "Content", "CreateTime", "UserId");
                JsonObject u = db.find("users", "Id", Json.num(c, "UserId"));
                e.addProperty("NickName", u == null ? "" : Json.str(u, "NickName"));
                e.addProperty("PhotoUrl", u == null ? "" : Json.str(u, "PhotoUrl"));
                found.add(e);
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

    /** GetStarCommentList and GetTeachTypeCommentList: /{id}/{page}/{size}, the newest first */
    JsonObject comments(String target, int targetId, int page, int size) {
        List<JsonObject> found = commentEntries(target, targetId);
        return Json.list(Json.page(found, page, size), found.size());
    }

    /** GetTeachCommentList/{videoId}/{page}/{size}: {status:1, Data:{Comments, CommentCount}} */
    JsonObject videoComments(int videoId, int page, int size) {
        List<JsonObject> found = commentEntries("teach", videoId);
        JsonObject d = new JsonObject();
        d.add("Comments", Json.array(Json.page(found, page, size)));
        d.addProperty("CommentCount", found.size());
        JsonObject o = one1(d);
        o.addProperty("recordCount", found.size());
        return o;
    }

    /** AddStarComment (StarId) and AddTeachTypeComment (TypeId), with Token and Content */
    JsonObject addComment(String target, Call c, String idField) {
        JsonObject me = userByKey(c.field("Token"));
        if (me == null) {
            return Json.unauthorized();
        }
        String content = c.field("Content");
        if (content == null || content.trim().isEmpty()) {
            return Json.fail("评论内容不能为空");
        }
        int targetId = parse(c.field(idField));
        boolean exists = "star".equals(target) ? star(targetId) != null : db.find("teachtypes", "Id", targetId) != null;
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

    // ------------------------------------------------------------------ people

    private static String gradeName(JsonObject u) {
        String g = str(u, "UserGrade", "1");
        return "3".equals(g) ? "MVP" : "2".equals(g) ? "VIP" : "";
    }

    /** GetShowStarList_More/{viewerId}/{page}/{size}: the VIP and MVP users, the most followed first */
    JsonObject vipUsers(int viewerId, int page, int size) {
        JsonObject viewer = db.find("users", "Id", viewerId);
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject u : db.table("users")) {
            if (gradeName(u).isEmpty()) {
                continue;
            }
            int id = Json.num(u, "Id");
            JsonObject e = Json.pick(u, "NickName", "PhotoUrl", "BandRole");
            e.addProperty("UserId", id);
            e.addProperty("UserGrade", gradeName(u));
            e.addProperty("FansCount", fansCount(id));
            boolean iFollow = viewer != null && ids(viewer, "Focus").contains(id);
            boolean followsMe = viewer != null && ids(u, "Focus").contains(viewerId);
            e.addProperty("IsFocus", iFollow ? (followsMe ? 2 : 1) : 0);
            found.add(e);
        }
        Collections.sort(found, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Json.num(b, "FansCount") - Json.num(a, "FansCount");
            }
        });
        return Json.list(Json.page(found, page, size), found.size());
    }

    /**
     * AddressBook (token, mobileBook: [{"name","number"}]): the contacts who are users (RegList, with
     * whether the token's owner follows them) and those who are not (UnRegList). An empty book
     * answers from the book sent last time.
     */
    JsonObject addressBook(Call c) {
        JsonObject me = userByKey(c.field("token"));
        if (me == null) {
            return Json.unauthorized();
        }
        String book = c.field("mobileBook");
        JsonArray contacts;
        if (book == null || book.trim().isEmpty()) {
            contacts = me.has("AddressBook") ? me.getAsJsonArray("AddressBook") : new JsonArray();
        } else {
            contacts = JsonParser.parseString(book).getAsJsonArray();
            me.add("AddressBook", contacts);
        }
        JsonArray reg = new JsonArray();
        JsonArray unreg = new JsonArray();
        for (JsonElement e : contacts) {
            JsonObject contact = e.getAsJsonObject();
            String number = str(contact, "number", "").replace(" ", "").replace("-", "");
            JsonObject u = number.isEmpty() ? null : db.find("users", "Mobile", number);
            if (u != null && Json.num(u, "Id") != Json.num(me, "Id")) {
                JsonObject r = Json.pick(u, "Id", "NickName", "PhotoUrl", "BandRole", "Gender");
                r.addProperty("UserGrade", parse(str(u, "UserGrade", "1")));
                r.addProperty("isFocus", ids(me, "Focus").contains(Json.num(u, "Id")));
                r.addProperty("name", str(contact, "name", ""));
                r.addProperty("phone", number);
                reg.add(r);
            } else if (u == null) {
                JsonObject r = new JsonObject();
                r.addProperty("name", str(contact, "name", ""));
                r.addProperty("number", number);
                unreg.add(r);
            }
        }
        JsonObject d = new JsonObject();
        d.add("RegList", reg);
        d.add("UnRegList", unreg);
        JsonObject o = Json.ok("success");
        o.add("Data", d);
        return o;
    }

    /** AB_RecommendFocusUser (token): users the token's owner does not follow, the most followed first */
    JsonObject recommendFocus(Call c) {
        JsonObject me = userByKey(c.field("token"));
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject u : db.table("users")) {
            int id = Json.num(u, "Id");
            if (me != null && (id == Json.num(me, "Id") || ids(me, "Focus").contains(id))) {
                continue;
            }
            JsonObject r = Json.pick(u, "NickName", "PhotoUrl", "BandRole", "Gender", "Mobile");
            r.addProperty("Id", String.valueOf(id));
            r.addProperty("UserGrade", parse(str(u, "UserGrade", "1")));
            r.addProperty("UserGradeName", gradeName(u));
            r.addProperty("IsFocus", false);
            r.addProperty("IsABFriends", me != null && me.has("AddressBook")
                    && me.getAsJsonArray("AddressBook").toString().contains(str(u, "Mobile", "-")));
            r.addProperty("FansCount", fansCount(id));
            found.add(r);
        }
        Collections.sort(found, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Json.num(b, "FansCount") - Json.num(a, "FansCount");
            }
        });
        JsonObject bind = new JsonObject();
        bind.addProperty("IsBindMobile", me != null && !str(me, "Mobile", "").isEmpty());
        JsonObject d = new JsonObject();
        d.add("BindMobile", bind);
        d.add("RecommendList", Json.array(found));
        JsonObject o = Json.ok("success");
        o.add("Data", d);
        return o;
    }

    // ------------------------------------------------------------------ 30-second filter shows

    /** a song of the filter song list (FilterSongListItem) */
    private JsonObject filterSong(JsonObject s) {
        JsonObject e = new JsonObject();
        String id = String.valueOf(Json.num(s, "Id"));
        e.addProperty("SongID", id);
        e.addProperty("SongName", Json.str(s, "SongName"));
        e.addProperty("Singer", Json.str(s, "StarName"));
        e.addProperty("SongPICUrl", Json.str(s, "PicUrl"));
        e.addProperty("SongContent", str(s, "Lyric", ""));
        e.addProperty("LRCUrl", "http://203.0.113.10:6687/res/lyric/song-" + id + ".lrc");
        e.addProperty("SongAudioPath", Json.str(s, "FileUrl"));
        e.addProperty("SongAudioSize", 1.2);
        int sung = 0;
        for (JsonObject show : db.table("shows")) {
            if (id.equals(Json.str(show, "SongID"))) {
                sung++;
            }
        }
        e.addProperty("SingCount", sung);
        e.addProperty("Url_zip", "http://203.0.113.10:6687/res/filter/song-" + id + ".zip");
        e.addProperty("IsQiNiu", false);
        return e;
    }

    /**
     * MF_GetSongListByKeyWord_2/{keyword}/{user id or token}/{page}/{size}/{type}: songs to sing
     * (type 1 newest, 2 most sung), with the filter ads the user has not closed.
     */
    JsonObject filterSongs(String keyword, String userKey, int page, int size, int type) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject s : db.table("songs")) {
            if (contains(s, keyword, "SongName", "StarName")) {
                found.add(filterSong(s));
            }
        }
        if (type == 2) {
            Collections.sort(found, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Json.num(b, "SingCount") - Json.num(a, "SingCount");
                }
            });
        } else {
            Collections.reverse(found);
        }
        JsonObject me = userByKey(userKey);
        JsonArray ads = new JsonArray();
        for (JsonObject a : db.table("ads")) {
            if (!"filter".equals(Json.str(a, "Place"))) {
                continue;
            }
            if (me != null && ids(me, "ClosedAds").contains(Json.num(a, "Id"))) {
                continue;
            }
            JsonObject ad = new JsonObject();
            ad.addProperty("ADID", Json.num(a, "Id"));
            ad.addProperty("ADPIC", Json.str(a, "FileUrl"));
            ad.addProperty("ADName", str(a, "Name", "活动"));
            ad.addProperty("TargetUrl", Json.str(a, "LinkUrl"));
            ad.addProperty("CreateTime", str(a, "CreateTime", ""));
            ad.addProperty("IsShow", true);
            ads.add(ad);
        }
        JsonObject d = new JsonObject();
        d.add("musicFilterSongList", Json.array(Json.page(found, page, size)));
        d.add("musicFilterAD", ads);
        JsonObject o = Json.ok("success");
        o.add("Data", d);
        o.addProperty("recordCount", found.size());
        return o;
    }

    /** MF_AddADToUser//{userId}/{adId}: the user closed the ad and is not shown it again */
    JsonObject closeAd(String userKey, int adId) {
        JsonObject me = userByKey(userKey);
        if (me == null) {
            return Json.unauthorized();
        }
        List<Integer> closed = ids(me, "ClosedAds");
        if (!closed.contains(adId)) {
            closed.add(adId);
        }
        setIds(me, "ClosedAds", closed);
        return Json.ok("success");
    }

    /**
     * MF_GetEnvironmentAndMusicFilterListBySongID/{songId}: the environments and filters to pick from,
     * as EnvironmentList and MusicFilterList, and again as Data [{MusicFilters,
     * MusicFilterEnvironments}].
     */
    JsonObject filtersForSong(String songId) {
        JsonObject all = db.object("filters");
        JsonArray environments = all.has("environments") ? all.getAsJsonArray("environments").deepCopy() : new JsonArray();
        JsonArray filters = all.has("filters") ? all.getAsJsonArray("filters").deepCopy() : new JsonArray();
        JsonObject pair = new JsonObject();
        pair.add("MusicFilters", filters);
        pair.add("MusicFilterEnvironments", environments);
        JsonArray data = new JsonArray();
        data.add(pair);
        JsonObject o = Json.ok("success");
        o.add("EnvironmentList", environments);
        o.add("MusicFilterList", filters);
        o.add("Data", data);
        return o;
    }

    /**
     * MF_PublishShow (musicFilter_ShowId, token, songID, audioName, songPicName, musicFilterID,
     * musicFilter_EnvironmentIDs, shortDescription): the show is added and its share data answered.
     */
    JsonObject publishShow(Call c) {
        JsonObject me = userByKey(c.field("token"));
        if (me == null) {
            return Json.unauthorized();
        }
        JsonObject song = db.find("songs", "Id", parse(c.field("songID")));
        if (song == null) {
            return Json.fail("no song " + c.field("songID"));
        }
        String showId = c.field("musicFilter_ShowId");
        if (showId == null || showId.trim().isEmpty()) {
            return Json.fail("musicFilter_ShowId is required");
        }
        String filterId = c.field("musicFilterID") == null ? "" : c.field("musicFilterID").trim();
        String filterName = "";
        for (JsonElement f : db.object("filters").has("filters") ? db.object("filters").getAsJsonArray("filters") : new JsonArray()) {
            if (filterId.equals(str(f.getAsJsonObject(), "MusicFilterID", ""))
                    || filterId.equals(str(f.getAsJsonObject(), "MusicFilterName", ""))) {
                filterName = str(f.getAsJsonObject(), "MusicFilterName", "");
            }
        }
        String picName = c.field("songPicName") == null ? "" : c.field("songPicName").trim();
        String audioName = c.field("audioName") == null ? "" : c.field("audioName").trim();
        JsonObject show = new JsonObject();
        show.addProperty("MusicFilter_ShowID", showId);
        show.addProperty("SongID", String.valueOf(Json.num(song, "Id")));
        show.addProperty("MusicFilterID", filterId);
        show.addProperty("MusicFilterName", filterName);
        show.addProperty("SongName", Json.str(song, "SongName"));
        show.addProperty("UserID", Json.num(me, "Id"));
        show.addProperty("AudioPath", "http://203.0.113.10:6687/res/upload/User/Audio/" + audioName);
        show.addProperty("SongPICUrl", picName.isEmpty() ? Json.str(song, "PicUrl")
                : "http://203.0.113.10:6687/res/upload/User/Image/" + picName);
        // the lists show the cover from SongPIC
        show.addProperty("SongPIC", Json.str(show, "SongPICUrl"));
        show.addProperty("PlayCount", 0);
        show.addProperty("ShortDescription", c.field("shortDescription") == null ? "" : c.field("shortDescription").trim());
        show.addProperty("CreateTime", now());
        show.addProperty("pushTime", now());
        show.addProperty("IsAzure", false);
        show.add("Praises", new JsonArray());
        db.add("shows", show);
        JsonObject d = new JsonObject();
        d.addProperty("MusicFilter_ShowID", showId);
        d.addProperty("AudioPath", Json.str(show, "AudioPath"));
        d.addProperty("PicPath", Json.str(show, "SongPICUrl"));
        d.addProperty("ShareTitle", Json.str(song, "SongName"));
        d.addProperty("SharePicUrl", Json.str(show, "SongPICUrl"));
        d.addProperty("ShareContentForWeiXin", Json.str(show, "ShortDescription"));
        d.addProperty("ShareContentForWeibo", Json.str(show, "ShortDescription"));
        d.addProperty("ShareUrl", "http://203.0.113.10:6687/res/pages/show-" + showId + ".html");
        JsonObject answer = Json.one(d);
        answer.addProperty("msg", "发布成功");
        return answer;
    }

    /**
     * MF_GetShowList/{keyword}/{user id or token}/{page}/{size}/{type}: the shows whose song, filter
     * or singer holds the keyword; type 2 the most played first, else the newest first.
     */
    JsonObject shows(String keyword, String userKey, int page, int size, final int type) {
        JsonObject viewer = userByKey(userKey);
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject s : db.table("shows")) {
            JsonObject owner = db.find("users", "Id", Json.num(s, "UserID"));
            boolean singer = owner != null && contains(owner, keyword, "NickName");
            if (!singer && !contains(s, keyword, "SongName", "MusicFilterName", "ShortDescription")) {
                continue;
            }
            JsonObject e = s.deepCopy();
            e.remove("Praises");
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
            found.add(e);
        }
        Collections.sort(found, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                if (type == 2) {
                    return Json.num(b, "PlayCount") - Json.num(a, "PlayCount");
                }
                return String.valueOf(Json.str(b, "CreateTime")).compareTo(String.valueOf(Json.str(a, "CreateTime")));
            }
        });
        return Json.list(Json.page(found, page, size), found.size());
    }
}
