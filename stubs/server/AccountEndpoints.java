package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Part of the stand-in for the app's own backend (see StubServer).
 *
 * Endpoints for the one account of the data set (no coins): the login SDK (phone
 * code and password login, session refresh), the login handshake, the coin charge (charge page,
 * orders that stay unpaid until the pay service reports a payment, order query), coupons, and the
 * monthly VIP bought with coins (refused without enough coins).
 */
public final class AccountEndpoints {

    /** The account's phone number and password. */
    public static final String PHONE = "13800000000";
    public static final String PASSWORD = "reader123";
    /** The code every code SMS to the account's phone carries. */
    public static final String SMS_CODE = "246810";
    /** The HeyTap account token of the account (the OPPO channel signs in with it). */
    public static final String HEYTAP_TOKEN = "heytap-10000";

    private static final Set<String> sessionKeys = ConcurrentHashMap.newKeySet();
    private static final Set<String> ywKeys = ConcurrentHashMap.newKeySet();
    /** Order number -> [amount in coins, paid 0/1, VIP months (0 for a coin charge)]. */
    private static final Map<String, int[]> orders = new ConcurrentHashMap<>();
    private static final AtomicInteger counter = new AtomicInteger();
    private static volatile int vipMonths;
    /** The day (epoch day) the member last took the daily book ticket. */
    private static volatile long ticketDay = -1;
    /** The day (epoch day) the account last signed in on the sign page. */
    private static volatile long signDay = -1;
    /** The coupons a link may name (fullcouponId), by id: their value in coins. */
    private static final Map<String, Integer> coupons = Map.of("c100", 100, "c500", 500);
    /** The coupon packages a cancelled charge may present (coupon/present): package id -> its coupon. */
    private static final Map<String, String> couponPackages = Map.of("p100", "c100");
    /** The coupons the account took. */
    private static final Set<String> takenCoupons = ConcurrentHashMap.newKeySet();
    /** Whether the account took the new-user welfare reward. */
    private static volatile boolean welfareReceived;

    private AccountEndpoints() {
    }

