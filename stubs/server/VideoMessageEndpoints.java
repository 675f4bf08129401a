package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Endpoints of short videos, push and messages, share and feedback: two short dramas
 * of a few episodes each (their lists, episodes with a play URL, recommendations and the user's
 * followed dramas), the message centre's messages by tab (notifications, interactions,
 * activities) with their red dots, the push registration and event reports, the red dots of the
 * discovery page and activity zone, a book's share intro, and feedback with the temporary keys
 * for its log upload.
 */
final class VideoMessageEndpoints {

    /** A short drama: its id, title, intro and episode count. */
    static final class Drama {
        final String vdid;
        final String title;
        final String intro;
        final int episodes;
        final boolean finished;

        Drama(String vdid, String title, String intro, int episodes, boolean finished) {
            this.vdid = vdid;
            this.title = title;
            this.intro = intro;
            this.episodes = episodes;
            this.finished = finished;
        }
    }

    static final List<Drama> DRAMAS = Collections.unmodifiableList(java.util.Arrays.asList(
            new Drama("9001", "归来的女儿", "离家十年的女儿回到小镇，一场旧案重新被翻开。", 6, true),
            new Drama("9002", "山海客栈", "山脚下的客栈里，每位客人都带着一个秘密。", 4, false)));

    /** The dramas the user follows (shelf), by vdid. */
    static final Set<String> followed = Collections.synchronizedSet(new LinkedHashSet<String>());

    /** The message centre: id, mode (1 notice, 2 interaction, 3 activity), subType, time (ms), title, text. */
    static final Object[][] MESSAGES = {
            {1001L, 1, 1, 1700000300000L, "系统通知", "您关注的《归来的女儿》已更新至第6集。"},
            {1002L, 1, 13, 1700000200000L, "系统通知", "您的反馈已收到，感谢您的支持。"},
            {2001L, 2, 2, 1700000250000L, "小书虫", "赞了您的书评。"},
            {3001L, 3, 0, 1700000280000L, "周末读书节", "全场好书限时免费，快来看看吧。"},
    };

    /** The ids of the messages the user deleted. */
    static final Set<Long> deletedMessages = Collections.synchronizedSet(new LinkedHashSet<Long>());

