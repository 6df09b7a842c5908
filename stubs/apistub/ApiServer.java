// Stand-in for the app's backend (the API that config/AppApi names): in-memory state seeded from seed.json, served on 127.0.0.1.
package apistub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * "/Api/Ctrl/action" and "/?m=Api&c=Ctrl&a=action" (case ignored) name one endpoint each; params
 * come from the query string and the form-urlencoded body. Replies are
 * {"code":1,"message":...,"data":...} or {"code":0,"message":...}; class lists put their array
 * under "nav_item", login and nickname put "authcode"/"member" beside "code". Members are known
 * by the authcode that login hands out. Plain HTML pages: the article page, the credit mall and
 * the seed's "pages".
 */
public class ApiServer {

    private static final int PAGE_SIZE = 10;
    private static final long DAY = 24L * 3600 * 1000;
    private static final Set<String> MEMBER_ONLY = new HashSet<String>(Arrays.asList(
            "member/nickname", "member/password", "duoshuo/create", "integral/index",
            "integral/getdetail", "integral/getmyfriend", "integral/ex_index", "integral/ex_log",
            "integral/put_alipay", "integral/put_wxpay", "memberbind/index", "memberbind/alipay",
            "memberbind/wxpay", "yaoqing/index", "yaoqing/yqm", "duiba/dlogin"));

    private final HttpServer server;
    private final JSONObject seed;
    private final int rate;
    private final List<JSONObject> members, articles, videos, comments, income;
    private final List<JSONObject> exchanges = new ArrayList<JSONObject>();
    private final Map<String, JSONObject> sessions = new HashMap<String, JSONObject>();
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private final Random random = new Random();
    private int lastPostId;
    private volatile boolean down;

