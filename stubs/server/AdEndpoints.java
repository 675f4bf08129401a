package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Part of the stand-in for the app's own backend (see StubServer).
 *
 * Endpoints of the ads: the ad positions' configuration (com-ad/config, in the AMIS
 * shape AmisAdConfigConverter reads; every position is served by the Pangle/CSJ stand-in,
 * platform 2, and carries its business rule as the position's properties), the app's own adverts
 * (adV2), the concession links (bookad/batchQueryAds), the account's ad-free time
 * (money/client/queryUserAdInfo), the reward-video play counts and rewards (freeAd/*) and the
 * download-app task (money/client/queryDownloadTaskStatus).
 */
final class AdEndpoints {

    /** The CSJ stand-in's platform id and app id. */
    static final int CSJ = 2;
    static final String CSJ_APP_ID = "5000000";

    /**
     * Reward videos reported played (freeAd/notify). The report's body is encrypted, so the count
     * is kept for all positions together.
     */
    static final AtomicInteger playTimes = new AtomicInteger();

    /** Rewards given for the reported plays (freeAd/getReward). */
    static final AtomicInteger rewards = new AtomicInteger();

    static void register(StubServer server) {
        server.on("com-ad/config", request -> StubServer.map("code", 0, "message", "ok",
                "data", StubServer.map(
                        "platforms", list(StubServer.map("id", CSJ, "appId", CSJ_APP_ID)),
                        "positions", positions())));

        // The app's own adverts (AdvertisementHandle): one list, each advert naming its position.
        server.on("adV2", request -> StubServer.map("code", 0, "advs", list(
                advert(1001, "102710", "本周精选", "新书抢先读", 1, "0"),
                advert(1002, "103122", "斗破苍穹", "热门搜索", 0, "0"),
                advert(1003, "104093", "批量购买更优惠", "满10章9折\n满50章8折\n满100章7折", 0, "0"),
                advert(1004, "jalteza", "开通包月，全场畅读", "包月书免费读", 0, "0"))));

        // Concession links by position id (ConcessionAdDataHandler reads body.<positionId>).
        server.on("bookad/batchQueryAds", request -> {
            Map<String, Object> body = StubServer.map();
            JsonElement json = request.json();
            JsonArray ids = json != null && json.isJsonObject() ? json.getAsJsonObject().getAsJsonArray("positionIds") : null;
            if (ids != null) {
                for (JsonElement id : ids) {
                    String positionId = id.getAsString();
                    int count = "204552".equals(positionId) ? 4 : "204332".equals(positionId) ? 1 : 0;
                    List<Object> links = new ArrayList<>();
                    for (int i = 1; i <= count; i++) {
                        links.add(StubServer.map("id", Long.parseLong(positionId) * 10 + i, "title", "福利" + i,
                                "content", "限时福利", "resourceUrl", "", "destUrl", ""));
                    }
                    if (!links.isEmpty()) {
                        body.put(positionId, links);
                    }
                }
            }
            return StubServer.map("code", 0, "body", body);
        });

        // The account's server ad-free time in seconds: none is granted here.
        server.on("money/client/queryUserAdInfo", request -> StubServer.ok(StubServer.map("freeAdTime", 0)));

        server.on("freeAd/getPlayTimes", request -> StubServer.map("code", 0, "num", playTimes.get()));

        server.on("freeAd/notify", request -> {
            playTimes.incrementAndGet();
            return StubServer.map("code", 0);
        });

        // The reward of a watched video: 10 book coins for each play reported (freeAd/notify); a
        // play already rewarded gets none (-201, nothing more today).
        server.on("freeAd/getReward", request -> {
            if (rewards.get() >= playTimes.get()) {
                return StubServer.map("code", -201, "message", "今日奖励已领完");
            }
            rewards.incrementAndGet();
            synchronized (server.data().account) {
                server.data().account.balance += 10;
            }
            return StubServer.map("code", 0, "body", StubServer.map("coinsNum", 10, "awardType", 0));
        });
        server.onNewClient(() -> {
            playTimes.set(0);
            rewards.set(0);
        });

        // Coins earned by downloading apps: none yet.
        server.on("money/client/queryDownloadTaskStatus", request -> StubServer.ok(StubServer.map("coin", 0)));
    }

    /**
     * Positions with their style: 17 cold and 31 hot splash (style 57), reader page positions
     * (feed style 57), reward videos (style 11; 93 is the welfare page's video), and position 91
     * whose rule is a position rule.
     */
    static List<Object> positions() {
        List<Object> positions = new ArrayList<>();
        Map<String, Object> readerRule = StubServer.map("bookTypes", new int[]{1, 2, 3, 4, 5}, "isNotFreeAd", 1,
                "intervalPage", 5, "adStartChapter", 1, "everyDayChapterUnlockLimit", 5, "chapterCount", 1,
                "disableAdTime", 1800, "adCountDownTime", 5);
        positions.add(position(17, 57, StubServer.map("loadAdTimeout", 3000)));
        positions.add(position(31, 57, StubServer.map("loadAdTimeout", 3000, "intervalTime", 30)));
        for (long id : new long[]{10, 12, 26, 27, 57, 59, 60, 61, 62, 84}) {
            positions.add(position(id, 57, readerRule));
        }
        for (long id : new long[]{77, 78, 85, 88, 92, 93}) {
            positions.add(position(id, 11, readerRule));
        }
        positions.add(position(91, 57, StubServer.map("adType", 1)));
        return positions;
    }

    static Map<String, Object> position(long id, int style, Map<String, Object> rule) {
        return StubServer.map("id", id, "expire", 3600, "strategy", 0, "properties", rule,
                "platforms", list(StubServer.map("score", 100, "platform", CSJ, "position", "csj-" + id,
                        "styles", list(StubServer.map("style", style, "match", 0,
                                "ext", StubServer.map("width", 640, "height", 360))),
                        "properties", StubServer.map("quantityLimit", 0, "clickAdLimit", 0, "adShowTime", 5))));
    }

    static Map<String, Object> advert(long id, String positionId, String title, String text, int dialogType,
                                      String showLimit) {
        return StubServer.map("id", id, "positionId", positionId, "title", title, "text", text, "content", text,
                "author", "", "imageUrl", "", "linkUrl", "", "count", "1", "status", 1, "type", 1,
                "showLimit", showLimit, "dialogType", dialogType, "dialogStyle", 0);
    }

    static List<Object> list(Object... items) {
        List<Object> list = new ArrayList<>();
        for (Object item : items) {
            list.add(item);
        }
        return list;
    }
}