    static void register(StubServer server) {
        DataSet data = server.data();

        // --- short videos (config.AccountInfo.baseUrl = <root>shortvideo/) ---
        server.on("shortvideo/chapter/list", request -> {
            Drama drama = drama(request.param("vdid"));
            if (drama == null) {
                return StubServer.error(2001, "短剧不存在");
            }
            List<Object> list = new ArrayList<>();
            for (int i = 1; i <= drama.episodes; i++) {
                list.add(episode(server, drama, i, false));
            }
            return StubServer.ok(list);
        });
        server.on("shortvideo/chapter/content", request -> {
            Drama drama = drama(request.param("vdid"));
            int index = episodeIndex(drama, request.param("vcid"));
            if (drama == null || index < 1) {
                return StubServer.error(2001, "剧集不存在");
            }
            return StubServer.ok(episode(server, drama, index, true));
        });
        server.on("shortvideo/info", request -> {
            Drama drama = drama(request.param("vdid"));
            return drama == null ? StubServer.error(2001, "短剧不存在") : StubServer.ok(episode(server, drama, 1, false));
        });
        server.on("shortvideo/recommend/hot", request -> {
            List<Object> list = new ArrayList<>();
            for (Drama drama : DRAMAS) {
                if (!drama.vdid.equals(request.param("vdid"))) {
                    list.add(episode(server, drama, 1, false));
                }
            }
            return StubServer.ok(StubServer.map("videoInfos", list));
        });
        server.on("shortvideo/shelf/add", request -> {
            for (JsonElement id : idsOf(request)) {
                if (drama(id.getAsString()) == null) {
                    return StubServer.error(2001, "短剧不存在");
                }
                followed.add(id.getAsString());
            }
            return StubServer.ok(null);
        });
        server.on("shortvideo/shelf/del", request -> {
            for (JsonElement id : idsOf(request)) {
                followed.remove(id.getAsString());
            }
            return StubServer.ok(null);
        });
        server.on("shortvideo/shelf/list", request -> {
            int pageNo = Math.max(1, request.intParam("pageNo", 1));
            int pageSize = Math.max(1, request.intParam("pageSize", 20));
            List<String> ids = new ArrayList<>(followed);
            List<Object> page = new ArrayList<>();
            for (int i = (pageNo - 1) * pageSize; i < ids.size() && page.size() < pageSize; i++) {
                page.add(episode(server, drama(ids.get(i)), 1, false));
            }
            return StubServer.ok(StubServer.map("totalCount", ids.size(), "videoInfos", page));
        });
        // The episodes' media (the player stand-in reads none of it).
        server.on("shortvideo/media", request -> "");

        // --- message centre ---
        server.on("nativepage/message/list", request -> {
            int mode = request.intParam("mode", 1);
            long before = request.longParam("timestamp", 0);
            List<Object> messages = new ArrayList<>();
            for (Object[] m : MESSAGES) {
                long time = (Long) m[3];
                if ((Integer) m[1] == mode && (before <= 0 || time < before) && messages.size() < 20
                        && !deletedMessages.contains((Long) m[0])) {
                    messages.add(StubServer.map("id", m[0], "mode", m[1], "subType", m[2], "time", time,
                            "isNew", true, "url", "uniteqqreader://nativepage/book/detail?bid=" + data.books.get(0).id
                                    + "&message_id=" + m[0],
                            "content", m[5], "img", server.rootUrl() + "cover/" + data.books.get(0).id + ".png",
                            "sender", StubServer.map("nickname", m[4], "icon", "")));
                }
            }
            return StubServer.map("code", 0, "messages", messages);
        });
        server.on("nativepage/message/red", request -> StubServer.map("displayNoticeRed",
                newer(1, request.longParam("noticeStartTime", 0)), "displayInteractionRed",
                newer(2, request.longParam("interactionStartTime", 0)), "displayActivityRed",
                newer(3, request.longParam("activityStartTime", 0))));
        server.on("nativepage/message/del", request -> {
            deletedMessages.add(request.longParam("mid", 0));
            return StubServer.map("code", 0);
        });

        // --- push: token, registration, events, alias; the app's own reminder ---
        server.on("push/commit", request -> StubServer.map("code", 0));
        server.on("push/reportToken", request -> StubServer.map("code", 0));
        server.on("push/reportBatchV2", request -> StubServer.map("code", 0));
        server.on("push/bindAlias", request -> bodyHas(request, "alias"));
        server.on("push/unbindAlias", request -> bodyHas(request, "alias"));
        server.on("internal/notify", request -> StubServer.ok(StubServer.map("pushType", 1, "pushStyle", 1,
                "title", "《" + data.books.get(0).title + "》更新了", "content", "新章节已上架，点击继续阅读",
                "buttonText", "去阅读", "imageUrl", "",
                "deeplink", "uniteqqreader://nativepage/book/detail?bid=" + data.books.get(0).id
                        + "&push_id=102&message_id=1&push_bid=" + data.books.get(0).id)));

        // --- red dots of the discovery page and the activity zone ---
        server.on("discovery/redDot", request -> StubServer.map("code", 0, "body", java.util.Arrays.asList(
                StubServer.map("type", "ACTIVITYZONE", "count", "1", "lastTime", "1700000280", "updateOrNot", "1"),
                StubServer.map("type", "TODAYMISSION", "count", "0", "lastTime", "1700000000", "updateOrNot", "0"))));
        server.on("bookad/activityRedDot", request -> StubServer.map("newUser", true,
                "now", System.currentTimeMillis() / 1000, "posMap", StubServer.map("103759", 1, "103761", 0)));

        // --- share ---
        server.on("share/bookIntro", request -> {
            DataSet.Book book = book(data, request.param("bid"));
            for (AudioEndpoints.AudioBook audio : AudioEndpoints.BOOKS) { // the player shares an audio book by its id
                if (String.valueOf(audio.id).equals(request.param("bid"))) {
                    return StubServer.map("retCode", 0, "title", audio.name, "intro", audio.intro);
                }
            }
            return book == null ? StubServer.map("retCode", -1) : StubServer.map("retCode", 0, "title", book.title, "intro", book.intro);
        });
        server.on("share/report", request -> StubServer.map("code", 0));

        // --- feedback and its log upload keys ---
        server.on("feedback/submit", request -> {
            JsonObject body = body(request);
            String content = body.has("content") ? body.get("content").getAsString().trim() : "";
            return content.isEmpty() ? StubServer.map("code", -1, "message", "请填写反馈内容") : StubServer.map("code", 0);
        });
        server.on("api/v1/report/gettoken", request -> {
            String file = request.param("file");
            if (file == null || file.isEmpty()) {
                return StubServer.error(-1, "no file");
            }
            long now = System.currentTimeMillis() / 1000;
            return StubServer.ok(StubServer.map("region", "ap-local", "bucketName", "feedback-logs",
                    "cosPath", "logs/" + now + "/" + file, "tmpSecretId", "tmp-" + now, "tmpSecretKey", "key-" + now,
                    "sessionToken", "session-" + now, "startTime", now - 60, "expiredTime", now + 1800));
        });
    }