    private ApiServer(int port) throws IOException, JSONException {
        InputStream in = ApiServer.class.getResourceAsStream("seed.json");
        seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        in.close();
        rate = seed.getInt("rate");
        members = list("members");
        articles = list("articles");
        videos = list("videos");
        comments = list("comments");
        income = list("income");
        long now = System.currentTimeMillis();
        for (JSONObject e : income) {
            e.put("time", now - e.optLong("days_ago") * DAY);
        }
        for (JSONObject m : members) {
            m.put("invite_time", now - m.optLong("invite_days_ago") * DAY);
        }
        for (JSONObject c : comments) {
            c.put("post_id", ++lastPostId).put("parent_id", "0").put("likes", 0).put("dislikes", 0);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) {
        ApiServer api = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API server stand-in on " + api.base());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String base() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    /** While down, every request fails with 503, as an unreachable backend fails for the app. */
    public void down(boolean down) {
        this.down = down;
    }

    // ---- read accessors for tests ----

    /** The SMS code last "sent" to this mobile (there is no SMS here), or null. */
    public synchronized String lastSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    public synchronized int points(int memberId) {
        return byId(String.valueOf(memberId)).optInt("points");
    }

    /** Messages of the article's comments, oldest first. */
    public synchronized List<String> comments(int articleId) {
        List<String> out = new ArrayList<String>();
        for (JSONObject c : comments) {
            if (c.optInt("thread_id") == articleId) {
                out.add(c.optString("message"));
            }
        }
        return out;
    }

    public synchronized int zanCount(int videoId) {
        return find(videos, "video_id", String.valueOf(videoId)).optInt("likes_count");
    }

    public synchronized int exchangeLogSize() {
        return exchanges.size();
    }

    // ---- HTTP ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        if (down) {
            ex.sendResponseHeaders(503, -1);
            ex.close();
            return;
        }
        Map<String, String> p = new HashMap<String, String>();
        parse(ex.getRequestURI().getRawQuery(), p);
        parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        String path = ex.getRequestURI().getPath();
        String[] seg = path.split("/");
        String route = null;
        if (path.equals("/") && "api".equalsIgnoreCase(p.get("m"))) {
            route = p.get("c") + "/" + p.get("a");
        } else if (seg.length == 4 && seg[1].equalsIgnoreCase("api")) {
            route = seg[2] + "/" + seg[3];
        }
        Object reply;
        try {
            reply = route != null ? api(route.toLowerCase(), p) : page(path, p);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] body = (reply == null ? "Not found" : reply.toString()).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", (reply instanceof JSONObject
                ? "application/json" : "text/html") + "; charset=utf-8");
        ex.sendResponseHeaders(reply == null ? 404 : 200, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static void parse(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private Object api(String route, Map<String, String> p) throws JSONException {
        JSONObject me = sessions.get(p.get("authcode"));
        if (me == null && MEMBER_ONLY.contains(route)) {
            return err("请先登录");
        }
        switch (route) {
            case "memberpublic/send_msm": return sendCode(p, false);
            case "service/sendappmsm": return sendCode(p, true);
            case "memberpublic/register": return register(p);
            case "service/wjmm": return forgotPassword(p);
            case "member/login": return login(p);
            case "member/nickname": return nickname(me, p);
            case "member/password": return password(me, p);
            case "api/getclass": return new JSONObject().put("code", 1).put("nav_item", seed.getJSONArray("article_class"));
            case "apiv2/articlelists": return articleList(p);
            case "api/getinfo": return articleInfo(p);
            case "article/app_article_info": return articlePage(p);
            case "video/getclass": return new JSONObject().put("code", 1).put("nav_item", seed.getJSONArray("video_class"));
            case "video/getlist": return videoList(p);
            case "video/zan": return zan(p);
            case "duoshuo/create": return addComment(me, p);
            case "duoshuo/getcomment": return commentList(p);
            case "duoshuo/counts": return ok(null, new JSONObject().put("comments", String.valueOf(comments(parseInt(p.get("article_id"))).size())));
            case "ban/getmemberban": return ranking(p);
            case "integral/index": return integralIndex(me);
            case "integral/getdetail": return detail(me, p);
            case "integral/getmyfriend": return friends(me, p);
            case "integral/ex_index": return exchangeIndex(me);
            case "integral/ex_log": return exchangeLog(me);
            case "integral/put_alipay": return exchange(me, p, "alipay");
            case "integral/put_wxpay": return exchange(me, p, "wxpay");
            case "memberbind/index": return bindIndex(me);
            case "memberbind/alipay": return bind(me, p, "ali_name", "ali_nick");
            case "memberbind/wxpay": return bind(me, p, "openid");
            case "yaoqing/index": return inviteIndex(me);
            case "yaoqing/yqm": return inviteCode(me, p);
            case "public/memberindex": return memberIndex();
            case "duiba/dlogin": return ok(null, new JSONObject().put("url", base() + "/duiba/mall?authcode=" + p.get("authcode")));
            case "apiv2/ckupdate": return ok(null, new JSONObject(seed.getJSONObject("update").toString()).put("update_url", base() + "/download"));
            default: return null;
        }
    }

    // ---- members ----

    /** Keeps a fresh 6-digit code for the phone; the forgotten-password caller reads "message" from data. */
    private JSONObject sendCode(Map<String, String> p, boolean forgotten) throws JSONException {
        String phone = str(p, "phone");
        boolean known = byMobile(phone) != null;
        JSONObject reply;
        if (phone.isEmpty()) {
            reply = err("请输入手机号码");
        } else if (known != forgotten) {
            reply = err(known ? "该手机号已注册" : "该手机号未注册");
        } else {
            smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
            reply = ok("验证码已发送", null);
        }
        return forgotten ? reply.put("data", new JSONObject().put("message", reply.getString("message"))) : reply;
    }

    private JSONObject register(Map<String, String> p) throws JSONException {
        String mobile = str(p, "username"), password = str(p, "password"), code = str(p, "sms_verify");
        String inviter = str(p, "inviter");
        if (mobile.isEmpty() || password.isEmpty() || code.isEmpty()) {
            return err("请填写完整");
        } else if (!password.equals(str(p, "repassword"))) {
            return err("两次密码输入不一致");
        } else if (byMobile(mobile) != null) {
            return err("该手机号已注册");
        } else if (!code.equals(smsCodes.get(mobile))) {
            return err("短信验证码错误");
        }
        JSONObject host = inviter.isEmpty() ? null : byId(inviter);
        if (!inviter.isEmpty() && host == null) {
            return err("邀请码不存在");
        }
        smsCodes.remove(mobile);
        int id = 0;
        for (JSONObject m : members) {
            id = Math.max(id, m.optInt("member_id"));
        }
        JSONObject m = new JSONObject().put("member_id", id + 1).put("mobile", mobile)
                .put("nickname", "用户" + mobile.substring(Math.max(0, mobile.length() - 4)))
                .put("password", password).put("points", 0).put("inviter", 0);
        members.add(m);
        if (host != null) {
            invite(m, host);
        }
        return ok("注册成功", null);
    }

    private JSONObject forgotPassword(Map<String, String> p) throws JSONException {
        String tel = str(p, "tel"), password = str(p, "password"), code = str(p, "phone_yzm");
        JSONObject m = byMobile(tel);
        if (m == null) {
            return err("该手机号未注册");
        } else if (password.isEmpty() || !password.equals(str(p, "repassword"))) {
            return err("两次密码输入不一致");
        } else if (!code.equals(smsCodes.get(tel))) {
            return err("短信验证码错误");
        }
        smsCodes.remove(tel);
        m.put("password", password);
        return ok("密码已修改", null);
    }

    /** The caller sends the password as typed. */
    private JSONObject login(Map<String, String> p) throws JSONException {
        JSONObject m = byMobile(str(p, "username"));
        if (m == null || !m.optString("password").equals(str(p, "password"))) {
            return err("账号或密码错误");
        }
        String authcode = UUID.randomUUID().toString().replace("-", "");
        sessions.put(authcode, m);
        return ok("登录成功", null).put("authcode", authcode).put("member", memberJson(m));
    }

    private JSONObject nickname(JSONObject me, Map<String, String> p) throws JSONException {
        String name = str(p, "nickname");
        if (name.isEmpty() || name.length() > 12) {
            return err("昵称需为1到12个字");
        }
        me.put("nickname", name);
        return ok("修改成功", null).put("member", memberJson(me));
    }

    private JSONObject password(JSONObject me, Map<String, String> p) throws JSONException {
        String password = str(p, "password");
        if (!me.optString("password").equals(str(p, "oldpassword"))) {
            return err("原密码错误");
        } else if (password.isEmpty() || !password.equals(str(p, "repassword"))) {
            return err("两次密码输入不一致");
        }
        me.put("password", password);
        return ok("密码已修改", null);
    }

    private static JSONObject memberJson(JSONObject m) throws JSONException {
        return new JSONObject().put("member_id", m.optString("member_id"))
                .put("nickname", m.optString("nickname")).put("mobile", m.optString("mobile"))
                .put("avatar_100", "");
    }

    // ---- articles, videos, comments ----

    private JSONObject articleList(Map<String, String> p) throws JSONException {
        String cid = str(p, "c_id"), key = str(p, "key");
        int order = parseInt(p.get("order_type"));
        final String by = order == 1 ? "share_count" : order == 2 ? "view_count" : order == 3 ? "money" : "id";
        List<JSONObject> hits = new ArrayList<JSONObject>();
        for (JSONObject a : articles) {
            if ((cid.isEmpty() || cid.equals("0") || cid.equals(a.optString("class_id")))
                    && (a.optString("title") + a.optString("content")).contains(key)) {
                hits.add(a);
            }
        }
        hits.sort(Comparator.comparingInt((JSONObject a) -> a.optInt(by)).reversed());
        JSONArray data = new JSONArray();
        for (JSONObject a : page(hits, p.get("p"))) {
            JSONObject item = new JSONObject();
            for (String k : new String[] {"id", "title", "addtime", "duotu", "view_count", "is_hot", "is_rec"}) {
                item.put(k, a.opt(k));
            }
            item.put("thumb", "");
            if (a.optInt("duotu") == 1) {
                item.put("img", new JSONArray(Arrays.asList("", "", "")));
            }
            data.put(item);
        }
        return ok(null, data);
    }

    /** Counts a view and answers the share data. */
    private JSONObject articleInfo(Map<String, String> p) throws JSONException {
        JSONObject a = find(articles, "id", p.get("article_id"));
        if (a == null) {
            return err("文章不存在");
        }
        a.put("view_count", a.optInt("view_count") + 1);
        String link = base() + "/?m=api&c=article&a=app_article_info&article_id=" + a.optString("id");
        return ok(null, share(new JSONObject()).put("title", a.optString("title"))
                .put("abstract", a.optString("abstract")).put("thumb", "").put("link", link).put("slink", link));
    }

    private String articlePage(Map<String, String> p) {
        JSONObject a = find(articles, "id", p.get("article_id"));
        if (a == null) {
            return null;
        }
        StringBuilder body = new StringBuilder("<p>" + esc(a.optString("addtime")) + " 阅读 " + a.optInt("view_count") + "</p>");
        for (String para : a.optString("content").split("\n")) {
            body.append("<p>").append(esc(para)).append("</p>");
        }
        return html(a.optString("title"), body.toString());
    }

    private JSONObject videoList(Map<String, String> p) throws JSONException {
        String cid = str(p, "c_id");
        List<JSONObject> hits = new ArrayList<JSONObject>();
        for (JSONObject v : videos) {
            if (cid.isEmpty() || cid.equals("0") || cid.equals(v.optString("class_id"))) {
                hits.add(v);
            }
        }
        hits.sort(Comparator.comparingInt((JSONObject v) -> v.optInt("video_id")).reversed());
        JSONArray data = new JSONArray();
        for (JSONObject v : page(hits, p.get("p"))) {
            String url = base() + "/video/" + v.optString("video_id") + ".mp4";
            data.put(share(new JSONObject()).put("video_id", v.optString("video_id")).put("video", url)
                    .put("caption", v.optString("caption")).put("cover_pic", "")
                    .put("likes_count", v.optString("likes_count")).put("time", v.optString("time"))
                    .put("user_avatar", "").put("user_name", v.optString("user_name"))
                    .put("m_name", v.optString("user_name")).put("share_title", v.optString("caption"))
                    .put("share_text", v.optString("caption")).put("url", url).put("link", url).put("slink", url));
        }
        return ok(null, data);
    }

    private JSONObject zan(Map<String, String> p) throws JSONException {
        JSONObject v = find(videos, "video_id", p.get("id"));
        if (v == null) {
            return err("视频不存在");
        }
        v.put("likes_count", v.optInt("likes_count") + 1);
        return ok("点赞成功", null);
    }

    private JSONObject addComment(JSONObject me, Map<String, String> p) throws JSONException {
        String message = str(p, "message");
        JSONObject a = find(articles, "id", p.get("article_id"));
        if (message.isEmpty()) {
            return err("请输入评论内容");
        } else if (a == null) {
            return err("文章不存在");
        }
        comments.add(new JSONObject().put("post_id", ++lastPostId).put("thread_id", a.optInt("id"))
                .put("parent_id", p.containsKey("parent_id") ? p.get("parent_id") : "0")
                .put("member_id", me.optInt("member_id")).put("message", message)
                .put("created_at", time(System.currentTimeMillis())).put("likes", 0).put("dislikes", 0));
        return ok("评论成功", null);
    }

    /** Newest first. */
    private JSONObject commentList(Map<String, String> p) throws JSONException {
        List<JSONObject> hits = new ArrayList<JSONObject>();
        for (JSONObject c : comments) {
            if (c.optString("thread_id").equals(p.get("article_id"))) {
                hits.add(0, c);
            }
        }
        JSONArray data = new JSONArray();
        // CommentActivity takes a page of 10 or fewer as the last one, so comments come 20 a page.
        for (JSONObject c : page(hits, p.get("page"), 20)) {
            JSONObject m = byId(c.optString("member_id"));
            JSONObject item = new JSONObject().put("user_name", m == null ? "" : m.optString("nickname")).put("user_avatar", "");
            for (String k : new String[] {"post_id", "thread_id", "message", "created_at", "likes", "dislikes"}) {
                item.put(k, c.opt(k));
            }
            data.put(item);
        }
        return ok(null, data);
    }

    // ---- points ----

    /** order_type 1 today, 2 the last 7 days, 3 the last 30 days, 4 all time: income earned, highest first. */
    private JSONObject ranking(Map<String, String> p) throws JSONException {
        int order = parseInt(p.get("order_type"));
        long since = order == 1 ? today() : order == 2 ? today() - 6 * DAY : order == 3 ? today() - 29 * DAY : 0;
        final Map<JSONObject, Integer> sums = new LinkedHashMap<JSONObject, Integer>();
        for (JSONObject m : members) {
            int sum = earned(m, since);
            if (sum > 0) {
                sums.put(m, sum);
            }
        }
        List<JSONObject> ranked = new ArrayList<JSONObject>(sums.keySet());
        ranked.sort(Comparator.comparingInt((JSONObject m) -> sums.get(m)).reversed());
        JSONArray data = new JSONArray();
        for (int i = 0; i < ranked.size(); i++) {
            data.put(new JSONObject().put("num", i + 1).put("nickname", ranked.get(i).optString("nickname"))
                    .put("jifen", String.valueOf(sums.get(ranked.get(i)))).put("avatar", ""));
        }
        return ok(null, data);
    }

    private JSONObject integralIndex(JSONObject me) throws JSONException {
        int newFriends = 0;
        List<JSONObject> friends = friendsOf(me);
        for (JSONObject f : friends) {
            newFriends += f.optLong("invite_time") >= today() ? 1 : 0;
        }
        JSONArray text = seed.getJSONArray("integral_text");
        JSONObject data = new JSONObject().put("huolizhi", me.optString("points"))
                .put("jr_huolizhi", String.valueOf(earned(me, today())))
                .put("residue_money", yuan(me.optInt("points"))).put("sum_money", yuan(earned(me, 0)))
                .put("jrst", String.valueOf(newFriends)).put("tdzs", String.valueOf(friends.size()));
        for (int i = 0; i < text.length(); i++) {
            data.put("str_" + (i + 1), text.getString(i));
        }
        return ok(null, data);
    }

    /** type 1 income, 2 spending, anything else both; newest first, at most 200. */
    private JSONObject detail(JSONObject me, Map<String, String> p) throws JSONException {
        String type = str(p, "type");
        List<JSONObject> entries = new ArrayList<JSONObject>(income);
        entries.sort(Comparator.comparingLong((JSONObject e) -> e.optLong("time")).reversed());
        JSONArray data = new JSONArray();
        for (JSONObject e : entries) {
            int money = e.optInt("money");
            if (e.optInt("member_id") == me.optInt("member_id") && data.length() < 200
                    && !(type.equals("1") && money < 0) && !(type.equals("2") && money > 0)) {
                data.put(new JSONObject().put("money", (money > 0 ? "+" : "") + money)
                        .put("text", e.optString("text")).put("time", time(e.optLong("time"))));
            }
        }
        return ok(null, data);
    }

    private JSONObject friends(JSONObject me, Map<String, String> p) throws JSONException {
        List<JSONObject> friends = friendsOf(me);
        friends.sort(Comparator.comparingLong((JSONObject f) -> f.optLong("invite_time")).reversed());
        JSONArray data = new JSONArray();
        for (JSONObject f : page(friends, p.get("p"))) {
            String rewarded = f.optString("inviter_re", "0");
            data.put(new JSONObject().put("nickname", f.optString("nickname")).put("avatar", "")
                    .put("addtime", time(f.optLong("invite_time")))
                    .put("desc", rewarded.equals("1") ? "邀请奖励已发放" : "邀请奖励待发放")
                    .put("residue_money", yuan(f.optInt("points"))).put("is_inviter_re", rewarded));
        }
        return ok(null, data);
    }

    private JSONObject exchangeIndex(JSONObject me) throws JSONException {
        String desc = "可兑换 " + yuan(me.optInt("points")) + " 元（" + rate + "积分=1元）";
        return ok(null, new JSONObject().put("ali_name", me.optString("ali_name"))
                .put("ali_nick", me.optString("ali_nick")).put("ali_desc", desc).put("ali_ht", "请输入兑换金额（元）")
                .put("wx_openid", me.optString("openid")).put("wx_desc", desc).put("wx_ht", "请输入兑换金额（元）"));
    }

    private JSONObject exchangeLog(JSONObject me) throws JSONException {
        JSONArray data = new JSONArray();
        for (int i = exchanges.size() - 1; i >= 0; i--) {
            JSONObject e = exchanges.get(i);
            if (e.optInt("member_id") == me.optInt("member_id")) {
                data.put(e);
            }
        }
        return ok(null, data);
    }

    /** Deducts price (yuan) times the rate in points and logs the request as under review (type 1). */
    private JSONObject exchange(JSONObject me, Map<String, String> p, String bank) throws JSONException {
        BigDecimal price;
        try {
            price = new BigDecimal(str(p, "price"));
        } catch (NumberFormatException e) {
            return err("兑换金额有误");
        }
        int cost = price.multiply(BigDecimal.valueOf(rate)).setScale(0, RoundingMode.UP).intValue();
        boolean alipay = bank.equals("alipay");
        String account = alipay ? str(p, "alipay") : me.optString("openid");
        if (price.signum() <= 0 || price.scale() > 2) {
            return err("兑换金额有误");
        } else if (account.isEmpty() || (alipay && str(p, "realname").isEmpty())) {
            return err(alipay ? "请先绑定支付宝" : "请先绑定微信");
        } else if (me.optInt("points") < cost) {
            return err("积分不足");
        }
        String title = alipay ? "支付宝兑换" : "微信兑换";
        credit(me, -cost, title);
        exchanges.add(new JSONObject().put("member_id", me.optInt("member_id")).put("title", title)
                .put("bank_name", bank).put("type", 1).put("state", "审核中")
                .put("desc", alipay ? "支付宝：" + account + "（" + str(p, "realname") + "）" : "openID：" + account)
                .put("price", price.toPlainString() + "元").put("time", time(System.currentTimeMillis())));
        return ok("兑换申请已提交，等待审核", null);
    }

    private JSONObject bindIndex(JSONObject me) throws JSONException {
        return ok(null, new JSONObject().put("desc", "绑定的账号用于积分兑换")
                .put("ali_name", me.optString("ali_name")).put("ali_nick", me.optString("ali_nick"))
                .put("openid", me.optString("openid")).put("url", base() + "/wxbind"));
    }

    private JSONObject bind(JSONObject me, Map<String, String> p, String... keys) throws JSONException {
        for (String k : keys) {
            if (str(p, k).isEmpty()) {
                return err("请填写完整");
            }
        }
        for (String k : keys) {
            me.put(k, str(p, k));
        }
        return ok("绑定成功", null);
    }

    // ---- invites ----

    private JSONObject inviteIndex(JSONObject me) throws JSONException {
        JSONObject invite = seed.getJSONObject("invite");
        String link = base() + "/invite?code=" + me.optString("member_id");
        return ok(null, share(new JSONObject()).put("invite", me.optString("inviter", "0"))
                .put("text_1", "每邀请一位好友，双方各得" + seed.getInt("invite_reward") + "积分")
                .put("text_2", "已邀请" + friendsOf(me).size() + "位好友")
                .put("title", invite.getString("title")).put("abstract", invite.getString("abstract"))
                .put("thumb", "").put("link", link).put("slink", link));
    }

    /** The invite code is the inviter's member_id; usable once per member. */
    private JSONObject inviteCode(JSONObject me, Map<String, String> p) throws JSONException {
        String code = str(p, "yqm");
        JSONObject host = byId(code);
        if (code.isEmpty()) {
            return err("请输入邀请码");
        } else if (host == null) {
            return err("邀请码不存在");
        } else if (host == me) {
            return err("不能填写自己的邀请码");
        } else if (me.optInt("inviter") != 0) {
            return err("已填写过邀请码");
        }
        invite(me, host);
        return ok("邀请码填写成功，奖励已发放", null);
    }

    private void invite(JSONObject me, JSONObject host) throws JSONException {
        me.put("inviter", host.optInt("member_id")).put("inviter_re", "1")
                .put("invite_time", System.currentTimeMillis());
        credit(me, seed.getInt("invite_reward"), "填写邀请码奖励");
        credit(host, seed.getInt("invite_reward"), "邀请好友奖励");
    }

    private JSONObject memberIndex() throws JSONException {
        JSONObject notice = seed.getJSONObject("pages").optJSONObject("/notice");
        JSONObject data = new JSONObject().put("show_tip", notice == null ? 0 : 1);
        if (notice != null) {
            data.put("tip_title", notice.getString("title")).put("tip_text", notice.getString("text"))
                    .put("tip_url", base() + "/notice");
        }
        return ok(null, data);
    }

    // ---- pages ----

    private String page(String path, Map<String, String> p) {
        if (path.equals("/duiba/mall")) {
            JSONObject me = sessions.get(p.get("authcode"));
            return me == null ? html("积分商城", "<p>请先登录</p>") : html("积分商城", "<p>" + esc(me.optString("nickname"))
                    + "，可用积分：" + me.optInt("points") + "</p><p>" + rate + "积分=1元</p>");
        }
        JSONObject page = seed.optJSONObject("pages").optJSONObject(path);
        if (page == null) {
            return null;
        }
        String code = p.containsKey("code") ? "<p>邀请码：" + esc(p.get("code")) + "</p>" : "";
        return html(page.optString("title"), "<p>" + esc(page.optString("text")) + "</p>" + code);
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- helpers ----

    private List<JSONObject> list(String key) throws JSONException {
        JSONArray array = seed.getJSONArray(key);
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (int i = 0; i < array.length(); i++) {
            out.add(array.getJSONObject(i));
        }
        return out;
    }

    private static JSONObject find(List<JSONObject> list, String key, String value) {
        for (JSONObject o : list) {
            if (o.optString(key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    private JSONObject byId(String id) {
        return find(members, "member_id", id);
    }

    private JSONObject byMobile(String mobile) {
        return find(members, "mobile", mobile);
    }

    private List<JSONObject> friendsOf(JSONObject me) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject m : members) {
            if (m.optInt("inviter") == me.optInt("member_id")) {
                out.add(m);
            }
        }
        return out;
    }

    private void credit(JSONObject m, int points, String text) throws JSONException {
        m.put("points", m.optInt("points") + points);
        income.add(new JSONObject().put("member_id", m.optInt("member_id")).put("money", points)
                .put("text", text).put("time", System.currentTimeMillis()));
    }

    private int earned(JSONObject m, long since) {
        int sum = 0;
        for (JSONObject e : income) {
            if (e.optInt("member_id") == m.optInt("member_id") && e.optInt("money") > 0 && e.optLong("time") >= since) {
                sum += e.optInt("money");
            }
        }
        return sum;
    }

    private String yuan(int points) {
        return BigDecimal.valueOf(points).divide(BigDecimal.valueOf(rate), 2, RoundingMode.DOWN).toPlainString();
    }

    private JSONObject share(JSONObject o) throws JSONException {
        JSONObject share = seed.getJSONObject("share");
        for (String k : new String[] {"wxkey", "wxs", "show_wx", "qq_url", "uc_url"}) {
            o.put(k, share.get(k));
        }
        return o;
    }

    private static <T> List<T> page(List<T> all, String p) {
        return page(all, p, PAGE_SIZE);
    }

    private static <T> List<T> page(List<T> all, String p, int size) {
        int from = (Math.max(1, parseInt(p)) - 1) * size;
        return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + size));
    }

    private static long today() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String str(Map<String, String> p, String key) {
        return p.containsKey(key) ? p.get(key) : "";
    }

    private static JSONObject ok(String message, Object data) throws JSONException {
        JSONObject o = new JSONObject().put("code", 1);
        if (message != null) {
            o.put("message", message);
        }
        return data == null ? o : o.put("data", data);
    }

    private static JSONObject err(String message) throws JSONException {
        return new JSONObject().put("code", 0).put("message", message);
    }
}