    static void register(StubServer server) {
        DataSet data = server.data();
        long guid = Long.parseLong(data.account.uid);

        // ---------------- login SDK (ywlogin/...) ----------------

        server.on("ywlogin/sdkconfig", request -> StubServer.ok(StubServer.map("captcha", 0)));

        // A code "SMS" to the account's phone; any other number is refused.
        server.on("ywlogin/sendphonecode", request -> {
            if (!PHONE.equals(request.param("phone"))) {
                return StubServer.error(-20102, "该手机号无法接收验证码");
            }
            String sessionKey = "sk" + counter.incrementAndGet();
            sessionKeys.add(sessionKey);
            Map<String, Object> result = StubServer.ok(null);
            result.put("nextAction", 0);
            result.put("sessionKey", sessionKey);
            return result;
        });

        // Phone code login (loginType 8): the session key of a sent code and the code.
        server.on("ywlogin/phonecodelogin", request -> {
            if (!sessionKeys.contains(request.param("sessionkey"))) {
                return StubServer.error(-20103, "请先获取验证码");
            }
            if (!SMS_CODE.equals(request.param("code")) || !PHONE.equals(request.param("username"))) {
                return StubServer.error(-20104, "验证码错误");
            }
            sessionKeys.remove(request.param("sessionkey"));
            return StubServer.ok(loginData(guid));
        });

        // Password login: the password arrives as its SHA-256 hex digest.
        server.on("ywlogin/staticlogin", request -> {
            if (!PHONE.equals(request.param("username")) || !sha256(PASSWORD).equals(request.param("password"))) {
                return StubServer.error(-20105, "帐号或密码错误");
            }
            return StubServer.ok(loginData(guid));
        });

        // The account has a password (step 0).
        server.on("ywlogin/checkpassword", request -> ywKeys.contains(cookie(request, "ywkey"))
                ? StubServer.ok(StubServer.map("step", 0)) : StubServer.error(-20106, "登录已失效"));

        server.on("ywlogin/refreshsession", request -> ywKeys.contains(cookie(request, "ywkey"))
                ? StubServer.ok(StubServer.map("autoLoginSessionKey", "alk" + guid, "autoLoginExpiredTime", 0))
                : StubServer.error(-20106, "登录已失效"));

        server.on("ywlogin/phoneautologin", request -> ywKeys.contains(cookie(request, "ywkey"))
                ? StubServer.ok(StubServer.map("ywGuid", guid, "ywKey", cookie(request, "ywkey")))
                : StubServer.error(-20106, "登录已失效"));

        server.on("ywlogin/changepassword", request -> ywKeys.contains(cookie(request, "ywkey"))
                ? StubServer.ok(null) : StubServer.error(-20106, "登录已失效"));

        // WeChat login with WeChat's auth code: the data set has no WeChat account, so every code
        // is refused.
        server.on("ywlogin/weixincallback", request -> StubServer.error(-20107, "微信授权已失效，请重新授权"));

        // The app's own handshake after an SDK login: the user behind ywguid/ywkey.
        server.on("login/authinit", request -> {
            if (!ywKeys.contains(request.param("ywkey")) || request.longParam("ywguid", -1) != guid) {
                Map<String, Object> result = StubServer.error(-1, "登录已失效");
                result.put("message", "登录已失效");
                return result;
            }
            return StubServer.ok(StubServer.map("guid", guid, "nickname", data.account.nickname,
                    "avatar", "", "autoLoginSeconds", 7 * 24 * 3600));
        });

        // The OPPO channel's login: the user behind a HeyTap account token, at the top level; its
        // sessionKey is the user's ywKey (the app sends it back as "Authorization: ... <uin>:<ywKey>").
        server.on("login/oppo", request -> {
            if (!HEYTAP_TOKEN.equals(request.param("token"))) {
                return StubServer.error(-20106, "登录已失效");
            }
            Map<String, Object> result = StubServer.ok(null);
            result.putAll(StubServer.map("userId", data.account.uid, "name", data.account.nickname, "avatar", "",
                    "partnerId", "", "sessionKey", newYwKey(), "autoLoginKey", "alk" + guid,
                    "autoLoginSeconds", 7 * 24 * 3600));
            return result;
        });

        // The check of a signed-in HeyTap token: the account's name and avatar.
        server.on("login/userinfo", request -> {
            if (!HEYTAP_TOKEN.equals(request.param("token"))) {
                return StubServer.error(-20106, "登录已失效");
            }
            Map<String, Object> result = StubServer.ok(null);
            result.putAll(StubServer.map("name", data.account.nickname, "avatar", "", "partnerId", ""));
            return result;
        });

        // A new day's renewal of the key the request's Authorization ("... <uin>:<ywKey>") carries.
        server.on("login/refresh", request -> {
            String auth = request.headers.get("authorization");
            if (auth == null || !ywKeys.remove(auth.substring(auth.lastIndexOf(':') + 1))) {
                return StubServer.error(-20106, "登录已失效");
            }
            Map<String, Object> result = StubServer.ok(null);
            result.putAll(StubServer.map("sessionKey", newYwKey(), "autoLoginKey", "alk" + guid));
            return result;
        });

        server.on("afterlogin", request -> StubServer.ok(null));

        // ---------------- coin charge ----------------

        // The charge page: balance, charge options (coins, 100 coins = 1 yuan), no coupons.
        server.on("coin/recharge", request -> {
            List<Map<String, Object>> options = new ArrayList<>();
            int[] amounts = {600, 1200, 3000, 5000, 10000, 20000};
            for (int i = 0; i < amounts.length; i++) {
                options.add(StubServer.map("amount", amounts[i], "type", 0, "style", "1", "displayType", 0,
                        "default", i == 1, "gifts", new ArrayList<>()));
            }
            return StubServer.ok(StubServer.map(
                    "balance", StubServer.map("gold", data.account.balance, "coin", 0, "gift", 0),
                    "cover", "", "preset", -1, "options", options, "coupons", new ArrayList<>(),
                    "presents", new ArrayList<>(), "presentDailyLimit", 0,
                    "tip", StubServer.map("text", "")));
        });

        // A new order for the coins asked for; it stays unpaid until pay/notify.
        server.on("pay/order", request -> {
            JsonElement json = request.json();
            JsonObject body = json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
            int coins = body.has("ywAmount") ? body.get("ywAmount").getAsInt() : 0;
            if (coins <= 0) {
                return StubServer.error(-10, "充值金额错误");
            }
            // A VIP order carries its contract type and the level's months in extendInfo.
            int months = 0;
            String contract = body.has("contractType") ? body.get("contractType").getAsString() : "";
            if (!contract.isEmpty() && body.has("extendInfo")) {
                JsonElement ext = com.google.gson.JsonParser.parseString(body.get("extendInfo").getAsString());
                months = ext.isJsonObject() && ext.getAsJsonObject().has("months") ? ext.getAsJsonObject().get("months").getAsInt() : 1;
            }
            String orderNum = "order" + counter.incrementAndGet();
            orders.put(orderNum, new int[]{coins, 0, months});
            String root = request.headers.containsKey("host") ? "http://" + request.headers.get("host") + "/" : "";
            return StubServer.ok(StubServer.map("orderNum", orderNum, "amount", coins,
                    "notifyUrl", root + "pay/notify", "appid", "wx-app", "partnerid", "", "prepayid", orderNum,
                    "package", "Sign=WXPay", "noncestr", orderNum, "timestamp", "0", "sign", ""));
        });

        // The pay service reports a payment: the order is paid and the coins are credited.
        server.on("pay/notify", request -> {
            int[] order = orders.get(request.param("orderNum"));
            if (order == null) {
                return StubServer.error(-1, "no such order");
            }
            synchronized (order) {
                if (order[1] == 0) {
                    order[1] = 1;
                    if (order[2] > 0) {
                        vipMonths += order[2];
                    } else {
                        data.account.balance += order[0];
                    }
                }
            }
            return StubServer.ok(null);
        });

        server.on("pay/query", request -> {
            int[] order = orders.get(request.param("orderNum"));
            if (order == null) {
                return StubServer.error(-1, "no such order");
            }
            return StubServer.ok(StubServer.map("orderNum", request.param("orderNum"), "status", order[1]));
        });

        server.on("pay/cancelContract", request -> StubServer.ok(null));

        // ---------------- coupons ----------------

        // Taking a coupon: an unknown id is refused (-1), one already taken is gone (-2).
        server.on("coupon/receive", request -> {
            String id = request.param("couponId");
            if (id == null || !coupons.containsKey(id)) {
                return StubServer.error(-1, "没有这张券");
            }
            return takenCoupons.add(id) ? StubServer.ok(null) : StubServer.error(-2, "券已领完");
        });
        // A coupon the account took.
        server.on("coupon/detail", request -> {
            String id = request.param("couponId");
            return id != null && takenCoupons.contains(id) ? StubServer.ok(coupon(id)) : StubServer.error(-1, "没有这张券");
        });
        // A package's coupon, once.
        server.on("coupon/present", request -> {
            String id = couponPackages.get(request.param("packageId"));
            return id != null && takenCoupons.add(id) ? StubServer.ok(coupon(id)) : StubServer.error(-1, "没有可送的券");
        });
        server.on("coupon/bubble", request -> StubServer.ok(null));

        // ---------------- welfare ----------------

        // The welfare popup: one new-user reward, shown until it is taken, within a day either side.
        server.on("welfare/popup", request -> {
            long now = System.currentTimeMillis();
            List<Map<String, Object>> items = new ArrayList<>();
            items.add(StubServer.map("id", "newuser", "nodeId", 1, "type", 1, "rewardByNewClient", 1, "showTimes", 3,
                    "hasReceived", welfareReceived ? 1 : 0, "startTime", now - 24 * 3600 * 1000L,
                    "endTime", now + 24 * 3600 * 1000L, "imageUrl", "", "deeplink", ""));
            return StubServer.ok(StubServer.map("popupItems", items));
        });

        // Taking the reward: once per account.
        server.on("welfare/receive", request -> {
            if (welfareReceived) {
                return StubServer.error(4002, "已经领取过了");
            }
            welfareReceived = true;
            String root = request.headers.containsKey("host") ? "http://" + request.headers.get("host") + "/" : "";
            return StubServer.ok(StubServer.map("img", root + "welfare/reward.png", "deepLink", "", "effectiveEndTime", ""));
        });

        // The reader's read-time tasks of today: the data set keeps no reading time, so nothing
        // is read yet; 5 minutes give 10 coupons, 30 minutes 30 more.
        server.on("money/client/v2/queryUserReadTask", request -> {
            List<Map<String, Object>> tasks = new ArrayList<>();
            tasks.add(readTask(5, 10));
            tasks.add(readTask(30, 30));
            return StubServer.map("code", 0, "isLogin", ShelfEndpoints.loggedIn(request) ? 1 : 0,
                    "data", StubServer.map("readTime", 0, "readTimeSeconds", 0, "jumpUrl", "", "readTimeTasks", tasks));
        });

        // The account's user tasks (task/user, ?receiving=true for the ones still to take): one
        // reading task of 30 minutes for 10 book tickets (reward type 2), not done, as the data set
        // keeps no reading time.
        server.on("task/user", request -> {
            Map<String, Object> reward = StubServer.map("type", 2, "count", 10, "received", false);
            Map<String, Object> cycle = StubServer.map("threshold", 30, "finished", false, "rewards", Arrays.asList(reward));
            long now = System.currentTimeMillis();
            Map<String, Object> task = StubServer.map("id", 1, "type", 1, "start", now - 24 * 3600 * 1000L,
                    "end", now + 24 * 3600 * 1000L, "cycle", Arrays.asList(cycle));
            return StubServer.map("code", 0, "id", 1, "tasks", Arrays.asList(task));
        });

        // ---------------- weekly sign-in ----------------

        // The week's sign-in of an account that has not signed this week: today is the week's
        // day (Monday 1), the days before it are missed (state 3), today and the days after it
        // are still to sign (state 1); each day gives 10 coupons.
        server.on("usersign/native/query", request -> {
            int today = java.time.LocalDate.now().getDayOfWeek().getValue();
            List<Map<String, Object>> items = new ArrayList<>();
            for (int day = 1; day <= 7; day++) {
                items.add(StubServer.map("day", day, "state", day < today ? 3 : 1, "awardType", 1, "count", 10));
            }
            return StubServer.map("code", 0, "body", StubServer.map("currentDay", today, "alreadySigned", false,
                    "continuedDays", 0, "items", items));
        });
        // The daily sign page (StringConstants.signInUrl, on the platform root): a logged-in user (the
        // ywkey cookie the web view sends) signs in for the day with autoSign=1, or by its link; a
        // second visit says it is done; a logged-out user is asked to log in.
        server.on("sign.html", request -> {
            long today = java.time.LocalDate.now().toEpochDay();
            if (!ywKeys.contains(cookie(request, "ywkey"))) {
                return WebEndpoints.page("签到", "<p>请先登录后签到</p>");
            } else if (signDay == today) {
                return WebEndpoints.page("签到", "<p>今日已签到</p>");
            } else if (!"1".equals(request.param("autoSign"))) {
                return WebEndpoints.page("签到", "<p><a href='sign.html?autoSign=1'>签到</a></p>");
            }
            signDay = today;
            return WebEndpoints.page("签到", "<p>签到成功</p>");
        });
        // The week's sign records: none signed, no gifts.
        server.on("usersign/giftlist", request -> StubServer.map("code", 0, "giftList", new ArrayList<>()));
        // A pushed book's reading reward: the data set keeps no reading time, so the task is not
        // done, and the reward cannot be claimed.
        server.on("motivate/pushReadStatus", request -> StubServer.ok(StubServer.map("status", 0)));
        server.on("motivate/pushReadReward", request -> StubServer.error(-1, "奖励未达成"));

        // ---------------- monthly VIP ----------------

        // The VIP page: levels, rights, and the account's VIP state (monthStatus 2 while VIP).
        server.on("gear/heytapVip/level", request -> {
            List<Map<String, Object>> levels = new ArrayList<>();
            levels.add(level(1, 1, 30, "1200", 12, 15, 0, "12", "1个月"));
            levels.add(level(2, 3, 90, "3000", 30, 45, 0, "30", "3个月"));
            levels.add(level(3, 1, 30, "900", 9, 15, 1, "12", "连续包月"));
            List<Map<String, Object>> icons = new ArrayList<>();
            icons.add(StubServer.map("iconName", "会员书免费读", "iconImage", "", "iconurl", "uniteqqreader://nativepage/jalteza/rights?tabIndex=0"));
            icons.add(StubServer.map("iconName", "免广告", "iconImage", "", "iconurl", "uniteqqreader://nativepage/jalteza/rights?tabIndex=1"));
            Map<String, Object> body = StubServer.map("payLevel", levels, "icons", icons,
                    "monthStatus", vipMonths > 0 ? 2 : 0, "heytapVipStatus", 0, "contractStatus", 0, "contractType", false,
                    "vipEndTime", vipMonths > 0 ? System.currentTimeMillis() / 1000 + vipMonths * 30L * 24 * 3600 : 0,
                    "gearVersion", 3, "areaId", 1, "iconUrl", "", "explain", "会员权益以开通时的说明为准。");
            return StubServer.map("code", 0, "message", "ok", "body", body);
        });

        // The VIP card of the profile page: no coupon banner for an account that is no member, and
        // the levels offered (the first month's offer first).
        server.on("vip/cardInfo", request -> StubServer.map("code", 0, "body", StubServer.map(
                "userVipInfo", StubServer.map("showCoupon", vipMonths > 0, "couponCount", vipMonths > 0 ? 1 : 0,
                        "getCoupon", vipMonths > 0, "config", ""),
                "gearList", Arrays.asList(StubServer.map("showprice", 9.0, "days", 30, "unit", 1, "firstVipLevel", true)))));

        // The member's book ticket of the day (body 0 when given): once a day, for a member only.
        server.on("month-vip/giveHeyTapTicket", request -> {
            long today = java.time.LocalDate.now().toEpochDay();
            synchronized (data.account) {
                if (vipMonths <= 0 || ticketDay == today) {
                    return StubServer.map("code", 0, "body", 1);
                }
                ticketDay = today;
            }
            return StubServer.map("code", 0, "body", 0);
        });

        // Monthly VIP bought with coins.

        server.on("openVip", request -> {
            int months = request.intParam("months", 0);
            int price = request.intParam("ywAmount", 0);
            if (months <= 0 || price <= 0) {
                return StubServer.error(-1, "参数错误");
            }
            synchronized (data.account) {
                if (data.account.balance < price) {
                    return StubServer.error(-2, "书币余额不足");
                }
                data.account.balance -= price;
                vipMonths += months;
            }
            return StubServer.ok(StubServer.map("months", vipMonths));
        });
    }

