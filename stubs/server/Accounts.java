package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static server.ApiServer.Result;
import static server.ApiServer.obj;

/**
 * Part of the replacement of the app's server: users and their sign-ins, the sidebar, welfare
 * (new-user VIP gift, seven-day sign-in), push registration, recharge tiers and orders, and the
 * WeChat / Weibo web endpoints the sign-in stand-ins lead to. State is kept in memory.
 */
class Accounts {

    static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    static class User {
        String userId;
        String token;
        String name;
        String password;
        String nickName;
        /** Sign-in identities by kind: tel, qq, wx, wb. */
        Map<String, String> ids = new HashMap<String, String>();
        long money;
        long virtualMoney;
        boolean vip;
        boolean vipReceived;
        String lastSignDay;
        int signStreak;
        String registrationId;
        Set<String> boughtChapters = new HashSet<String>();
        Set<String> boughtBooks = new HashSet<String>();
        List<JSONObject> log = new ArrayList<JSONObject>();

        long balance() {
            return money + virtualMoney;
        }

        /** A login made it and nothing was bought, recharged or bound besides that login. */
        boolean unused() {
            return ids.size() <= 1 && password == null && balance() == 0 && log.isEmpty();
        }
    }

    final ApiServer server;
    final Map<String, User> users = new HashMap<String, User>();
    final Map<String, String> smsCodes = new HashMap<String, String>();
    final Map<String, JSONObject> orders = new HashMap<String, JSONObject>();
    /** WeChat access tokens to the openids they were given for. */
    final Map<String, String> wechatTokens = new HashMap<String, String>();
    private int nextUserId = 10001;
    private int nextOrder = 1;

    Accounts(ApiServer server) {
        this.server = server;
        for (Object o : server.library.data.getJSONArray("accounts")) {
            JSONObject account = (JSONObject) o;
            User user = create(account.getString("nickName"));
            user.name = account.getString("name");
            user.password = account.getString("password");
        }
    }

    synchronized User byToken(String token) {
        return token == null ? null : users.get(token);
    }

    private User create(String nickName) {
        User user = new User();
        user.userId = String.valueOf(nextUserId++);
        user.token = ApiServer.randomText(32, LETTERS);
        user.name = "u" + user.userId;
        user.nickName = nickName == null ? "书友" + user.userId : nickName;
        users.put(user.token, user);
        return user;
    }

    private User byId(String kind, String id) {
        for (User user : users.values()) {
            if (id != null && id.equals(user.ids.get(kind))) {
                return user;
            }
        }
        return null;
    }

    JSONObject userInfo(User user) {
        return obj("userId", user.userId, "name", user.name, "nickName", user.nickName,
                "logo", server.url() + "/logo/" + user.userId + ".png", "tel", user.ids.get("tel"),
                "token", user.token, "vip", user.vip);
    }

    // ---- main host: /user/, /pay/, /weixin/, /alipay/, /notify/ ----

