/*
 * Stand-in for the app's API server and the place search API, written for local runs and tests.
 * One method per app call (dispatched on mod + act) and the place search; every reply is
 * computed from the Store.
 */
package petsay.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import petsay.server.PetSayServer.Req;
import petsay.server.Store.Attach;
import petsay.server.Store.Comment;
import petsay.server.Store.Digg;
import petsay.server.Store.Feed;
import petsay.server.Store.Feedback;
import petsay.server.Store.Handling;
import petsay.server.Store.Pet;
import petsay.server.Store.Remind;
import petsay.server.Store.Stat;
import petsay.server.Store.User;

import java.io.IOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.ToLongFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Api {

    private interface Handler {
        JsonObject run(Req r, long uid) throws IOException;
    }

    private static class Endpoint {
        final boolean auth, array;
        final Handler handler;

        Endpoint(boolean auth, boolean array, Handler handler) {
            this.auth = auth;
            this.array = array;
            this.handler = handler;
        }
    }

    private static final int WEEK = 7 * 86400;
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Pattern TOPIC = Pattern.compile("#([^#\\r\\n]*)#");

    private final Store s;
    private final Map<String, Endpoint> endpoints = new HashMap<>();

    Api(Store store) {
        s = store;
        add("Phone/addPhone", false, false, this::phoneInfo);
        add("oauth/login", false, false, this::login);
        add("c:user/login", false, false, this::login);
        add("oauth/register", false, false, this::register);
        add("user/ShowDetail", true, false, this::userDetail);
        add("Version/checkVersion", false, true, this::checkVersion);
        add("Feedback/FeedbackAdd", false, false, this::feedbackAdd);
        add("Feedback/FeedbackList", false, false, this::feedbackList);
        add("PetSicknessType/PetSicknessTypeOneDetail", false, false, this::sicknessDetail);
        add("PetSicknessType/SearchSicknessBySymptom", false, true, this::symptomSearch);
        add("Pet/PetsList", true, true, this::petList);
        add("Pet/AddPet", true, false, this::addPet);
        add("Pet/EditPet", true, false, this::editPet);
        add("PetRemind/ListRemind", true, true, this::remindList);
        add("PetRemind/HandlePetRemind", true, false, this::remindHandle);
        add("Time/GetCurrentTime", false, false, this::currentTime);
        add("PetStat/OnePet", true, true, this::statOne);
        add("WeiboStatuses/update", true, true, this::share);
        add("WeiboStatuses/upload", true, true, this::share);
        add("WeiboStatuses/add_digg", true, false, this::agree);
        add("WeiboStatuses/add_comment", true, true, this::comment);
        add("WeiboStatuses/comments", false, true, this::commentList);
        add("WeiboStatuses/public_timeline", false, true,
                (r, uid) -> list(posts(0), f -> f.feedId, s::feedJson, r));
        add("WeiboStatuses/user_timeline", true, true,
                (r, uid) -> list(posts(r.num("user_id") > 0 ? r.num("user_id") : uid), f -> f.feedId, s::feedJson, r));
        add("notice/list_new", false, true, this::affiche);
        add("topic/topic_list", false, true, this::topics);
        add("topic/list_new", false, true, this::topicPosts);
        add("Pet/LastWeekTopList", false, true, this::rankPets);
        add("User/LastWeekTopList", false, true, this::rankUsers);
    }

    private void add(String key, boolean auth, boolean array, Handler h) {
        endpoints.put(key, new Endpoint(auth, array, h));
    }

    /** Dispatches an app call on mod + act (or c + action) and applies the reply rules. */
    JsonObject call(Req r) throws IOException {
        String key = r.has("mod") || r.has("act") ? r.str("mod") + "/" + r.str("act")
                : "c:" + r.str("c") + "/" + r.str("action");
        Endpoint ep = endpoints.get(key);
        if (ep == null) {
            return reply(404, "未知接口", null);
        }
        long uid = 0;
        JsonObject out = null;
        if (ep.auth) {
            Long owner = s.tokens.get(r.str("access_token"));
            if (r.str("uid").trim().isEmpty() || r.str("access_token").isEmpty()) {
                out = reply(100, "请先登录", null);
            } else if (owner == null) {
                out = reply(101, "登录已失效，请重新登录", null);
            } else if (owner != r.num("uid")) {
                out = reply(102, "登录信息不匹配，请重新登录", null);
            } else {
                uid = owner;
            }
        }
        if (out == null) {
            out = ep.handler.run(r, uid);
        }
        int status = out.get("status").getAsInt();
        if (status != 0 && status != 600) {
            out.remove("results");
            if (ep.array) {
                out.add("results", new JsonArray());
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- reply helpers

    private static JsonObject reply(int status, String message, JsonElement results) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        if (results != null) {
            o.add("results", results);
        }
        o.addProperty("total", 0);
        o.addProperty("max_id", 0);
        o.addProperty("min_id", 0);
        return o;
    }

    private static JsonObject ok(JsonElement results) {
        return reply(0, "操作成功", results);
    }

    private static JsonObject fail(String message) {
        return reply(1, message, null);
    }

    /** since_id / max_id filter, then page (1-based) of count (<= 0: all); total, max_id, min_id set. */
    private static <T> JsonObject list(List<T> items, ToLongFunction<T> id, Function<T, JsonElement> json, Req r) {
        long since = r.num("since_id"), max = r.num("max_id");
        List<T> kept = new ArrayList<>();
        for (T t : items) {
            long v = id.applyAsLong(t);
            if ((since <= 0 || v > since) && (max <= 0 || v <= max)) {
                kept.add(t);
            }
        }
        long page = Math.min(Integer.MAX_VALUE, Math.max(1, r.num("page"))), count = r.num("count");
        long from = count > 0 ? (page - 1) * count : 0;
        long to = count > 0 ? Math.min(kept.size(), from + count) : kept.size();
        JsonArray arr = new JsonArray();
        long maxId = 0, minId = 0;
        for (long i = from; i < to; i++) {
            T t = kept.get((int) i);
            long v = id.applyAsLong(t);
            maxId = arr.size() == 0 ? v : Math.max(maxId, v);
            minId = arr.size() == 0 ? v : Math.min(minId, v);
            arr.add(json.apply(t));
        }
        JsonObject o = ok(arr);
        o.addProperty("total", kept.size());
        o.addProperty("max_id", maxId);
        o.addProperty("min_id", minId);
        return o;
    }

    private static JsonObject single(long id, JsonElement element) {
        JsonArray arr = new JsonArray();
        arr.add(element);
        JsonObject o = ok(arr);
        o.addProperty("total", 1);
        o.addProperty("max_id", id);
        o.addProperty("min_id", id);
        return o;
    }

    // ---------------------------------------------------------------- device, users, versions, feedback

    private JsonObject phoneInfo(Req r, long uid) {
        String imei = r.str("imei").trim();
        Long id = imei.isEmpty() ? null : s.phoneByImei.get(imei);
        if (id == null) {
            id = s.nextPhone++;
            if (!imei.isEmpty()) {
                s.phoneByImei.put(imei, id);
            }
        }
        s.phones.put(id, new HashMap<>(r.params));
        JsonObject o = new JsonObject();
        o.addProperty("phone_id", id);
        return ok(o);
    }

    private JsonObject issueToken(long uid) {
        String token;
        do {
            token = String.format("%016x%016x", RANDOM.nextLong(), RANDOM.nextLong());
        } while (s.tokens.containsKey(token));
        s.tokens.put(token, uid);
        JsonObject o = new JsonObject();
        o.addProperty("uid", uid);
        o.addProperty("access_token", token);
        return ok(o);
    }

    private JsonObject login(Req r, long ignored) {
        String tel = r.str("tel").trim(), pwd = r.str("password").trim();
        if (tel.isEmpty() || pwd.isEmpty()) {
            return fail("缺少参数");
        }
        for (User u : s.users.values()) {
            if (tel.equals(u.tel) && pwd.equalsIgnoreCase(u.password)) {
                return issueToken(u.uid);
            }
        }
        return fail("手机号或密码错误");
    }

    private JsonObject register(Req r, long ignored) {
        String tel = r.str("tel").trim(), uname = r.str("uname").trim(), pwd = r.str("password").trim();
        if (!tel.matches("[0-9]+")) {
            return fail("请输入合法的手机号");
        }
        if (uname.isEmpty() || !pwd.matches("[0-9a-fA-F]{32}")) {
            return fail("缺少参数");
        }
        for (User u : s.users.values()) {
            if (tel.equals(u.tel)) {
                return fail("该手机号已注册");
            }
        }
        User u = new User();
        u.uid = s.nextUid++;
        u.tel = tel;
        u.uname = uname;
        u.password = pwd.toLowerCase();
        s.users.put(u.uid, u);
        return issueToken(u.uid);
    }

    private JsonObject userDetail(Req r, long uid) {
        long id = r.num("user_id") > 0 ? r.num("user_id") : uid;
        if (!s.users.containsKey(id)) {
            return fail("用户不存在");
        }
        JsonObject o = s.userJson(id);
        o.addProperty("sex", 1);
        o.addProperty("city", "");
        o.addProperty("intro", "");
        int posts = posts(id).size();
        JsonObject count = new JsonObject();
        for (String k : new String[] {"follower_count", "following_count", "feed_count", "weibo_count",
                "favorite_count", "unread_comment", "unread_atme", "check_connum", "check_totalnum"}) {
            count.addProperty(k, k.equals("feed_count") || k.equals("weibo_count") ? posts : 0);
        }
        o.add("count_info", count);
        return ok(o);
    }

    private JsonObject checkVersion(Req r, long uid) {
        long code = r.num("version_code"), client = r.num("client_type");
        List<JsonObject> newer = new ArrayList<>();
        for (JsonObject v : s.versions) {
            if (v.get("client_type").getAsLong() == client && v.get("is_del").getAsInt() == 0
                    && v.get("version_int").getAsLong() > code) {
                newer.add(v);
            }
        }
        if (newer.isEmpty()) {
            return reply(0, "当前版本为最新版本", null);
        }
        newer.sort(Comparator.comparingLong(v -> v.get("version_int").getAsLong()));
        JsonArray arr = new JsonArray();
        for (JsonObject v : newer) {
            JsonObject o = v.deepCopy();
            o.addProperty("app_file", s.url(v.get("app_file").getAsString()));
            o.addProperty("tgz_file", "");
            o.addProperty("tgz_file_md5", "");
            arr.add(o);
        }
        JsonObject o = reply(600, "发现新版本", arr);
        o.addProperty("total", arr.size());
        return o;
    }

    private JsonObject feedbackAdd(Req r, long ignored) {
        String content = r.str("content").trim();
        if (content.isEmpty()) {
            return fail("请输入您的意见");
        }
        Feedback f = new Feedback();
        f.id = s.nextFeedback++;
        f.uid = s.validUid(r);
        f.phone_id = r.num("phone_id");
        f.feedback = content;
        f.contact = r.str("contact");
        f.cTime = f.mTime = Store.now();
        s.feedback.add(f);
        JsonObject o = new JsonObject();
        o.addProperty("id", f.id);
        return ok(o);
    }

    private JsonObject feedbackList(Req r, long ignored) {
        long user = s.validUid(r), id = r.num("id");
        List<Feedback> scope = new ArrayList<>();
        for (Feedback f : s.feedback) {
            if (user == 0 || f.uid == user) {
                scope.add(f);
            }
        }
        Feedback found = null;
        for (Feedback f : scope) {
            if (id > 0 ? f.id == id : found == null || f.id > found.id) {
                found = f;
            }
        }
        if (found == null) {
            return fail("没有反馈");
        }
        JsonObject o = ok(PetSayServer.GSON.toJsonTree(found));
        o.addProperty("total", scope.size());
        return o;
    }

    // ---------------------------------------------------------------- sicknesses

    private JsonObject sicknessDetail(Req r, long uid) {
        long id = r.num("pet_sickness_type_id");
        for (JsonObject o : s.sicknesses) {
            if (o.get("pet_sickness_type_id").getAsLong() == id) {
                return ok(o.deepCopy());
            }
        }
        return fail("没有该疾病");
    }

    private JsonObject symptomSearch(Req r, long uid) {
        Set<String> wanted = new HashSet<>();
        for (String part : r.str("symptom_ids").split(",")) {
            if (part.trim().matches("[0-9]+")) {
                wanted.add(String.valueOf(Long.parseLong(part.trim())));
            }
        }
        final Map<JsonObject, Integer> score = new HashMap<>();
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject o : s.sicknesses) {
            int n = 0;
            for (String id : o.get("keyword_zz_zheng_zhuang").getAsString().split(",")) {
                if (wanted.contains(id.trim())) {
                    n++;
                }
            }
            if (n > 0) {
                score.put(o, n);
                hits.add(o);
            }
        }
        hits.sort(Comparator.comparingInt((JsonObject o) -> -score.get(o))
                .thenComparingLong(o -> o.get("pet_sickness_type_id").getAsLong()));
        return list(hits, o -> o.get("pet_sickness_type_id").getAsLong(), JsonObject::deepCopy, r);
    }

    // ---------------------------------------------------------------- pets

    private JsonObject petList(Req r, long uid) {
        long petId = r.num("pet_id");
        if (petId != 0) {
            Pet p = s.petOf(uid, petId);
            return p == null ? fail("宠物不存在") : single(p.id, s.petJson(p));
        }
        List<Pet> mine = new ArrayList<>();
        for (Pet p : s.pets.values()) {
            if (p.uid == uid) {
                mine.add(p);
            }
        }
        return list(mine, p -> p.id, s::petJson, r);
    }

    private void setPicture(Pet p, Req r) throws IOException {
        byte[] pic = r.file("avatar");
        if (pic != null) {
            Object[] info = Store.imageInfo(pic);
            p.picture = Store.saveUpload(pic, info == null ? "jpg" : (String) info[2]);
        }
    }

    private JsonObject addPet(Req r, long uid) throws IOException {
        String name = r.str("name").trim();
        if (name.isEmpty()) {
            return fail("请填写宠物名称");
        }
        Pet p = new Pet();
        p.id = s.nextPet++;
        p.uid = uid;
        p.name = name;
        p.sex = r.i("sex");
        p.birthday = r.num("birthday");
        p.petTypeId = r.num("pet_type_id");
        String type = s.petTypes.get(p.petTypeId);
        p.petTypeName = type == null ? "" : type;
        p.weight = r.i("weight");
        p.length = r.i("length");
        p.height = r.i("height");
        p.sick = r.i("sick");
        p.pregnancy = r.i("pregnancy");
        p.autograph = r.str("autograph");
        p.ctime = Store.now();
        setPicture(p, r);
        s.pets.put(p.id, p);
        s.addStat(p, p.ctime);
        return ok(s.petJson(p));
    }

    private JsonObject editPet(Req r, long uid) throws IOException {
        Pet p = s.petOf(uid, r.num("pet_id"));
        if (p == null) {
            return fail("宠物不存在");
        }
        if (r.num("is_del") == 1) {
            s.pets.remove(p.id);
            s.stats.removeIf(st -> st.petId == p.id);
            List<Long> gone = new ArrayList<>();
            for (Remind rm : s.reminds.values()) {
                if (rm.petId == p.id) {
                    gone.add(rm.id);
                }
            }
            s.reminds.keySet().removeAll(gone);
            s.handlings.removeIf(h -> gone.contains(h.remindId));
            return reply(0, "删除成功", null);
        }
        if (r.has("name")) {
            if (r.str("name").trim().isEmpty()) {
                return fail("请填写宠物名称");
            }
            p.name = r.str("name").trim();
        }
        p.weight = r.has("weight") ? r.i("weight") : p.weight;
        p.length = r.has("length") ? r.i("length") : p.length;
        p.height = r.has("height") ? r.i("height") : p.height;
        p.sick = r.has("sick") ? r.i("sick") : p.sick;
        p.pregnancy = r.has("pregnancy") ? r.i("pregnancy") : p.pregnancy;
        p.autograph = r.has("autograph") ? r.str("autograph") : p.autograph;
        setPicture(p, r);
        s.addStat(p, Store.now());
        return ok(s.petJson(p));
    }

    // ---------------------------------------------------------------- reminders and stats

    private static boolean meets(JsonObject type, String key, int value) {
        int want = type.has(key) ? type.get(key).getAsInt() : 0;
        return want == 0 || want == value;
    }

    private JsonObject remindList(Req r, long uid) {
        Pet p = s.petOf(uid, r.num("pet_id"));
        if (p == null) {
            return fail("宠物不存在");
        }
        long typeId = r.num("remind_type_id");
        JsonObject type = s.remindTypes.get(typeId);
        List<Remind> found = new ArrayList<>();
        if (type != null && meets(type, "sex", p.sex) && meets(type, "pregnancy", p.pregnancy)
                && meets(type, "sick", p.sick)) {
            Remind rm = null;
            for (Remind x : s.reminds.values()) {
                if (x.petId == p.id && x.typeId == typeId) {
                    rm = x;
                }
            }
            if (rm == null) {
                rm = new Remind();
                rm.id = s.nextRemind++;
                rm.petId = p.id;
                rm.typeId = typeId;
                rm.createTime = Store.now();
                s.reminds.put(rm.id, rm);
            }
            found.add(rm);
        }
        return list(found, rm -> rm.id, rm -> remindJson(rm, p, type), r);
    }

    private JsonObject remindJson(Remind rm, Pet p, JsonObject type) {
        long period = type.get("period").getAsLong();
        long last = rm.lastExecute > 0 ? rm.lastExecute : p.ctime;
        long start = last + period, end = start + WEEK;
        JsonObject o = new JsonObject();
        o.addProperty("id", rm.id);
        o.addProperty("remind_id", rm.typeId);
        o.addProperty("remind_type_id", rm.typeId);
        o.addProperty("remind_type_name", type.get("title").getAsString());
        o.addProperty("start_remind_time", start - 3 * 86400);
        o.addProperty("end_remind_time", end);
        o.addProperty("start_execute_time", start);
        o.addProperty("end_execute_time", end);
        o.addProperty("ext", "");
        o.addProperty("valid", 1);
        o.addProperty("deal", 0);
        o.addProperty("create_time", rm.createTime);
        o.addProperty("deal_time", rm.dealTime);
        o.addProperty("is_del", 0);
        JsonObject info = new JsonObject();
        for (String k : new String[] {"drug_type_id", "sex", "pregnancy", "sick", "necessary_level"}) {
            info.addProperty(k, type.has(k) ? type.get(k).getAsLong() : 0);
        }
        info.addProperty("is_period", 1);
        info.addProperty("period", period);
        for (String k : new String[] {"explain", "reason", "purpose", "handle", "notice", "damage"}) {
            info.addProperty(k, type.has(k) ? type.get(k).getAsString() : "");
        }
        o.add("remind_info", info);
        o.add("pet_info", s.petJson(p));
        return o;
    }

    private JsonObject remindHandle(Req r, long uid) {
        Remind rm = s.reminds.get(r.num("remind_id"));
        Pet p = rm == null ? null : s.petOf(uid, rm.petId);
        if (p == null) {
            return fail("提醒不存在");
        }
        long exec = r.num("execute_time");
        if (exec <= 0) {
            return fail("请选择执行时间");
        }
        Handling h = new Handling();
        h.remindId = rm.id;
        h.executeTime = exec;
        h.itemId = r.num("item_id");
        h.length = r.i("length");
        h.height = r.i("height");
        h.weight = r.i("weight");
        h.extra1 = r.i("extra1");
        h.extra2 = r.i("extra2");
        h.received = Store.now();
        s.handlings.add(h);
        rm.lastExecute = Math.max(rm.lastExecute, exec);
        rm.dealTime = h.received;
        if (rm.typeId == 6 || rm.typeId == 7) {
            p.length = h.length != 0 ? h.length : p.length;
            p.height = h.height != 0 ? h.height : p.height;
            p.weight = h.weight != 0 ? h.weight : p.weight;
            s.addStat(p, exec);
        }
        return reply(0, "提交成功", null);
    }

    private JsonObject currentTime(Req r, long uid) {
        long now = Store.now();
        JsonObject o = new JsonObject();
        o.addProperty("timestamp", now);
        o.addProperty("datetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now * 1000)));
        return ok(o);
    }

    private JsonObject statOne(Req r, long uid) {
        Pet p = s.petOf(uid, r.num("pet_id"));
        if (p == null) {
            return fail("宠物不存在");
        }
        long from = r.num("start_time"), to = r.num("end_time"), timeType = r.num("time_type");
        List<Stat> rows = new ArrayList<>();
        for (Stat st : s.stats) {
            if (st.petId == p.id && (from <= 0 || st.time >= from) && (to <= 0 || st.time <= to)) {
                rows.add(st);
            }
        }
        rows.sort(Comparator.comparingLong((Stat st) -> st.time).thenComparingLong(st -> st.seq));
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd"), monthDay = new SimpleDateFormat("MM-dd"),
                month = new SimpleDateFormat("yyyy-MM"), full = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Map<String, Stat> groups = new LinkedHashMap<>();
        Map<String, String> labels = new HashMap<>();
        Calendar c = Calendar.getInstance();
        for (Stat st : rows) {
            Date d = new Date(st.time * 1000);
            String key, label;
            if (timeType == 0) {
                key = day.format(d);
                label = monthDay.format(d);
            } else if (timeType == 1) {
                c.setTime(d);
                c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
                key = day.format(c.getTime());
                label = monthDay.format(c.getTime());
            } else if (timeType == 2) {
                key = label = month.format(d);
            } else {
                key = "#" + st.seq;
                label = full.format(d);
            }
            groups.put(key, st);
            labels.put(key, label);
        }
        JsonArray arr = new JsonArray();
        for (Map.Entry<String, Stat> e : groups.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("stat_time", labels.get(e.getKey()));
            o.addProperty("stat_weight", String.valueOf(e.getValue().weight));
            o.addProperty("stat_length", String.valueOf(e.getValue().length));
            o.addProperty("stat_height", String.valueOf(e.getValue().height));
            arr.add(o);
        }
        JsonObject o = ok(arr);
        o.addProperty("total", arr.size());
        return o;
    }

    // ---------------------------------------------------------------- posts, diggs, comments

    /** Posts (no notices), newest first; of one author when uid > 0. */
    private List<Feed> posts(long uid) {
        List<Feed> out = new ArrayList<>();
        for (Feed f : s.feeds.values()) {
            if (s.isPost(f) && (uid <= 0 || f.uid == uid)) {
                out.add(f);
            }
        }
        Collections.reverse(out);
        return out;
    }

    private JsonObject share(Req r, long uid) throws IOException {
        String content = r.str("content").trim();
        if (content.isEmpty()) {
            return fail("分享内容不能为空");
        }
        long petId = r.num("pet_id");
        if (petId != 0 && s.petOf(uid, petId) == null) {
            return fail("宠物不存在");
        }
        Attach attach = null;
        byte[] pic = "upload".equals(r.str("act")) ? r.file("pic") : null;
        if (pic != null) {
            Object[] info = Store.imageInfo(pic);
            if (info == null) {
                return fail("图片无法读取");
            }
            attach = s.attach(Store.saveUpload(pic, (String) info[2]), pic);
        }
        Feed f = new Feed();
        f.feedId = s.nextFeed++;
        f.type = attach == null ? "post" : "postimage";
        f.uid = uid;
        f.petId = petId;
        f.content = content;
        f.publishTime = Store.now();
        f.attach = attach;
        s.feeds.put(f.feedId, f);
        Matcher m = TOPIC.matcher(content);
        while (m.find()) {
            String name = m.group(1).trim();
            if (name.length() >= 1 && name.length() <= 30 && !s.topics.containsKey(name)) {
                s.topics.put(name, s.nextTopic++);
            }
        }
        return single(f.feedId, s.feedJson(f));
    }

    private JsonObject agree(Req r, long uid) {
        Feed f = s.feeds.get(r.num("feed_id"));
        if (f == null) {
            return fail("分享不存在");
        }
        for (Digg d : s.diggs) {
            if (d.uid == uid && d.feedId == f.feedId) {
                return fail("已经赞过了");
            }
        }
        Digg d = new Digg();
        d.uid = uid;
        d.feedId = f.feedId;
        d.time = Store.now();
        s.diggs.add(d);
        f.diggCount++;
        return reply(0, "点赞成功", null);
    }

    private JsonObject comment(Req r, long uid) {
        Feed f = s.feeds.get(r.num("feed_id"));
        if (f == null) {
            return fail("分享不存在");
        }
        String content = r.str("content").trim();
        if (content.isEmpty()) {
            return fail("评论内容不能为空");
        }
        Comment c = new Comment();
        c.id = s.nextComment++;
        c.feedId = f.feedId;
        c.uid = uid;
        c.toUid = r.num("to_uid") != 0 ? r.num("to_uid") : f.uid;
        c.content = content;
        c.ctime = Store.now();
        s.comments.add(c);
        f.commentCount++;
        return single(c.id, s.commentJson(c));
    }

    private JsonObject commentList(Req r, long uid) {
        Feed f = s.feeds.get(r.num("feed_id"));
        if (f == null) {
            return fail("分享不存在");
        }
        List<Comment> out = new ArrayList<>();
        for (Comment c : s.comments) {
            if (c.feedId == f.feedId) {
                out.add(0, c);
            }
        }
        return list(out, c -> c.id, s::commentJson, r);
    }

    private JsonObject affiche(Req r, long uid) {
        List<Feed> out = new ArrayList<>();
        for (Feed f : s.feeds.values()) {
            if (!s.isPost(f)) {
                out.add(0, f);
            }
        }
        return list(out, f -> f.feedId, s::feedJson, r);
    }

    // ---------------------------------------------------------------- topics

    private List<Feed> topicFeeds(String name) {
        List<Feed> out = new ArrayList<>();
        for (Feed f : posts(0)) {
            if (f.content.contains("#" + name + "#")) {
                out.add(f);
            }
        }
        return out;
    }

    private JsonObject topics(Req r, long uid) {
        final Map<Long, List<Feed>> feedsOf = new HashMap<>();
        final Map<Long, String> names = new HashMap<>();
        List<Long> ids = new ArrayList<>();
        for (Map.Entry<String, Long> e : s.topics.entrySet()) {
            List<Feed> fs = topicFeeds(e.getKey());
            if (!fs.isEmpty()) {
                feedsOf.put(e.getValue(), fs);
                names.put(e.getValue(), e.getKey());
                ids.add(e.getValue());
            }
        }
        ids.sort(Comparator.comparingInt((Long id) -> -feedsOf.get(id).size())
                .thenComparingLong(id -> -feedsOf.get(id).get(0).feedId));
        return list(ids, id -> id, id -> {
            List<Feed> fs = feedsOf.get(id);
            Feed picture = null;
            for (Feed f : fs) {
                if (picture == null && f.attach != null) {
                    picture = f;
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("topic_id", id);
            o.addProperty("topic_name", names.get(id));
            o.addProperty("pic", 0);
            o.addProperty("count", fs.size());
            o.addProperty("note", "");
            o.addProperty("status", 0);
            o.addProperty("topic_user", "");
            o.addProperty("des", fs.get(0).content);
            o.addProperty("ctime", fs.get(fs.size() - 1).publishTime);
            o.addProperty("domain", "");
            o.addProperty("outlink", "");
            for (String k : new String[] {"essence", "lock", "recommend", "recommend_time"}) {
                o.addProperty(k, 0);
            }
            o.addProperty("has_attach", picture == null ? 0 : 1);
            o.add("attach", s.attachJson(picture == null ? null : picture.attach));
            return o;
        }, r);
    }

    private JsonObject topicPosts(Req r, long uid) {
        long id = r.num("topic_id");
        for (Map.Entry<String, Long> e : s.topics.entrySet()) {
            if (e.getValue() == id) {
                return list(topicFeeds(e.getKey()), f -> f.feedId, s::feedJson, r);
            }
        }
        return fail("专题不存在");
    }

    // ---------------------------------------------------------------- rankings

    /** Last 7 days' score per pet (byPet) or per author: posts published plus diggs given to them. */
    private Map<Long, Integer> scores(boolean byPet) {
        long now = Store.now(), from = now - WEEK;
        Map<Long, Integer> score = new HashMap<>();
        for (Feed f : s.feeds.values()) {
            long key = byPet ? f.petId : f.uid;
            if (s.isPost(f) && key > 0 && f.publishTime >= from && f.publishTime <= now) {
                score.merge(key, 1, Integer::sum);
            }
        }
        for (Digg d : s.diggs) {
            Feed f = s.feeds.get(d.feedId);
            long key = f == null ? 0 : byPet ? f.petId : f.uid;
            if (key > 0 && s.isPost(f) && d.time >= from && d.time <= now) {
                score.merge(key, 1, Integer::sum);
            }
        }
        return score;
    }

    private static List<Long> ranked(final Map<Long, Integer> score, Set<Long> existing) {
        List<Long> ids = new ArrayList<>();
        for (Map.Entry<Long, Integer> e : score.entrySet()) {
            if (e.getValue() > 0 && existing.contains(e.getKey())) {
                ids.add(e.getKey());
            }
        }
        ids.sort(Comparator.comparingInt((Long id) -> -score.get(id)).thenComparingLong(id -> id));
        return ids;
    }

    private JsonObject rankPets(Req r, long uid) {
        final Map<Long, Integer> score = scores(true);
        return list(ranked(score, s.pets.keySet()), id -> id, id -> {
            Pet p = s.pets.get(id);
            JsonObject o = new JsonObject();
            o.addProperty("pet_id", id);
            o.addProperty("pet_type_name", p.petTypeName);
            o.add("pet_info", s.petJson(p));
            o.addProperty("socre", score.get(id));
            return o;
        }, r);
    }

    private JsonObject rankUsers(Req r, long uid) {
        final Map<Long, Integer> score = scores(false);
        return list(ranked(score, s.users.keySet()), id -> id, id -> {
            JsonArray pets = new JsonArray();
            for (Pet p : s.pets.values()) {
                if (p.uid == id) {
                    pets.add(s.petJson(p));
                }
            }
            JsonObject o = new JsonObject();
            o.add("user_info", s.userJson(id));
            o.add("pet_info", pets);
            o.addProperty("socre", score.get(id));
            return o;
        }, r);
    }

    // ---------------------------------------------------------------- place search

    /** GET /place/v2/search: query, location "lat,lng", radius, page_size, page_num (0-based). */
    JsonObject places(Req r) {
        JsonObject out = new JsonObject();
        double lat, lng;
        try {
            String[] parts = r.str("location").split(",");
            lat = Double.parseDouble(parts[0].trim());
            lng = Double.parseDouble(parts[1].trim());
            if (parts.length != 2 || Math.abs(lat) > 90 || Math.abs(lng) > 180) {
                throw new NumberFormatException();
            }
        } catch (RuntimeException e) {
            out.addProperty("status", 1);
            out.addProperty("message", "参数错误");
            out.addProperty("total", 0);
            out.add("results", new JsonArray());
            return out;
        }
        String query = r.str("query").trim();
        double radius = r.num("radius");
        final Map<JsonObject, Double> dist = new HashMap<>();
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject p : s.places) {
            JsonObject info = p.getAsJsonObject("detail_info");
            String tag = info != null && info.has("tag") ? info.get("tag").getAsString() : "";
            if (!(p.get("name").getAsString().contains(query) || p.get("address").getAsString().contains(query)
                    || tag.contains(query))) {
                continue;
            }
            JsonObject loc = p.getAsJsonObject("location");
            double d = distance(lat, lng, loc.get("lat").getAsDouble(), loc.get("lng").getAsDouble());
            if (radius <= 0 || d <= radius) {
                dist.put(p, d);
                hits.add(p);
            }
        }
        hits.sort(Comparator.comparingDouble(dist::get));
        long size = r.num("page_size") > 0 ? r.num("page_size") : 10;
        long from = Math.min(Integer.MAX_VALUE, Math.max(0, r.num("page_num"))) * size;
        JsonArray arr = new JsonArray();
        for (long i = from; i < Math.min(hits.size(), from + size); i++) {
            JsonObject p = hits.get((int) i).deepCopy();
            JsonObject info = p.has("detail_info") ? p.getAsJsonObject("detail_info") : new JsonObject();
            info.addProperty("distance", (int) Math.round(dist.get(hits.get((int) i))));
            p.add("detail_info", info);
            arr.add(p);
        }
        out.addProperty("status", 0);
        out.addProperty("message", "ok");
        out.addProperty("total", hits.size());
        out.add("results", arr);
        return out;
    }

    /** Great-circle distance in metres (haversine, Earth radius 6371000 m). */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