    /** A coupon as CouponDetail reads it: worth its value in coins off a charge. */
    private static Map<String, Object> coupon(String id) {
        return StubServer.map("unique", id, "type", 1, "value", coupons.get(id), "enable", true,
                "instruction", "充值抵扣" + coupons.get(id) + "书币");
    }

    private static Map<String, Object> level(int gearId, int months, int days, String ywAmount, double showprice,
                                             double amount, int autoDeduct, String nextMonthPrice, String title) {
        return StubServer.map("gearId", gearId, "month", months, "days", days, "discount", 80, "ywAmount", ywAmount,
                "showprice", showprice, "amount", amount, "autoDeduct", autoDeduct, "unit", 1,
                "nextMonthPrice", nextMonthPrice, "activityText", "", "showTitle", title, "desc", "", "selected", false);
    }

    /** A read-time task not done yet: read {@code minutes} to get {@code coupons} coupons (prize type 1). */
    private static Map<String, Object> readTask(int minutes, int coupons) {
        return StubServer.map("targetTime", minutes, "targetTimeSeconds", minutes * 60, "status", 0, "taskType", 1,
                "prize", StubServer.map("type", 1, "count", coupons, "name", "书券", "jumpUrl", ""));
    }

    private static Map<String, Object> loginData(long guid) {
        return StubServer.map("ywGuid", guid, "ywKey", newYwKey(),
                "autoLoginSessionKey", "alk" + guid, "autoLoginExpiredTime", 0);
    }

    /** A new login's key, valid from now on. */
    private static String newYwKey() {
        String ywKey = "ywkey" + counter.incrementAndGet();
        ywKeys.add(ywKey);
        return ywKey;
    }

    /** A cookie of the request (the login SDK sends ywguid and ywkey as cookies). */
    private static String cookie(StubServer.Request request, String name) {
        String cookies = request.headers.get("cookie");
        if (cookies == null) {
            return request.param(name);
        }
        for (String part : cookies.split(";")) {
            int eq = part.indexOf('=');
            if (eq > 0 && part.substring(0, eq).trim().equals(name)) {
                return part.substring(eq + 1).trim();
            }
        }
        return request.param(name);
    }

    private static String sha256(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
