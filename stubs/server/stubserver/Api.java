/*
 * Serves the app's HTTP endpoints from the JSON files under stubs/data, and keeps all user state
 * in memory until reset: accounts, answers, notes, favorites, wrong answers, orders, daily-test
 * submissions, shares and avatars. handle routes by host first (the CC video host, then download.,
 * software., cdn. and qid.). Other hosts are routed by path through mobileUser, then www, then
 * staticFile, and the first non-null response wins. Every non-private method except the
 * constructor is synchronized on the instance, so handlers share the maps without further locking.
 * The test calls (grantVip, markPaid, publishApk, failVideo, holdVideo, releaseVideo,
 * publishResourceVersion) change that state between requests.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import stubserver.StubServer.Req;
import stubserver.StubServer.Resp;

/**
 * The endpoints: data from stubs/data, state in memory (see StubServer for the conventions).
 */
final class Api {

    private static final String WWW = "http://www.studyhub.example";

    private final File root;
    private final Gson gson = new Gson();

    // data files
    private JsonObject news, courses, topics, misc, service;
    // state
    private final Map<String, JsonObject> accounts = new LinkedHashMap<>();
    private final Map<String, Map<String, JsonObject>> notes = new HashMap<>();
    private final Map<String, Set<String>> favorites = new HashMap<>();
    private final Map<String, Set<String>> wrongs = new HashMap<>();
    private final Map<String, List<JsonObject>> answers = new HashMap<>();
    private final Map<String, Map<String, JsonObject>> daily = new HashMap<>();
    private final Map<String, Map<String, Integer>> shares = new HashMap<>();
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private final Map<String, byte[]> avatars = new HashMap<>();
    private final Map<String, Integer> praises = new HashMap<>();
    private final Map<String, List<Map<String, String>>> posts = new HashMap<>();
    private final Map<String, String> questionChapter = new HashMap<>();
    private final Map<String, Integer> failingVideos = new HashMap<>();
    private final Map<String, CountDownLatch> heldVideos = new HashMap<>();
    private final Map<String, String> answerKey = new HashMap<>();
    private JsonObject version;
    private String resourceVersion;
    private long dayStart;

    Api(File root) {
        this.root = root;
        reset();
    }

    // ---------------------------------------------------------------- lifecycle and test calls

    synchronized void reset() {
        news = read("news.json");
        courses = read("courses.json");
        topics = read("topics.json");
        misc = read("misc.json");
        JsonObject acc = read("accounts.json");
        service = acc.getAsJsonObject("service");
        accounts.clear();
        for (JsonElement e : acc.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            accounts.put(a.get("username").getAsString(), a);
        }
        notes.clear();
        favorites.clear();
        wrongs.clear();
        answers.clear();
        daily.clear();
        shares.clear();
        orders.clear();
        avatars.clear();
        praises.clear();
        posts.clear();
        questionChapter.clear();
        answerKey.clear();
        failingVideos.clear();
        // Each held video's latch is counted down before the state is rebuilt, so whatever waits
        // on it is let go rather than left blocked across a reset; the copy of the key set is
        // needed because releaseVideo removes from the map.
        for (String vid : new ArrayList<>(heldVideos.keySet())) releaseVideo(vid);
        for (JsonElement e : topics.getAsJsonArray("chapters")) {
            JsonObject c = e.getAsJsonObject();
            for (Map.Entry<String, JsonElement> q : c.getAsJsonObject("questions").entrySet()) {
                questionChapter.put(q.getKey(), c.get("id").getAsString());
                answerKey.put(q.getKey(), str(q.getValue().getAsJsonObject(), "rightAnswer"));
            }
        }
        version = misc.getAsJsonObject("version").deepCopy();
        resourceVersion = null;
        // dayStart is local midnight on the day of the last reset. Every daily-test window is
        // derived from it, so the windows do not move when the clock passes midnight; they move
        // only at the next reset.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        dayStart = cal.getTimeInMillis();
    }

    synchronized void grantVip(String username) {
        JsonObject a = accounts.get(username);
        if (a != null) a.addProperty("VIPLevel", "9");
    }

    synchronized boolean markPaid(String orderId) {
        JsonObject o = orders.get(orderId);
        if (o == null) return false;
        o.addProperty("paid", true);
        o.addProperty("status", 1);
        if ("vip".equals(str(o, "kind"))) grantVip(str(o, "username"));
        return true;
    }

    synchronized void publishApk(int versionCode, String versionName, int updateType) {
        version.addProperty("apkVersionCode", versionCode);
        version.addProperty("apkVersion", versionName);
        version.addProperty("apkVersionType", updateType);
    }

    synchronized void failVideo(String videoId, int times) {
        failingVideos.put(videoId, times);
    }

    synchronized void holdVideo(String videoId) {
        heldVideos.put(videoId, new CountDownLatch(1));
    }

    synchronized void releaseVideo(String videoId) {
        CountDownLatch hold = heldVideos.remove(videoId);
        if (hold != null) hold.countDown();
    }

    synchronized void publishResourceVersion(String dbVersion) {
        resourceVersion = dbVersion;
    }

    synchronized List<Map<String, String>> posts(String path) {
        return StubServer.copy(posts.get(path));
    }

    synchronized List<String> orderIds() {
        return new ArrayList<>(orders.keySet());
    }

    private JsonObject read(String name) {
        try {
            String s = new String(Files.readAllBytes(new File(root, "stubs/data/" + name).toPath()), StandardCharsets.UTF_8);
            return JsonParser.parseString(s).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("stub data " + name, e);
        }
    }

    // ---------------------------------------------------------------- dispatch

    synchronized Resp handle(Req r) throws IOException {
        if (r.post()) {
            // The parameters of every POST are recorded under its path before routing, so
            // posts(path) shows them even when no route answers the request.
            posts.computeIfAbsent(r.path, k -> new ArrayList<>()).add(r.params());
        }
        String host = r.host;
        if (host.contains("bokecc")) return cc(r);
        if (host.startsWith("download.")) return download(r);
        if (host.startsWith("software.")) return software(r);
        if (host.startsWith("cdn.") && r.path.endsWith("MapClass2.json")) return json(misc.get("map"));
        if (host.startsWith("qid.")) return html("题目分享", "来自中级房地产经济师题库的分享：" + r.path);
        Resp resp = mobileUser(r);
        if (resp == null) resp = www(r);
        if (resp == null) resp = staticFile(r);
        return resp;
    }