    private static JsonObject body(StubServer.Request request) {
        JsonElement json = request.json();
        return json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
    }

    private static com.google.gson.JsonArray idsOf(StubServer.Request request) {
        JsonObject body = body(request);
        return body.has("ids") ? body.getAsJsonArray("ids") : new com.google.gson.JsonArray();
    }

    private static Object bodyHas(StubServer.Request request, String key) {
        JsonObject body = body(request);
        return body.has(key) && !body.get(key).getAsString().isEmpty() ? StubServer.map("code", 0) : StubServer.error(-1, "no " + key);
    }

    private static boolean newer(int mode, long since) {
        for (Object[] m : MESSAGES) {
            if ((Integer) m[1] == mode && (Long) m[3] > since) {
                return true;
            }
        }
        return false;
    }

    static Drama drama(String vdid) {
        for (Drama drama : DRAMAS) {
            if (drama.vdid.equals(vdid)) {
                return drama;
            }
        }
        return null;
    }

    /** The 1-based episode of vcid ("<vdid>-<n>"), 0 when it is not one of the drama's. */
    static int episodeIndex(Drama drama, String vcid) {
        if (drama == null || vcid == null || !vcid.startsWith(drama.vdid + "-")) {
            return 0;
        }
        try {
            int index = Integer.parseInt(vcid.substring(drama.vdid.length() + 1));
            return index >= 1 && index <= drama.episodes ? index : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, Object> episode(StubServer server, Drama drama, int index, boolean withPlayUrl) {
        String vcid = drama.vdid + "-" + index;
        Map<String, Object> info = StubServer.map("vdid", drama.vdid, "vcid", vcid, "videoTitle", drama.title,
                "intro", drama.intro, "index", index, "totalCount", drama.episodes, "pageType", 1,
                "scheduleStatus", drama.finished ? 2 : 1, "coverUrl", server.rootUrl() + "shortvideo/cover/" + drama.vdid + ".png",
                "filingNumber", "备案号：" + drama.vdid + "0001", "category", "都市,悬疑", "duration", 30,
                "preVcid", index > 1 ? drama.vdid + "-" + (index - 1) : "-1",
                "nextVcid", index < drama.episodes ? drama.vdid + "-" + (index + 1) : "-1",
                "onShelf", followed.contains(drama.vdid));
        if (withPlayUrl) {
            info.put("playUrl", server.rootUrl() + "shortvideo/media/" + vcid + ".mp4");
        }
        return info;
    }

    private static DataSet.Book book(DataSet data, String bid) {
        for (DataSet.Book book : data.books) {
            if (String.valueOf(book.id).equals(bid)) {
                return book;
            }
        }
        return null;
    }
}