    synchronized Result handle(String path, String token, Map<String, String> p) {
        if ("/user/register.go".equals(path)) {
            User user = create(null);
            return Result.ok(obj("token", user.token, "user", userInfo(user), "systemDate", ApiServer.millis(),
                    "currentDate", ApiServer.now()));
        }
        if ("/pay/payItems.go".equals(path)) {
            JSONArray items = new JSONArray();
            for (Object o : server.library.data.getJSONArray("payItems")) {
                JSONObject item = (JSONObject) o;
                items.add(obj("rechargeItemId", item.getIntValue("id"), "price", item.getLongValue("price"),
                        "money", item.getLongValue("money"), "virtual", item.getLongValue("virtual"),
                        "createDate", item.getLongValue("date"), "updateDate", item.getLongValue("date")));
            }
            return Result.ok(obj("rechargeItems", items));
        }
        if ("/notify/paid.go".equals(path)) {
            return paid(p.get("orderId"));
        }
        User user = byToken(token);
        if (user == null) {
            return Result.fail(1001, "请先登录");
        }
        if ("/user/getSidebarInfo.go".equals(path)) {
            return sidebar(user, p.get("version"));
        }
        if ("/user/updateNickNameByUid.go".equals(path)) {
            String nickName = p.get("nickName");
            if (nickName == null || nickName.trim().isEmpty()) {
                return Result.fail(2, "昵称不能为空");
            }
            user.nickName = nickName.trim();
            return Result.ok(obj("token", user.token, "user", userInfo(user)));
        }
        if ("/user/getNewUserVipInfo.go".equals(path)) {
            return Result.ok(obj("days", vipDays(), "receiveStatus", user.vipReceived ? 1 : 0,
                    "message", vipMessage()));
        }
        if ("/weixin/order.go".equals(path) || "/alipay/order.go".equals(path)) {
            JSONObject item = payItem(p.get("productId"));
            if (item == null) {
                return Result.fail(3, "充值档位不存在");
            }
            String orderId = (path.startsWith("/weixin") ? "wx" : "ali") + ApiServer.millis() + (nextOrder++);
            orders.put(orderId, obj("orderId", orderId, "token", user.token, "item", item, "paid", false));
            JSONObject pay = server.library.data.getJSONObject("pay");
            String price = String.format("%.2f", item.getDoubleValue("price"));
            if (path.startsWith("/weixin")) {
                String nonce = ApiServer.randomText(16, LETTERS);
                String timestamp = String.valueOf(ApiServer.millis() / 1000);
                String sign = ApiServer.sha1(pay.getString("wxAppId") + pay.getString("wxPartnerId") + orderId + nonce + timestamp);
                return Result.ok(obj("params", obj("appid", pay.getString("wxAppId"), "partnerid", pay.getString("wxPartnerId"),
                        "prepayid", orderId, "noncestr", nonce, "timestamp", timestamp, "sign", sign)));
            }
            String order = "partner=\"" + pay.getString("alipayPartner") + "\"&out_trade_no=\"" + orderId
                    + "\"&subject=\"" + item.getLongValue("money") + "钻石\"&total_fee=\"" + price + "\"";
            return Result.ok(obj("orderString", order + "&sign=\"" + ApiServer.sha1(order) + "\""));
        }
        return Result.fail(404, "没有这个接口");
    }