    private static Matcher m(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    // ---------------------------------------------------------------- mobile.* /mobileUser/*

    private Resp mobileUser(Req r) {
        Matcher mm = m("/mobileUser/(\\w+)\\.do", r.path);
        if (mm == null) return null;
        String user = r.p("username");
        switch (mm.group(1)) {
            case "login":
                return login(r);
            case "register":
                return register(r);
            case "version":
                return json(version);
            case "submitAdvice":
                if (r.p("advice").isEmpty()) return code200("500", "内容不能为空");
                return code200("200", "提交成功");
            case "userDatas": {
                JsonObject o = code200obj("200", null);
                o.addProperty("favorites", join(set(favorites, user), ","));
                o.addProperty("wrongs", join(set(wrongs, user), ","));
                return json(o);
            }
            case "favoriteList": {
                JsonObject o = code200obj("200", null);
                o.addProperty("favorites", join(set(favorites, user), ","));
                o.add("list", gson.toJsonTree(new ArrayList<>(set(favorites, user))));
                return json(o);
            }
            case "rankingDatas": {
                JsonObject o = code200obj("200", null);
                o.addProperty("favorites", ranking(favorites, "favorites"));
                o.addProperty("wrongs", ranking(wrongs, "wrongs"));
                return json(o);
            }
            case "submitMyFavoriteOption":
                set(favorites, user).addAll(ids(r.p("optionInfo")));
                return code200("200", "收藏成功");
            case "deleteMyFavoriteOption":
                set(favorites, user).removeAll(ids(r.p("optionInfo")));
                return code200("200", "删除成功");
            case "deleteMyWrongOption":
                set(wrongs, user).removeAll(ids(r.p("optionInfo")));
                return code200("200", "删除成功");
            default:
                return null;
        }
    }

    private Resp login(Req r) {
        JsonObject a = accounts.get(r.p("username"));
        if (a == null || !passwordMatches(str(a, "password"), r.p("password"))) {
            return code200("401", "用户名或密码错误");
        }
        JsonObject o = userJson(a);
        o.addProperty("code", "200");
        o.addProperty("msg", "登录成功");
        return json(o);
    }

    private Resp register(Req r) {
        String user = r.p("username");
        String password = r.p("password");
        if (user.isEmpty() || password.isEmpty()) return code200("400", "手机号和密码不能为空");
        if (accounts.containsKey(user)) return code200("409", "该手机号已注册");
        JsonObject a = new JsonObject();
        a.addProperty("username", user);
        a.addProperty("password", password);
        a.addProperty("name", r.p("name").isEmpty() ? user : r.p("name"));
        a.addProperty("gender", 1);
        a.addProperty("qq", "");
        a.addProperty("integral", 0);
        a.addProperty("info", "");
        a.addProperty("img", "");
        a.addProperty("VIPLevel", "0");
        accounts.put(user, a);
        JsonObject o = userJson(a);
        o.addProperty("code", "200");
        o.addProperty("msg", "注册成功");
        return json(o);
    }

    /** Plain, or the app's 16-hex MD5, or a full MD5 of the stored password. */
    private static boolean passwordMatches(String stored, String given) {
        // An empty password is always rejected, even when the stored one is empty. For a stored
        // "abc", the check accepts "abc", the full 32-hex MD5 of "abc" in either case, or that
        // MD5's first 16 hex characters.
        if (given.isEmpty()) return false;
        if (given.equals(stored)) return true;
        String md5 = md5(stored);
        return given.equalsIgnoreCase(md5) || given.equalsIgnoreCase(md5.substring(0, 16));
    }

    /** The account as UserInfo.parseData reads it (no password). */
    private JsonObject userJson(JsonObject a) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        for (String k : new String[]{"username", "name", "gender", "qq", "integral", "info", "VIPLevel"}) {
            if (a.has(k)) o.add(k, a.get(k));
        }
        String user = str(a, "username");
        o.addProperty("img", avatars.containsKey(user) ? avatarUrl(user) : str(a, "img"));
        // The key is a hash of the username alone, so it is the same at every login and for every
        // client.
        o.addProperty("key", md5("key:" + user).substring(0, 16));
        o.addProperty("cs", str(service, "cs"));
        o.addProperty("phone", str(service, "phone"));
        return o;
    }