    private JSONObject payItem(String productId) {
        for (Object o : server.library.data.getJSONArray("payItems")) {
            if (String.valueOf(((JSONObject) o).getIntValue("id")).equals(productId)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** A payment stand-in's report: the order's diamonds are credited once. */
    private Result paid(String orderId) {
        JSONObject order = orders.get(orderId);
        if (order == null) {
            return Result.fail(4, "订单不存在");
        }
        if (!order.getBooleanValue("paid")) {
            order.put("paid", true);
            User user = users.get(order.getString("token"));
            JSONObject item = order.getJSONObject("item");
            user.money += item.getLongValue("money");
            user.virtualMoney += item.getLongValue("virtual");
            user.log.add(obj("type", 1, "date", ApiServer.now(), "title", "充值" + item.getLongValue("price") + "元",
                    "amount", item.getLongValue("money") + item.getLongValue("virtual")));
        }
        return Result.ok(obj("orderId", orderId, "paid", true));
    }

    private Result sidebar(User user, String appVersion) {
        JSONObject data = server.library.data;
        List<Library.Book> hot = server.pages.byHeat();
        JSONArray hotWords = new JSONArray();
        StringBuilder hints = new StringBuilder();
        for (int i = 0; i < Math.min(3, hot.size()); i++) {
            Library.Book book = hot.get(i);
            hints.append(i == 0 ? "" : "|").append(book.title);
            hotWords.add(obj("hotWord", book.title, "type", 1,
                    "url", server.url() + "/search/search.go?searchText=" + book.title));
        }
        boolean older = compareVersions(appVersion, server.library.latestVersion) < 0;
        return Result.ok(obj("user", userInfo(user),
                "userAccount", obj("accountId", "a" + user.userId, "userId", user.userId,
                        "money", user.money, "virtualMoney", user.virtualMoney),
                "qqStatus", user.ids.containsKey("qq") ? 1 : 0, "weixinStatus", user.ids.containsKey("wx") ? 1 : 0,
                "weiboStatus", user.ids.containsKey("wb") ? 1 : 0, "telStatus", user.ids.containsKey("tel") ? 1 : 0,
                "searchBook", hints.toString(), "searchHotWords", hotWords, "adShow", data.getIntValue("adShow"),
                "rechargeContent", data.getString("rechargeContent"), "versionStatus", older ? 1 : 0,
                "versionTitle", data.getString("versionTitle"), "versionContent", data.getString("versionContent"),
                "versionUrl", server.url() + "/download/reader-" + server.library.latestVersion + ".apk"));
    }

    /** Numeric part by part, "1.0.9" < "1.0.10"; a missing version counts as oldest. */
    static int compareVersions(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int u = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
            int v = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (u != v) {
                return u < v ? -1 : 1;
            }
        }
        return a == null ? -1 : 0;
    }

    private int vipDays() {
        return server.library.data.getIntValue("newUserVipDays");
    }

    private String vipMessage() {
        return "新用户专享" + vipDays() + "天VIP，全站免费畅读";
    }

    // ---- secondary host: media/api.go actions ----

    synchronized Result action(String action, String token, Map<String, String> p) {
        User current = byToken(token);
        int type = p.containsKey("type") ? Integer.parseInt(p.get("type")) : 1;
        if ("sendMessage".equals(action)) {
            String mobile = p.get("mobile");
            if (mobile == null || !mobile.matches("1\\d{10}")) {
                return Result.ok(ApiServer.dated(obj("data", obj("code", 400, "msg", "手机号码格式不正确"))));
            }
            smsCodes.put(mobile, ApiServer.randomText(6, "0123456789"));
            return Result.ok(ApiServer.dated(obj("data", obj("code", 200, "msg", "验证码已发送"))));
        }
        if ("moblieLoginOrBind".equals(action)) {
            String mobile = p.get("mobile");
            String code = smsCodes.get(mobile);
            if (code == null || !code.equals(p.get("verifyCode"))) {
                return login(-1, "验证码错误", null, 0);
            }
            smsCodes.remove(mobile);
            return loginOrBind("tel", mobile, null, type, current);
        }
        if ("loginByName".equals(action)) {
            for (User user : users.values()) {
                if (user.password != null && user.name.equals(p.get("name")) && user.password.equals(p.get("password"))) {
                    return login(0, "登录成功", user.token, 0);
                }
            }
            return login(-1, "用户名或密码错误", null, 0);
        }
        if ("qqLoginOrBind".equals(action) || "wbLoginOrBind".equals(action) || "wxLoginOrBind".equals(action)) {
            JSONObject profile = JSON.parseObject(p.get("json"));
            if ("qqLoginOrBind".equals(action)) {
                return loginOrBind("qq", p.get("openID"), profile.getString("nickname"), type, current);
            }
            if ("wbLoginOrBind".equals(action)) {
                return loginOrBind("wb", profile.getString("idstr"), profile.getString("screen_name"), type, current);
            }
            return loginOrBind("wx", profile.getString("openid"), profile.getString("nickname"), type, current);
        }
        if (current == null) {
            return Result.fail(1001, "请先登录");
        }
        if ("reportUserDevice".equals(action)) {
            current.registrationId = p.get("registrationId");
            return Result.ok(obj("registrationId", current.registrationId));
        }
        if ("getUserWelfare".equals(action)) {
            if (!current.vipReceived) {
                return Result.ok(ApiServer.dated(obj("type", 1, "receiveStatus", 0, "days", vipDays(), "message", vipMessage())));
            }
            boolean signedToday = ApiServer.today().equals(current.lastSignDay);
            return Result.ok(ApiServer.dated(obj("type", 2, "receiveStatus", 1, "days", signedToday ? current.signStreak - 1 : nextSignDay(current),
                    "qiandao", signRewards().toJSONString(), "qiandaoStatus", signedToday ? 1 : 0, "message", "")));
        }
        if ("receiveUserWelfare".equals(action)) {
            if (type == 1) {
                if (current.vipReceived) {
                    return Result.fail(5, "新用户礼包已领取");
                }
                current.vipReceived = true;
                current.vip = true;
                return Result.ok(obj("days", vipDays()));
            }
            if (ApiServer.today().equals(current.lastSignDay)) {
                return Result.fail(6, "今天已经签到");
            }
            int day = nextSignDay(current);
            String reward = signRewards().getString(String.valueOf(day + 1));
            if (day == 6) {
                current.vip = true;
            } else {
                current.virtualMoney += Long.parseLong(reward);
            }
            current.signStreak = day + 1;
            current.lastSignDay = ApiServer.today();
            return Result.ok(obj("days", day, "reward", reward));
        }
        return Result.fail(404, "没有这个接口");
    }

    /** 0-based day of the seven-day sign-in that signing today would be: the streak goes on from yesterday. */
    private int nextSignDay(User user) {
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(ApiServer.millis() - 24L * 3600 * 1000));
        return yesterday.equals(user.lastSignDay) ? user.signStreak % 7 : 0;
    }

    /** {"1":"50",...,"7":"3"}: diamonds for days 1 to 6, free VIP days for day 7. */
    private JSONObject signRewards() {
        JSONObject rewards = new JSONObject(true);
        JSONArray list = server.library.data.getJSONArray("signRewards");
        for (int i = 0; i < list.size(); i++) {
            rewards.put(String.valueOf(i + 1), list.getString(i));
        }
        return rewards;
    }

    private Result login(int status, String message, String token, int tourist) {
        return Result.ok(ApiServer.dated(obj("status", status, "message", message, "token", token, "tourist", tourist)));
    }

    /**
     * type 1 logs in with the identity (a new account when nobody has it; tourist 1 then tells
     * the app that it may bind it to the current account instead); type 2 binds it to the
     * current user.
     */
    private Result loginOrBind(String kind, String id, String nickName, int type, User current) {
        if (id == null || id.isEmpty()) {
            return login(-1, "登录信息不完整", null, 0);
        }
        User holder = byId(kind, id);
        if (type == 2) {
            if (current == null) {
                return login(-1, "请先登录", null, 0);
            }
            if (holder != null && holder != current && !holder.unused()) {
                return login(-2, "该账号已绑定其他用户", null, 0);
            }
            if (holder != null && holder != current) {
                holder.ids.remove(kind);
            }
            current.ids.put(kind, id);
            return login(0, "绑定成功", current.token, 0);
        }
        if (holder != null) {
            return login(0, "登录成功", holder.token, 0);
        }
        User user = create(nickName);
        user.ids.put(kind, id);
        boolean currentIsTourist = current != null && current.ids.isEmpty() && current.password == null;
        return login(0, "登录成功", user.token, currentIsTourist ? 1 : 0);
    }

    // ---- the sign-in web endpoints (WeChat access_token and userinfo, Weibo users/show) ----

    synchronized JSONObject signInWeb(String path, Map<String, String> p) {
        // WeChat's real access_token endpoint also checks appid, secret and grant_type. This stub
        // ignores them and accepts any code that starts with "code-" and has more after it, using
        // the rest as the openid; for example, "code-wx-user" gives openid "wx-user".
        if ("/sns/oauth2/access_token".equals(path)) {
            String code = p.get("code");
            if (code == null || !code.startsWith("code-") || code.length() == 5) {
                return obj("errcode", 40029, "errmsg", "invalid code");
            }
            String accessToken = ApiServer.randomText(24, LETTERS);
            String openId = code.substring(5);
            wechatTokens.put(accessToken, openId);
            return obj("access_token", accessToken, "expires_in", 7200, "refresh_token", ApiServer.randomText(24, LETTERS),
                    "openid", openId, "scope", "snsapi_userinfo", "unionid", "u" + openId);
        }
        if ("/sns/userinfo".equals(path)) {
            String openId = wechatTokens.get(p.get("access_token"));
            if (openId == null || !openId.equals(p.get("openid"))) {
                return obj("errcode", 40001, "errmsg", "invalid access_token");
            }
            return obj("openid", openId, "nickname", "微信用户" + openId, "sex", 0,
                    "headimgurl", server.url() + "/logo/wx.png", "unionid", "u" + openId);
        }
        // Weibo's real users/show validates the access token. This stub only requires the token to
        // be present and answers for any non-empty uid, naming the user from that uid.
        String uid = p.get("uid");
        if (uid == null || uid.isEmpty() || p.get("access_token") == null) {
            return obj("errcode", 21314, "error", "invalid uid or access_token");
        }
        return obj("id", uid, "idstr", uid, "screen_name", "微博用户" + uid, "name", "微博用户" + uid,
                "profile_image_url", server.url() + "/logo/wb.png");
    }
}