    private String ranking(Map<String, Set<String>> byUser, String seedKey) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        String[] seed = str(topics.getAsJsonObject("ranking"), seedKey).split(",");
        // Seed ids get falling weights: with seed "5,7", id 5 counts 2 and id 7 counts 1.
        for (int i = 0; i < seed.length; i++) counts.put(seed[i], seed.length - i);
        // Each user holding an id adds seed.length+1, so any held id outranks every seed-only id.
        // With seed "5,7", one user holding 7 gives 7 a count of 1+3=4, and the result is
        // "7#5#@@". List.sort is stable, so ties keep seed order.
        for (Set<String> s : byUser.values()) for (String id : s) counts.merge(id, seed.length + 1, Integer::sum);
        List<Map.Entry<String, Integer>> list = new ArrayList<>(counts.entrySet());
        list.sort((x, y) -> y.getValue() - x.getValue());
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Integer> e : list) sb.append(e.getKey()).append('#');
        return sb.append("@@").toString();
    }

    // ---------------------------------------------------------------- www.* and the other hosts

    private Resp www(Req r) throws IOException {
        String path = r.path;
        Matcher mm;
        // logs, avatars, members
        if (path.equals("/applog/logs.do")) return ok(null);
        if (path.equals("/member/uploadAvatar.do")) return uploadAvatar(r);
        if (path.equals("/member/getImgPath.jspx")) {
            JsonObject o = ok();
            String user = r.p("username");
            o.addProperty("url", avatars.containsKey(user) ? avatarUrl(user) : "");
            return json(o);
        }
        if ((mm = m("/member/avatar/(.+)\\.png", path)) != null) {
            byte[] b = avatars.get(mm.group(1));
            return b == null ? null : Resp.bytes("image/png", b);
        }
        if (path.equals("/member/modifyInformation.do")) return modifyInformation(r);
        // question answers, notes, statistics
        if (path.equals("/webq/synans.do")) return syncAnswers(r);
        if (path.equals("/webq/resetans.do")) return resetAnswers(r);
        if (path.equals("/webq/targetans.jspx")) return userAnswers(r.p("username"), first(r.p("charpterId"), r.p("chapterId")), r.p("kstype"));
        if (path.equals("/note/questions.do")) {
            if (!r.post()) return html("在线答疑", "在线答疑：提交你的问题，老师将尽快解答。");
            return questionStats(ids(r.p("ids")));
        }
        if ((mm = m("/note/user/([^/]+)\\.do", path)) != null) return r.post() ? putNotes(mm.group(1), r) : getNotes(mm.group(1), r);
        if ((mm = m("/note/question/(\\d+)/praise\\.do", path)) != null) {
            JsonObject o = ok();
            o.addProperty("praise", praises.merge(mm.group(1), 1, Integer::sum));
            return json(o);
        }
        if ((mm = m("/note/question/(\\d+)\\.do", path)) != null) return questionNotes(Collections.singleton(mm.group(1)));
        if ((mm = m("/note/charpter/(\\d+)\\.do", path)) != null) {
            // ChaperInfoNew of the chapter (of all questions when the id is a product id)
            Set<String> qs = chapterQuestions(mm.group(1));
            return questionStats(qs.isEmpty() ? answerKey.keySet() : qs);
        }
        if ((mm = m("/feed/question/([^/]+)\\.do", path)) != null) return feed("feed-q" + mm.group(1));
        if ((mm = m("/qinfomation/feed/([^/]+)\\.do", path)) != null) return feed("feed-news-" + mm.group(1));
        if ((mm = m("/chapter/([^/]+)\\.do", path)) != null) {
            Set<String> qs = chapterQuestions(mm.group(1));
            return questionStats(qs.isEmpty() ? answerKey.keySet() : qs);
        }
        if (path.contains("questionIds") || path.contains("chapterIds")) {
            return chapterQuestionIds(first(r.p("chapterId"), r.p("charpterId"), lastNumber(path)));
        }
        if ((mm = m("/catalog/([^/]+)\\.do", path)) != null) return catalog();
        if ((mm = m("/vedio/(\\d+)\\.do", path)) != null) return chapterVideos(mm.group(1), r.p("username"));
        // news
        if ((mm = m("/qinfomation/([^/]+)/search\\.do", path)) != null) return searchNews(r);
        if ((mm = m("/qinfomation/([^/]+)/channel/([^/]+)\\.do", path)) != null) return channelNews(mm.group(2), pageNo(r));
        if ((mm = m("/qinfomation/([^/]+)/content/([^/]+)\\.do", path)) != null) return newsDetail(mm.group(2));
        if ((mm = m("/qinfomation/([^/]+)/remind\\.do", path)) != null) {
            JsonObject o = ok();
            o.add("list", news.get("remind"));
            o.add("notes", news.get("remind"));
            return json(o);
        }
        if ((mm = m("/qinfomation/([^/.]+)\\.do", path)) != null) return newsHome(pageNo(r));
        if ((mm = m("/news/(\\d+)\\.html", path)) != null) return newsPage(mm.group(1));
        // courses, prices, orders
        if (path.equals("/xtk/pricesAndAds.do")) return homePage(r.p("username"));
        if ((mm = m("/xtk/prices/([^/]+)/ok\\.do", path)) != null) return createOrder(mm.group(1), r);
        if ((mm = m("/xtk/prices/([^/]+)\\.do", path)) != null) return videoDetail(mm.group(1), r.p("username"));
        if (path.equals("/xtk/price.do")) return priceList(arr(courses, "vipPrices"));
        if ((mm = m("/xtk/([^/]+)/prices\\.do", path)) != null) {
            JsonArray all = arr(courses, "prices").deepCopy();
            all.addAll(arr(courses, "vipPrices"));
            return priceList(all);
        }
        if (path.equals("/xtk/pricead.do")) {
            JsonObject o = ok();
            JsonObject a = accounts.get(r.p("username"));
            boolean vip = a != null && "9".equals(str(a, "VIPLevel"));
            o.addProperty("show", !vip);
            o.addProperty("url", WWW + "/xtk/pricead.html");
            o.addProperty("title", "开通VIP题库");
            return json(o);
        }
        if (path.equals("/xtk/coursewares.do")) return courseware();
        if (path.equals("/xtk/books.do")) return stuffOrders(r.p("username"));
        if (path.equals("/getAd.jspx")) {
            JsonObject o = ok();
            o.addProperty("basepath", str(courses, "basepath"));
            o.add("list", courses.get("banners"));
            return json(o);
        }
        // daily tests and papers
        if ((mm = m("/testpapter/([^/]+)/([^/]+)\\.do", path)) != null) return extractTest(first(r.p("chapterId"), "1"));
        if ((mm = m("/testpaper/([^/]+)/over\\.do", path)) != null) return papersOver(r.p("username"), pageNo(r));
        if ((mm = m("/testpaper/([^/]+)/wrongs\\.do", path)) != null) return dailyWrongs(r.p("username"));
        if ((mm = m("/testpaper/([^/]+)/(\\d+)\\.do", path)) != null) {
            return r.post() ? submitDaily(mm.group(2), r) : dailyTestInfo(mm.group(2), r.p("username"));
        }
        if ((mm = m("/testpaper/([^/]+)/([^/]+)\\.do", path)) != null) return dailyTestInfo(currentTestId(), r.p("username"));
        if ((mm = m("/testpaper/([^/.]+)\\.do", path)) != null) return paperList(r.p("username"), pageNo(r));
        // users: push registration, share counts, unbind, user info
        if ((mm = m("/user/([^/]+)/([^/]+)/unbind\\.do", path)) != null) return ok(null);
        if ((mm = m("/user/([^/]+)/([^/]+)\\.do", path)) != null) {
            if (mm.group(2).toLowerCase().contains("share")) return share(r, mm.group(1));
            return ok(null);
        }
        if ((mm = m("/user/([^/]+)\\.do", path)) != null) {
            if (r.post()) return ok(null);
            JsonObject a = accounts.get(mm.group(1));
            if (a == null) return json(code(0, "用户不存在"));
            return json(userJson(a));
        }
        if (path.contains("share") && (path.endsWith(".do") || path.endsWith(".jspx"))) return share(r, "");
        return null;
    }

    // ---- members

    private Resp uploadAvatar(Req r) {
        String user = r.p("username");
        String data = r.p("imageStr");
        if (user.isEmpty() || data.isEmpty()) return json(code(0, "上传失败"));
        try {
            avatars.put(user, Base64.getMimeDecoder().decode(data));
        } catch (IllegalArgumentException e) {
            return json(code(0, "图片格式错误"));
        }
        JsonObject a = accounts.get(user);
        if (a != null) a.addProperty("img", avatarUrl(user));
        JsonObject o = ok();
        o.addProperty("url", avatarUrl(user));
        return json(o);
    }

    private static String avatarUrl(String user) {
        return WWW + "/member/avatar/" + user + ".png";
    }

    private Resp modifyInformation(Req r) {
        JsonObject a = accounts.get(r.p("username"));
        if (a == null) return json(code(0, "用户不存在"));
        for (String k : new String[]{"name", "qq", "info"}) {
            if (r.form.containsKey(k)) a.addProperty(k, r.form.get(k));
        }
        if (r.form.containsKey("nickName")) a.addProperty("name", r.form.get("nickName"));
        if (r.form.containsKey("gender")) a.addProperty("gender", toInt(r.form.get("gender"), 1));
        return json(userJson(a));
    }

    // ---- answers

    private Resp syncAnswers(Req r) {
        String user = r.p("username");
        JsonElement parsed = parse(r.p("answers"));
        if (parsed == null || !parsed.isJsonArray()) return json(ret("false"));
        List<JsonObject> mine = answers.computeIfAbsent(user, k -> new ArrayList<>());
        for (JsonElement e : parsed.getAsJsonArray()) {
            if (!e.isJsonObject()) continue;
            JsonObject a = normalizeAnswer(e.getAsJsonObject());
            if (a == null) continue;
            mine.removeIf(x -> str(x, "questionId").equals(str(a, "questionId"))
                    && str(x, "questionBId").equals(str(a, "questionBId")) && str(x, "kstype").equals(str(a, "kstype")));
            mine.add(a);
            String q = str(a, "questionId");
            String key = answerKey.get(q);
            if (key != null && !str(a, "ansow").isEmpty() && !key.equalsIgnoreCase(str(a, "ansow"))) {
                set(wrongs, user).add(q);
            }
        }
        return json(ret("true"));
    }

    /** One answer record in the AnswerBean form, whatever names the app's record used. */
    private JsonObject normalizeAnswer(JsonObject in) {
        String q = first(str(in, "questionId"), str(in, "questionID"), str(in, "testId"), str(in, "testid"), str(in, "TestID"));
        if (q.isEmpty()) return null;
        JsonObject a = new JsonObject();
        a.addProperty("questionId", q);
        a.addProperty("questionBId", first(str(in, "questionBId"), str(in, "subquestionId"), str(in, "subQuestionId"), "0"));
        a.addProperty("ansow", first(str(in, "ansow"), str(in, "userAnswer"), str(in, "answer")));
        a.addProperty("kstype", first(str(in, "kstype"), str(in, "topicMode"), str(in, "mode"), "1"));
        String chapter = first(str(in, "charpterId"), str(in, "chapterId"), str(in, "zoneId"), questionChapter.get(q));
        a.addProperty("charpterId", chapter);
        return a;
    }

    private Resp resetAnswers(Req r) {
        List<JsonObject> mine = answers.get(r.p("username"));
        String chapter = first(r.p("charpterId"), r.p("chapterId"));
        String kstype = r.p("kstype");
        if (mine != null) {
            mine.removeIf(a -> (chapter.isEmpty() || chapter.equals(str(a, "charpterId")))
                    && (kstype.isEmpty() || kstype.equals(str(a, "kstype"))));
        }
        return ok(null);
    }

    private Resp userAnswers(String user, String chapter, String kstype) {
        JsonArray out = new JsonArray();
        for (JsonObject a : answers.getOrDefault(user, Collections.emptyList())) {
            if (!chapter.isEmpty() && !chapter.equals(str(a, "charpterId"))) continue;
            if (!kstype.isEmpty() && !kstype.equals(str(a, "kstype"))) continue;
            JsonObject b = a.deepCopy();
            b.remove("charpterId");
            out.add(b);
        }
        return json(out);
    }

    /** ChaperInfoNew: per-question statistics, counted from what the users posted. */
    private Resp questionStats(Iterable<String> ids) {
        JsonArray list = new JsonArray();
        for (String q : ids) {
            JsonObject s = new JsonObject();
            s.addProperty("questionId", q);
            // Most figures are made up from the id's hash and only topped up by real data. For id
            // "12" the hash is 1569, so dos is 100+369=469 plus the posted answers, and wrongs is
            // 469*29/100=136 plus the users holding it as wrong. favorites is 9 plus the users
            // holding it, and difficulty is 1+4*136/470≈2.16, capped at 5.
            int seed = Math.abs(q.hashCode());
            int dos = 100 + seed % 400;
            int wrongCount = dos * (10 + seed % 50) / 100 + count(wrongs, q);
            s.addProperty("dos", dos + countAnswers(q));
            s.addProperty("wrongs", wrongCount);
            s.addProperty("favorites", seed % 30 + count(favorites, q));
            int noteCount = 0;
            // Only notes with status 1 are counted; notes deleted through putNotes stay stored
            // with status 0.
            for (Map<String, JsonObject> n : notes.values()) if (n.containsKey(q) && intOf(n.get(q), "status") == 1) noteCount++;
            s.addProperty("notes", noteCount);
            s.addProperty("difficulty", Math.min(5f, 1f + 4f * wrongCount / (float) (dos + 1)));
            s.addProperty("feedId", "feed-q" + q);
            list.add(s);
        }
        JsonObject o = ok();
        o.add("list", list);
        return json(o);
    }

    private int countAnswers(String q) {
        int n = 0;
        for (List<JsonObject> l : answers.values()) for (JsonObject a : l) if (q.equals(str(a, "questionId"))) n++;
        return n;
    }

    private static int count(Map<String, Set<String>> byUser, String q) {
        int n = 0;
        for (Set<String> s : byUser.values()) if (s.contains(q)) n++;
        return n;
    }

    private Set<String> chapterQuestions(String chapterId) {
        Set<String> out = new LinkedHashSet<>();
        for (JsonElement e : topics.getAsJsonArray("chapters")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("id").getAsString().equals(chapterId)) out.addAll(c.getAsJsonObject("questions").keySet());
        }
        return out;
    }

    /** The chapter's question ids in order, comma separated (the app caches them). */
    private Resp chapterQuestionIds(String chapterId) {
        return Resp.text(200, "text/plain", join(chapterQuestions(chapterId), ","));
    }

    private Resp catalog() {
        JsonArray list = new JsonArray();
        for (JsonElement e : topics.getAsJsonArray("chapters")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.add("id", c.get("id"));
            o.add("name", c.get("name"));
            o.addProperty("count", c.getAsJsonObject("questions").size());
            list.add(o);
        }
        JsonObject o = ok();
        o.add("list", list);
        return json(o);
    }

    // ---- notes

    private Resp getNotes(String user, Req r) {
        long since = toLong(r.p("time"), 0);
        JsonArray list = new JsonArray();
        for (JsonObject n : notes.getOrDefault(user, Collections.emptyMap()).values()) {
            if (toLong(str(n, "time"), 0) > since) list.add(n);
        }
        JsonObject o = ok();
        o.add("list", list);
        return json(o);
    }

    /** Notes as UserDataSyncUtil builds them: a JSON array (or object with a list) of note records. */
    private Resp putNotes(String user, Req r) {
        JsonElement parsed = parse(first(r.p("notes"), r.p("data")));
        JsonArray arr = parsed == null ? null
                : parsed.isJsonArray() ? parsed.getAsJsonArray()
                : parsed.isJsonObject() && parsed.getAsJsonObject().has("list") ? parsed.getAsJsonObject().getAsJsonArray("list") : null;
        if (arr == null) return json(code(0, "数据格式错误"));
        long now = System.currentTimeMillis();
        Map<String, JsonObject> mine = notes.computeIfAbsent(user, k -> new LinkedHashMap<>());
        for (JsonElement e : arr) {
            if (!e.isJsonObject()) continue;
            JsonObject in = e.getAsJsonObject();
            String q = first(str(in, "testid"), str(in, "testId"), str(in, "TestID"), str(in, "questionID"), str(in, "questionId"));
            if (q.isEmpty()) continue;
            String content = first(str(in, "content"), str(in, "testnote"), str(in, "note"));
            String status = first(str(in, "status"), content.isEmpty() ? "0" : "1");
            // A note is marked deleted when its status is "0" or "false", or its action is
            // "delete". It is kept with status 0 rather than removed, so getNotes still returns it
            // to clients syncing since an earlier time.
            boolean deleted = "0".equals(status) || "false".equals(status) || "delete".equalsIgnoreCase(first(str(in, "action"), ""));
            JsonObject n = new JsonObject();
            n.addProperty("questionID", q);
            n.addProperty("content", content);
            n.addProperty("favorite", toInt(first(str(in, "favoritenum"), str(in, "favorite"), "0"), 0));
            n.addProperty("time", String.valueOf(now));
            n.addProperty("status", deleted ? 0 : 1);
            mine.put(q, n);
        }
        JsonObject o = ok();
        o.addProperty("time", String.valueOf(now));
        return json(o);
    }

    /** Everyone's notes on these questions (newest first). */
    private Resp questionNotes(Set<String> qs) {
        List<JsonObject> list = new ArrayList<>();
        for (Map.Entry<String, Map<String, JsonObject>> u : notes.entrySet()) {
            for (JsonObject n : u.getValue().values()) {
                if (!qs.contains(str(n, "questionID")) || intOf(n, "status") != 1) continue;
                JsonObject o = n.deepCopy();
                o.addProperty("username", u.getKey());
                JsonObject a = accounts.get(u.getKey());
                o.addProperty("name", a == null ? u.getKey() : str(a, "name"));
                o.addProperty("praise", praises.getOrDefault(str(n, "questionID"), 0));
                list.add(o);
            }
        }
        list.sort((x, y) -> Long.compare(toLong(str(y, "time"), 0), toLong(str(x, "time"), 0)));
        JsonObject o = ok();
        o.add("list", gson.toJsonTree(list));
        return json(o);
    }

    private Resp feed(String id) {
        JsonObject o = ok();
        o.addProperty("feedId", id);
        return json(o);
    }

    // ---- news

    private JsonObject newsItem(JsonObject item) {
        JsonObject o = item.deepCopy();
        o.addProperty("url", "/news/" + str(item, "id") + ".html");
        o.addProperty("feedId", "feed-news-" + str(item, "id"));
        o.addProperty("comments", 0);
        return o;
    }

    private List<JsonObject> newsWhere(String channelId, String keyword) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : news.getAsJsonArray("items")) {
            JsonObject it = e.getAsJsonObject();
            if (!channelId.isEmpty() && !channelId.equals(str(it, "channelId"))) continue;
            if (!keyword.isEmpty() && !(str(it, "title").contains(keyword) || str(it, "description").contains(keyword))) continue;
            out.add(newsItem(it));
        }
        out.sort((x, y) -> str(y, "pdate").compareTo(str(x, "pdate")));
        return out;
    }

    private JsonArray page(List<JsonObject> all, int pageNo) {
        int size = news.get("pageSize").getAsInt();
        JsonArray out = new JsonArray();
        // Page numbers start at 1. With a pageSize of 10, page 2 covers indexes 10 to 19, cut
        // short at the list's end; the i >= 0 check skips negative indexes if pageNo is ever 0.
        for (int i = (pageNo - 1) * size; i < Math.min(all.size(), pageNo * size); i++) {
            if (i >= 0) out.add(all.get(i));
        }
        return out;
    }

    private Resp newsHome(int pageNo) {
        JsonObject o = ok();
        o.addProperty("basepath", str(news, "basepath"));
        JsonArray headline = new JsonArray();
        for (JsonElement id : news.getAsJsonArray("headline")) {
            JsonObject it = findNews(id.getAsString());
            if (it != null) headline.add(it);
        }
        o.add("headline", headline);
        o.add("channels", news.get("channels"));
        o.add("list", page(newsWhere("", ""), pageNo));
        return json(o);
    }

    private JsonObject findNews(String id) {
        for (JsonElement e : news.getAsJsonArray("items")) {
            if (str(e.getAsJsonObject(), "id").equals(id)) return newsItem(e.getAsJsonObject());
        }
        return null;
    }

    private Resp channelNews(String channelId, int pageNo) {
        JsonObject o = ok();
        o.addProperty("basepath", str(news, "basepath"));
        o.add("list", page(newsWhere(channelId, ""), pageNo));
        return json(o);
    }

    private Resp searchNews(Req r) {
        String keyword = r.p("keyword").trim();
        JsonObject o = ok();
        o.addProperty("basepath", str(news, "basepath"));
        o.add("list", keyword.isEmpty() ? new JsonArray() : page(newsWhere(r.p("channelId"), keyword), pageNo(r)));
        return json(o);
    }

    /** NewsDetailBean: the article's address and the ad shown under it (its own in "ads", else "ad"): a banner or a course. */
    private Resp newsDetail(String id) {
        JsonObject item = findNews(id);
        if (item == null) return json(code(0, "内容不存在"));
        JsonObject o = ok();
        o.addProperty("basepath", str(news, "basepath"));
        o.add("content", item);
        JsonObject ads = news.getAsJsonObject("ads");
        JsonObject ad = ads.has(id) ? ads.getAsJsonObject(id) : news.getAsJsonObject("ad");
        o.addProperty("adtype", str(ad, "adtype"));
        JsonObject info = ad.has("bannerId") ? findBanner(str(ad, "bannerId")) : findPrice(str(ad, "courseId"));
        if (info != null) o.add("adInfo", info);
        return json(o);
    }

    private Resp newsPage(String id) {
        JsonObject item = findNews(id);
        if (item == null) return null;
        return html(str(item, "title"), str(item, "pdate") + "\n" + str(item, "description"));
    }

    // ---- courses, prices, orders

    private JsonObject findBanner(String id) {
        for (JsonElement e : arr(courses, "banners")) {
            if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject().deepCopy();
        }
        return null;
    }

    private JsonObject findPrice(String id) {
        for (String list : new String[]{"prices", "books", "vipPrices"}) {
            for (JsonElement e : arr(courses, list)) {
                if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject().deepCopy();
            }
        }
        JsonObject ware = courses.getAsJsonObject("courseware");
        if (str(ware, "id").equals(id)) {
            JsonObject o = new JsonObject();
            o.add("id", ware.get("id"));
            o.add("name", ware.get("name"));
            o.add("price", ware.get("price"));
            o.addProperty("discount", 100);
            return o;
        }
        return null;
    }

    private boolean bought(String user, String priceId) {
        for (JsonObject o : orders.values()) {
            if (str(o, "username").equals(user) && str(o, "priceId").equals(priceId) && o.get("paid").getAsBoolean()) return true;
        }
        return false;
    }

    /**
     * VideoHomePageBean: the user's bought courses (vips), courses and books to buy, the launcher ad;
     * each price's goumai (from stubs/data) says whether it may be bought in the app.
     */
    private Resp homePage(String user) {
        JsonObject o = ok();
        o.addProperty("basepath", str(courses, "basepath"));
        o.add("product", courses.get("product"));
        JsonArray vips = new JsonArray();
        JsonArray prices = new JsonArray();
        for (JsonElement e : arr(courses, "prices")) {
            JsonObject p = e.getAsJsonObject();
            if (bought(user, str(p, "id"))) {
                JsonObject v = new JsonObject();
                v.add("price", p);
                JsonArray catalogs = new JsonArray();
                JsonObject detail = courses.getAsJsonObject("details").getAsJsonObject(str(p, "id"));
                if (detail != null) {
                    for (JsonElement c : detail.getAsJsonArray("videos")) {
                        JsonObject cat = new JsonObject();
                        cat.add("parentId", c.getAsJsonObject().get("parentId"));
                        cat.add("parentName", c.getAsJsonObject().get("parentName"));
                        catalogs.add(cat);
                    }
                }
                v.add("catalogs", catalogs);
                vips.add(v);
            } else {
                prices.add(p);
            }
        }
        o.add("vips", vips);
        o.add("prices", prices);
        o.add("books", arr(courses, "books"));
        o.add("banners", courses.get("banners"));
        return json(o);
    }

    /** VideoDetail of a course or book; its videos may be downloaded (role 1) once it is bought. */
    private Resp videoDetail(String id, String user) {
        JsonObject price = findPrice(id);
        if (price == null) return json(code(0, "课程不存在"));
        boolean vip = bought(user, id);
        JsonObject o = ok();
        o.addProperty("basepath", str(courses, "basepath"));
        o.addProperty("vip", vip);
        o.add("detail", price);
        JsonObject d = courses.getAsJsonObject("details").getAsJsonObject(id);
        if (d != null) {
            o.add("course", d.get("course"));
            o.add("teachers", d.get("teachers"));
            JsonArray videos = d.getAsJsonArray("videos").deepCopy();
            for (JsonElement cat : videos) {
                for (JsonElement ch : cat.getAsJsonObject().getAsJsonArray("chapters")) {
                    for (JsonElement v : ch.getAsJsonObject().getAsJsonArray("videos")) {
                        v.getAsJsonObject().addProperty("role", vip ? 1 : 0);
                    }
                }
            }
            o.add("videos", videos);
        }
        return json(o);
    }

    private Resp chapterVideos(String chapterId, String user) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonElement> d : courses.getAsJsonObject("details").entrySet()) {
            boolean vip = bought(user, d.getKey());
            for (JsonElement cat : d.getValue().getAsJsonObject().getAsJsonArray("videos")) {
                for (JsonElement ch : cat.getAsJsonObject().getAsJsonArray("chapters")) {
                    if (!str(ch.getAsJsonObject(), "charpterId").equals(chapterId)) continue;
                    for (JsonElement v : ch.getAsJsonObject().getAsJsonArray("videos")) {
                        JsonObject x = v.getAsJsonObject().deepCopy();
                        x.addProperty("role", vip ? 1 : 0);
                        list.add(x);
                    }
                }
            }
        }
        JsonObject o = ok();
        o.add("list", list);
        return json(o);
    }

    private Resp priceList(JsonArray list) {
        JsonObject o = ok();
        o.addProperty("basepath", str(courses, "basepath"));
        o.add("list", list);
        return json(o);
    }

    /**
     * An order for one course, book, courseware or VIP package: total = price x discount% minus
     * the coins used; unpaid until a test calls markPaid.
     */
    private Resp createOrder(String priceId, Req r) {
        String user = r.p("username");
        JsonObject price = findPrice(priceId);
        if (price == null) return json(code(0, "商品不存在"));
        if (user.isEmpty() || !accounts.containsKey(user)) return json(code(0, "请先登录"));
        double unit = price.get("price").getAsDouble();
        int discount = price.has("discount") ? price.get("discount").getAsInt() : 100;
        if (discount <= 0) discount = 100;
        int count = Math.max(1, toInt(first(r.p("count"), r.p("num"), "1"), 1));
        double coins = toDouble(first(r.p("coin"), r.p("coins"), r.p("integral"), "0"));
        // Discount is a percentage, so unit*count*discount is in hundredths. For example, price
        // 100, count 1, discount 80 and 10 coins give (8000-1000)/100 = 70.0. The total never goes
        // below 0.
        double total = Math.max(0, Math.round(unit * count * discount - coins * 100) / 100.0);
        // Order ids run SO100001, SO100002 and so on, from the number of orders held; orders are
        // never removed except by reset, so ids do not repeat before then.
        String id = "SO" + (100001 + orders.size());
        JsonObject o = new JsonObject();
        o.addProperty("orderId", id);
        o.addProperty("username", user);
        o.addProperty("priceId", str(price, "id"));
        o.addProperty("productName", str(price, "name"));
        o.addProperty("price", unit);
        o.addProperty("count", count);
        o.addProperty("discount", discount);
        o.addProperty("total", total);
        o.addProperty("kind", kind(str(price, "id")));
        o.addProperty("paid", false);
        o.addProperty("status", 0);
        o.addProperty("createTime", System.currentTimeMillis());
        for (String k : new String[]{"address", "name", "phone", "mailUserName", "mailPhoneNum", "mailAddressCountry", "mailAddressStreet", "payType"}) {
            if (!r.p(k).isEmpty()) o.addProperty(k, r.p(k));
        }
        orders.put(id, o);
        JsonObject out = o.deepCopy();
        out.addProperty("code", 1);
        return json(out);
    }

    private String kind(String id) {
        for (String list : new String[]{"prices", "books", "vipPrices"}) {
            for (JsonElement e : arr(courses, list)) {
                if (str(e.getAsJsonObject(), "id").equals(id)) {
                    return list.equals("prices") ? "course" : list.equals("books") ? "book" : "vip";
                }
            }
        }
        return "courseware";
    }

    private Resp stuffOrders(String user) {
        JsonArray list = new JsonArray();
        for (JsonObject o : orders.values()) {
            String k = str(o, "kind");
            if (str(o, "username").equals(user) && (k.equals("book") || k.equals("courseware"))) list.add(o);
        }
        JsonObject o = ok();
        o.add("list", list);
        return json(o);
    }

    private Resp courseware() {
        JsonObject ware = courses.getAsJsonObject("courseware");
        JsonObject o = ok();
        o.addProperty("basepath", str(courses, "basepath"));
        o.addProperty("status", 1);
        o.add("price", ware.get("price"));
        o.add("priceId", ware.get("id"));
        o.add("adImg", ware.get("adImg"));
        o.add("list", ware.get("list"));
        return json(o);
    }

    // ---- daily tests

    private JsonObject dailyItem(JsonObject t) {
        JsonObject o = new JsonObject();
        // A test's window is the whole day daysAgo days before dayStart. For daysAgo 1, it begins
        // at dayStart-86400000 and ends at dayStart-1.
        long begin = dayStart - t.get("daysAgo").getAsLong() * 24 * 3600 * 1000L;
        o.add("testId", t.get("testId"));
        o.add("testName", t.get("testName"));
        o.add("duration", t.get("duration"));
        o.addProperty("beginTime", begin);
        o.addProperty("endTime", begin + 24 * 3600 * 1000L - 1);
        o.addProperty("numbers", t.get("questionIds").getAsString().split(",").length);
        return o;
    }

    private JsonObject findTest(String testId) {
        for (JsonElement e : topics.getAsJsonArray("dailyTests")) {
            if (str(e.getAsJsonObject(), "testId").equals(testId)) return e.getAsJsonObject();
        }
        return null;
    }

    private String currentTestId() {
        String id = "";
        long best = Long.MAX_VALUE;
        for (JsonElement e : topics.getAsJsonArray("dailyTests")) {
            long ago = e.getAsJsonObject().get("daysAgo").getAsLong();
            // The newest test not in the future wins: the smallest non-negative daysAgo. It gives
            // "" when every test has a negative daysAgo.
            if (ago >= 0 && ago < best) {
                best = ago;
                id = str(e.getAsJsonObject(), "testId");
            }
        }
        return id;
    }

    /** The daily tests, newest first, each with whether this user has handed it in. */
    private Resp paperList(String user, int pageNo) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : topics.getAsJsonArray("dailyTests")) {
            JsonObject it = dailyItem(e.getAsJsonObject());
            JsonObject sub = daily.getOrDefault(user, Collections.emptyMap()).get(str(it, "testId"));
            // Status 2 means this user handed the test in, 3 means its window has ended without a
            // submission, and 1 means it is still open.
            it.addProperty("status", sub != null ? 2 : it.get("endTime").getAsLong() < System.currentTimeMillis() ? 3 : 1);
            if (sub != null) it.add("rights", sub.get("rights"));
            all.add(it);
        }
        all.sort((x, y) -> Long.compare(y.get("beginTime").getAsLong(), x.get("beginTime").getAsLong()));
        JsonObject o = ok();
        o.addProperty("id", toLong(currentTestId(), 0));
        o.add("list", pageOf(all, pageNo, 10));
        o.add("prizes", topics.get("prizes"));
        return json(o);
    }

    private static JsonArray pageOf(List<JsonObject> all, int pageNo, int size) {
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, (pageNo - 1) * size); i < Math.min(all.size(), pageNo * size); i++) out.add(all.get(i));
        return out;
    }

    /** DailyTraningTestInfo: the test's questions and the answers this user already handed in. */
    private Resp dailyTestInfo(String testId, String user) {
        JsonObject t = findTest(testId);
        if (t == null) return json(code(0, "试卷不存在"));
        JsonObject o = dailyItem(t);
        o.addProperty("code", 1);
        o.add("userAbleQuestionIds", t.get("questionIds"));
        JsonObject sub = daily.getOrDefault(user, Collections.emptyMap()).get(testId);
        o.add("answers", sub == null ? new JsonArray() : sub.get("answers"));
        o.addProperty("submitted", sub != null);
        return json(o);
    }

    private Resp submitDaily(String testId, Req r) {
        String user = r.p("username");
        JsonObject t = findTest(testId);
        if (t == null) return json(code(0, "试卷不存在"));
        Map<String, JsonObject> mine = daily.computeIfAbsent(user, k -> new LinkedHashMap<>());
        // Only the first submission of a test is kept; a second one gets code 2 and changes
        // nothing.
        if (mine.containsKey(testId)) return json(code(2, "已经提交过本期试卷"));
        JsonElement parsed = parse(r.p("answers"));
        JsonArray given = parsed != null && parsed.isJsonArray() ? parsed.getAsJsonArray() : new JsonArray();
        List<String> qs = ids(t.get("questionIds").getAsString());
        int rights = 0;
        for (JsonElement e : given) {
            if (!e.isJsonObject()) continue;
            String q = str(e.getAsJsonObject(), "questionId");
            String ans = str(e.getAsJsonObject(), "ansow");
            String key = answerKey.get(q);
            if (qs.contains(q) && key != null && key.equalsIgnoreCase(ans)) rights++;
            else if (qs.contains(q) && !ans.isEmpty()) set(wrongs, user).add(q);
        }
        JsonObject sub = dailyItem(t);
        sub.add("answers", given);
        sub.addProperty("rights", rights);
        sub.addProperty("numbers", qs.size());
        long duration = toLong(r.p("duration"), 0);
        sub.addProperty("duration", duration);
        sub.addProperty("beginTime", toLong(r.p("beginTime"), sub.get("beginTime").getAsLong()));
        sub.addProperty("endTime", toLong(r.p("endTime"), 0));
        mine.put(testId, sub);
        JsonObject o = ok();
        o.addProperty("rights", rights);
        o.addProperty("numbers", qs.size());
        o.addProperty("ranking", ranking(testId, user));
        return json(o);
    }

    /** Place among all who handed the test in: more right answers first, then less time. */
    private int ranking(String testId, String user) {
        JsonObject me = daily.getOrDefault(user, Collections.emptyMap()).get(testId);
        if (me == null) return 0;
        int place = 1;
        for (Map<String, JsonObject> other : daily.values()) {
            JsonObject s = other.get(testId);
            if (s == null || s == me) continue;
            int cmp = s.get("rights").getAsInt() - me.get("rights").getAsInt();
            // Place starts at 1 and goes up for each other submitter with more right answers, or
            // the same number in less time; equal rights and equal time do not push this user
            // down.
            if (cmp > 0 || (cmp == 0 && s.get("duration").getAsLong() < me.get("duration").getAsLong())) place++;
        }
        return place;
    }

    private Resp papersOver(String user, int pageNo) {
        List<JsonObject> all = new ArrayList<>();
        for (Map.Entry<String, JsonObject> e : daily.getOrDefault(user, Collections.emptyMap()).entrySet()) {
            JsonObject s = e.getValue().deepCopy();
            s.remove("answers");
            s.addProperty("ranking", ranking(e.getKey(), user));
            all.add(s);
        }
        all.sort((x, y) -> Long.compare(y.get("beginTime").getAsLong(), x.get("beginTime").getAsLong()));
        JsonObject o = ok();
        o.add("list", pageOf(all, pageNo, 10));
        o.add("prizes", topics.get("prizes"));
        return json(o);
    }

    private Resp dailyWrongs(String user) {
        Set<String> ids = new LinkedHashSet<>();
        for (JsonObject s : daily.getOrDefault(user, Collections.emptyMap()).values()) {
            for (JsonElement e : s.getAsJsonArray("answers")) {
                if (!e.isJsonObject()) continue;
                String q = str(e.getAsJsonObject(), "questionId");
                String key = answerKey.get(q);
                if (key != null && !key.equalsIgnoreCase(str(e.getAsJsonObject(), "ansow"))) ids.add(q);
            }
        }
        JsonObject o = ok();
        o.addProperty("ids", join(ids, ","));
        o.add("list", gson.toJsonTree(new ArrayList<>(ids)));
        return json(o);
    }

    /** ExtractModeChapterInfoBean: a test drawn from one chapter, its questions as TopicEntity. */
    private Resp extractTest(String chapterId) {
        JsonObject qs = null;
        for (JsonElement e : topics.getAsJsonArray("chapters")) {
            if (str(e.getAsJsonObject(), "id").equals(chapterId)) qs = e.getAsJsonObject().getAsJsonObject("questions");
        }
        if (qs == null) return json(code(0, "章节不存在"));
        JsonObject o = ok();
        JsonObject test = new JsonObject();
        test.addProperty("testId", chapterId);
        JsonElement name = topics.getAsJsonObject("extractTests").get(chapterId);
        test.addProperty("testName", name == null ? "章节抽题测试" : name.getAsString());
        o.add("test", test);
        JsonArray questions = new JsonArray();
        for (Map.Entry<String, JsonElement> q : qs.entrySet()) {
            JsonObject it = q.getValue().getAsJsonObject().deepCopy();
            it.addProperty("questionId", q.getKey());
            it.addProperty("subquestionId", "0");
            it.addProperty("chapterId", chapterId);
            questions.add(it);
        }
        o.add("questions", questions);
        return json(o);
    }

    // ---- shares

    /** POST: one share of a chapter; GET: the user's share counts per chapter (TopicRoleInfo). */
    private Resp share(Req r, String pathUser) {
        // The user is the username parameter, else the path segment if it names an account, else
        // the path segment as it stands; share(r, "") with no username files counts under "".
        String user = first(r.p("username"), accounts.containsKey(pathUser) ? pathUser : "", pathUser);
        Map<String, Integer> mine = shares.computeIfAbsent(user, k -> new LinkedHashMap<>());
        if (r.post()) {
            String chapter = first(r.p("chapterId"), r.p("charpterId"));
            if (chapter.isEmpty()) return json(code(0, "缺少章节"));
            JsonObject o = ok();
            o.addProperty("scount", mine.merge(chapter, 1, Integer::sum));
            return json(o);
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Integer> e : mine.entrySet()) {
            JsonObject it = new JsonObject();
            it.addProperty("chapterId", e.getKey());
            it.addProperty("scount", e.getValue());
            list.add(it);
        }
        JsonObject o = ok();
        o.add("list", list);
        return json(o);
    }

    // ---------------------------------------------------------------- files

    private File resourceZip() {
        return new File(root, "src/main/assets/Resource.zip");
    }

    private String versionXml() throws IOException {
        String xml = null;
        File zip = resourceZip();
        if (zip.exists()) {
            try (ZipFile z = new ZipFile(zip)) {
                for (ZipEntry e : Collections.list(z.entries())) {
                    if (e.getName().endsWith("everstarversion.xml")) {
                        xml = new String(readAll(z.getInputStream(e)), StandardCharsets.UTF_8);
                    }
                }
            }
        }
        if (xml == null) xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<EverStar>\n<DBVersion value=\"1.0\"/>\n</EverStar>\n";
        if (resourceVersion != null) {
            // Only the value of the first attribute of each DBVersion tag is replaced, whatever
            // the attribute's name.
            xml = xml.replaceAll("(<DBVersion\\s+\\w+\\s*=\\s*\")[^\"]*(\")", "$1" + resourceVersion + "$2");
        }
        return xml;
    }

    /** Resource.zip as shipped in the assets, its everstarversion.xml carrying the published version. */
    private byte[] resourceZipBytes() throws IOException {
        File zip = resourceZip();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            boolean hasXml = false;
            if (zip.exists()) {
                try (ZipFile z = new ZipFile(zip)) {
                    for (ZipEntry e : Collections.list(z.entries())) {
                        out.putNextEntry(new ZipEntry(e.getName()));
                        if (e.getName().endsWith("everstarversion.xml")) {
                            // The version entry is rewritten on every download, so a version set
                            // by publishResourceVersion appears inside the zip as well as in the
                            // plain XML.
                            out.write(versionXml().getBytes(StandardCharsets.UTF_8));
                            hasXml = true;
                        } else if (!e.isDirectory()) {
                            out.write(readAll(z.getInputStream(e)));
                        }
                        out.closeEntry();
                    }
                }
            }
            if (!hasXml) {
                out.putNextEntry(new ZipEntry("everstarversion.xml"));
                out.write(versionXml().getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private Resp download(Req r) throws IOException {
        if (r.path.endsWith("/everstarversion.xml")) return Resp.text(200, "text/xml", versionXml());
        if (r.path.endsWith("/Resource.zip")) return ranged(r, "application/zip", resourceZipBytes());
        return staticFile(r);
    }

    private Resp software(Req r) {
        if (r.path.endsWith(".apk")) {
            byte[] apk = generated("apk:" + r.path, 16 * 1024);
            // Only the four bytes of a zip local-header signature are set; the rest is filler, so
            // the file is not a working package.
            apk[0] = 'P';
            apk[1] = 'K';
            apk[2] = 3;
            apk[3] = 4;
            return ranged(r, "application/vnd.android.package-archive", apk);
        }
        if (r.path.startsWith("/version/")) return json(version);
        return staticFile(r);
    }

    /**
     * CC video host: a file path (.mp4/.flv/.pcm or a download path) gets generated bytes for the
     * video id; any other request with a video id gets its info under "video".
     */
    private Resp cc(Req r) {
        String path = r.path;
        String vid = first(r.p("videoid"), r.p("videoId"), r.p("vid"), r.p("id"));
        String last = path.substring(path.lastIndexOf('/') + 1);
        String base = last.contains(".") ? last.substring(0, last.indexOf('.')) : last;
        // A request counts as a file request by its extension or because its path contains
        // "download" or "/flvs/". Without a video id parameter, the file name before its first dot
        // is used as the id.
        boolean file = path.matches(".*\\.(mp4|flv|pcm|m3u8|ts)$") || path.contains("download") || path.contains("/flvs/");
        if (path.matches(".*\\.(jpg|png)$")) return image(path);
        if (file && vid.isEmpty()) vid = base;
        // An id unknown to the course data gets null, so the request falls through to no route,
        // except under /flvs/, which serves bytes for any id.
        if (findVideo(vid) == null && !path.contains("/flvs/")) return null;
        if (file) {
            Integer failures = failingVideos.get(vid);
            // failVideo(v, 2) makes the next two file requests for v answer 503; the third one
            // gets the data.
            if (failures != null && failures > 0) {
                failingVideos.put(vid, failures - 1);
                return Resp.text(503, "text/plain", "video service busy");
            }
            int size = misc.get("videoBytes").getAsInt();
            Resp resp = ranged(r, "video/mp4", generated("video:" + vid, size));
            // A held transfer carries the video's latch until releaseVideo or reset counts it
            // down.
            resp.hold = heldVideos.get(vid);
            // not kept alive: a client that stops reading a held transfer closes it at once
            if (resp.hold != null) resp.headers.put("Connection", "close");
            return resp;
        }
        JsonObject v = new JsonObject();
        v.addProperty("id", vid);
        JsonObject item = findVideo(vid);
        v.addProperty("title", item == null ? "视频 " + vid : str(item, "title"));
        v.addProperty("desp", item == null ? "" : str(item, "teacher"));
        v.addProperty("tags", "中级房地产经济师");
        v.addProperty("category", item == null ? "" : str(item, "courseId"));
        v.addProperty("duration", item == null ? 600 : seconds(str(item, "duration")));
        v.addProperty("image", "http://" + r.host + "/image/" + vid + "-0.jpg");
        v.addProperty("imageindex", 0);
        JsonObject o = new JsonObject();
        o.add("video", v);
        return json(o);
    }

    private JsonObject findVideo(String vid) {
        for (Map.Entry<String, JsonElement> d : courses.getAsJsonObject("details").entrySet()) {
            for (JsonElement cat : d.getValue().getAsJsonObject().getAsJsonArray("videos")) {
                for (JsonElement ch : cat.getAsJsonObject().getAsJsonArray("chapters")) {
                    for (JsonElement v : ch.getAsJsonObject().getAsJsonArray("videos")) {
                        if (str(v.getAsJsonObject(), "polyvId").equals(vid)) return v.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    private static int seconds(String mmss) {
        String[] p = mmss.split(":");
        int s = 0;
        for (String x : p) s = s * 60 + toInt(x, 0);
        return s;
    }

    /** Answers a Range request (bytes=N- or N-M) with 206 and the rest of the file. */
    private static Resp ranged(Req r, String type, byte[] all) {
        Resp resp;
        // Only ranges with a start are honoured. With 16384 bytes, "bytes=100-" gives 206 with
        // "bytes 100-16383/16384". A start at or past the end gives 416. A suffix range such as
        // "bytes=-500" has an empty start and gets the whole body with 200.
        Matcher mm = r.range == null ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(r.range);
        if (mm != null && mm.find() && !mm.group(1).isEmpty()) {
            int from = Integer.parseInt(mm.group(1));
            int to = mm.group(2).isEmpty() ? all.length - 1 : Math.min(all.length - 1, Integer.parseInt(mm.group(2)));
            if (from >= all.length) {
                resp = Resp.bytes(type, new byte[0]);
                resp.status = 416;
                resp.headers.put("Content-Range", "bytes */" + all.length);
                return resp;
            }
            byte[] part = new byte[to - from + 1];
            System.arraycopy(all, from, part, 0, part.length);
            resp = Resp.bytes(type, part);
            resp.status = 206;
            resp.headers.put("Content-Range", "bytes " + from + "-" + to + "/" + all.length);
        } else {
            resp = Resp.bytes(type, all);
        }
        resp.headers.put("Accept-Ranges", "bytes");
        return resp;
    }

    /** Deterministic filler bytes for a name. */
    private static byte[] generated(String name, int size) {
        byte[] b = new byte[size];
        // The bytes come from an xorshift sequence seeded by the name's hash, so the same name
        // always yields the same bytes. This lets a resumed range line up with the bytes already
        // received.
        long x = name.hashCode() * 2654435761L + 1;
        for (int i = 0; i < size; i++) {
            x ^= x << 13;
            x ^= x >>> 7;
            x ^= x << 17;
            b[i] = (byte) x;
        }
        return b;
    }

    /** Images anywhere, simple pages, and the app's static pages. */
    private Resp staticFile(Req r) {
        String path = r.path.toLowerCase();
        if (path.matches(".*\\.(jpg|jpeg|png|gif|webp)$")) return image(path);
        if (path.endsWith(".html") || path.endsWith(".htm") || path.endsWith(".jspx") || path.endsWith("/")
                || path.startsWith("/exchange")) {
            return html("中级房地产经济师", "页面：" + r.path);
        }
        return null;
    }

    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR4nGNw6rqGFTEMLQkAsCBogfYszPAAAAAASUVORK5CYII=");

    private static Resp image(String path) {
        return Resp.bytes(path.endsWith(".png") ? "image/png" : "image/jpeg", PNG);
    }

    private static Resp html(String title, String body) {
        return Resp.text(200, "text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1><p>" + body.replace("\n", "<br>") + "</p></body></html>");
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        return o;
    }

    private Resp ok(String msg) {
        JsonObject o = ok();
        if (msg != null) o.addProperty("msg", msg);
        return json(o);
    }

    private static JsonObject code(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        if (msg != null) o.addProperty("msg", msg);
        return o;
    }

    private Resp code200(String code, String msg) {
        return json(code200obj(code, msg));
    }

    private static JsonObject code200obj(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        if (msg != null) o.addProperty("msg", msg);
        return o;
    }

    private static JsonObject ret(String v) {
        JsonObject o = new JsonObject();
        o.addProperty("ret", v);
        return o;
    }

    private Resp json(JsonElement e) {
        return Resp.text(200, "application/json", gson.toJson(e));
    }

    private static JsonArray arr(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) return "";
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int intOf(JsonObject o, String key) {
        return toInt(str(o, key), 0);
    }

    private static String first(String... values) {
        for (String v : values) if (v != null && !v.isEmpty()) return v;
        return "";
    }

    private static int toInt(String s, int dflt) {
        try {
            // The value is parsed as a double and truncated toward zero, so "3.9" gives 3. Blank
            // or non-numeric text gives the default.
            return (int) Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    private static long toLong(String s, long dflt) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    private static double toDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String lastNumber(String path) {
        // The lookahead takes the last run of digits: "/a/12/b34.do" gives "34".
        Matcher mm = Pattern.compile("(\\d+)(?!.*\\d)").matcher(path);
        return mm.find() ? mm.group(1) : "";
    }

    private static int pageNo(Req r) {
        return Math.max(1, toInt(first(r.p("pageNo"), r.p("page"), "1"), 1));
    }

    /** The numbers in a list such as "1,2", "1#2#@@" or a JSON array of ids or objects. */
    private static List<String> ids(String s) {
        List<String> out = new ArrayList<>();
        // Every run of digits is taken, whatever separates them, so "1#2#@@", "1,2" and a JSON
        // array holding objects with ids 1 and 2 each give [1, 2].
        Matcher mm = Pattern.compile("\\d+").matcher(s == null ? "" : s);
        while (mm.find()) out.add(mm.group());
        return out;
    }

    private static Set<String> set(Map<String, Set<String>> map, String user) {
        return map.computeIfAbsent(user, k -> new LinkedHashSet<>());
    }

    private static String join(Iterable<String> items, String sep) {
        StringBuilder sb = new StringBuilder();
        for (String s : items) {
            if (sb.length() > 0) sb.append(sep);
            sb.append(s);
        }
        return sb.toString();
    }

    private static JsonElement parse(String s) {
        if (s == null || s.trim().isEmpty()) return null;
        try {
            return JsonParser.parseString(s);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream i = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = i.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }
}
