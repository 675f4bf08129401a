package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the stand-in for the app's own backend (see StubServer).
 *
 * Endpoints of discovery, comments and votes, registered by {@link SearchEndpoints}: the
 * discovery feed (entries numbered in the order they were published; a pull sends only those
 * newer than "lastpullvotetime"), the activity area, the premium article lists, a vote's state, voting and agreeing with a
 * comment (both refused without a login), the vote topic's replies and agreeing with one (refused
 * without a login), a book's comment area and hot comments, a comment with its replies. The feed
 * is built from the books of {@link DataSet}.
 */
final class DiscoveryEndpoints {

    /** Votes cast so far, by option id, and whether this user voted (one user: the data set's). */
    private static final Map<Integer, Integer> votes = new ConcurrentHashMap<>();
    private static volatile int chosen = 0;
    /** Agrees of the vote topic's replies, by reply id. */
    private static final Map<String, Integer> replyAgrees = new ConcurrentHashMap<>();
    /** The comments this user agreed with, by comment id. */
    private static final Map<String, Boolean> commentAgrees = new ConcurrentHashMap<>();

    static void register(StubServer server) {
        DataSet data = server.data();

        server.on("discover/index", request -> {
            long since = request.longParam("lastpullvotetime", 0);
            List<Map<String, Object>> feeds = new ArrayList<>();
            List<Map<String, Object>> all = feed(data);
            for (Map<String, Object> f : all) {
                if (((Number) f.get("index")).longValue() > since) {
                    feeds.add(f);
                }
            }
            // The activity area: the day's sign page (StringConstants.signInUrl, on the platform root).
            List<Map<String, Object>> area = new ArrayList<>();
            area.add(StubServer.map("activityTitle", "签到领书币", "activityImg", "", "activityUrl",
                    server.rootUrl() + "heytap/1_0_0/sign.html", "activityAdvId", "9001", "cl", "1"));
            return StubServer.ok(StubServer.map("feeds", feeds, "activityArea", area));
        });

        // A premium content list ("readflow/articles", type 20001 or 20002): an article on each book
        // of the data set, in one page ("pagestamp" 1: no page follows).
        server.on("readflow/articles", request -> {
            String type = request.param("type");
            List<Map<String, Object>> articles = new ArrayList<>();
            for (int i = 0; i < data.books.size(); i++) {
                DataSet.Book book = data.books.get(i);
                articles.add(StubServer.map("articleOuterId", type + "-" + book.id,
                        "title", ("20002".equals(type) ? "热门书评：《" : "新书导读：《") + book.title + "》",
                        "intro", book.intro, "introImg", "", "url", "", "publishTime", 1765000000000L + i));
            }
            return StubServer.map("code", 0, "body", StubServer.map("type", type, "total", data.books.size(),
                    "pagestamp", 1, "titlebarUrl", "", "articleList", articles));
        });

        server.on("topic/getVote", request -> StubServer.map("code", 0, "vote", vote(data)));

        server.on("topic/vote", request -> {
            if (!SearchEndpoints.loggedIn(request)) {
                return StubServer.map("code", -2, "msg", "请先登录");
            }
            if (chosen != 0) {
                return StubServer.map("code", 1, "msg", "已经投过票了");
            }
            int option = Integer.parseInt(request.param("optionIds").split(",")[0].trim());
            votes.merge(option, 1, Integer::sum);
            chosen = option;
            return StubServer.map("code", 0, "vote", vote(data));
        });

        // A vote topic's replies (NativeServerTopicVotePage), paged by floor: the floors from
        // "floorindex" down ("floornext" of them; 0 starts at the newest).
        server.on("discover/topicvote", request -> {
            int from = request.intParam("floorindex", 0);
            List<Map<String, Object>> list = new ArrayList<>();
            for (int floor = from <= 0 ? REPLIES.length : from; floor >= 1 && list.size() < request.intParam("floornext", 20); floor--) {
                list.add(StubServer.map("index", floor, "replyid", "r" + floor, "content", REPLIES[floor - 1][1],
                        "replyuid", 3000 + floor, "replynickname", "", "shortTime", "刚刚",
                        "agree", replyAgrees.getOrDefault("r" + floor, 0), "agreestatus", -1,
                        "user", StubServer.map("uid", 3000 + floor, "nickname", REPLIES[floor - 1][0], "icon", "")));
            }
            return StubServer.map("code", 0, "replyCount", REPLIES.length, "replylist", list);
        });

        // Agreeing (agree=0) with a vote topic's reply: counted, refused without a login.
        server.on("nativepage/comment/agreereply", request -> {
            if (!SearchEndpoints.loggedIn(request)) {
                return StubServer.map("code", -2, "message", "请先登录");
            }
            if ("0".equals(request.param("agree"))) {
                replyAgrees.merge(request.param("replyid"), 1, Integer::sum);
            }
            return StubServer.map("code", 0);
        });

        // A book's comment area (CommentIndexPage): the comments on the book "bid".
        server.on("nativepage/comment/index", request -> StubServer.map("code", 0,
                "commentlist", comments(data, request.longParam("bid", 0))));

        // A comment with its replies (CommentDetailPage): the comment "actionId" on the book "bid".
        server.on("nativepage/comment/detail", request -> {
            List<Map<String, Object>> list = new ArrayList<>();
            List<Map<String, Object>> replies = new ArrayList<>();
            for (Map<String, Object> c : comments(data, request.longParam("bid", 0))) {
                Map<?, ?> info = (Map<?, ?>) c.get("commentInfo");
                if (info.get("commentid").equals(request.param("actionId"))) {
                    list.add(c);
                    for (int k = 1; k <= (Integer) info.get("replycount"); k++) {
                        replies.add(StubServer.map("replyid", k, "content", "同感，" + info.get("title") + "值得一读。",
                                "user", StubServer.map("nickname", "书友" + (10 + k))));
                    }
                }
            }
            return StubServer.map("code", 0, "commentlist", list, "replylist", replies, "replyCount", replies.size());
        });

        // A book detail's hot comments (QueryHotBookTask): the text of the book's comments.
        server.on("nativepage/comment/hot", request -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> c : comments(data, request.longParam("bid", 0))) {
                Map<?, ?> info = (Map<?, ?>) c.get("commentInfo");
                list.add(StubServer.map("content", info.get("title"), "star", 0, "user", StubServer.map("avatar", "")));
            }
            return StubServer.map("code", 0, "data", StubServer.map("list", list));
        });

        // Agreeing with a book's comment: counted once, refused without a login.
        server.on("nativepage/comment/agree", request -> {
            if (!SearchEndpoints.loggedIn(request)) {
                return StubServer.map("code", -2, "msg", "请先登录");
            }
            commentAgrees.put(request.param("commentid"), true);
            return StubServer.map("code", 0);
        });
    }

    /** The replies of the vote topic, oldest floor first: {writer, text}. */
    private static final String[][] REPLIES = {{"书友1", "先读《山海行记》，开篇就抓人。"}};

    /** The feed, newest first: a vote between the first two books, then a comment on each book. */
    static List<Map<String, Object>> feed(DataSet data) {
        List<Map<String, Object>> list = new ArrayList<>();
        Map<String, Object> vote = vote(data);
        vote.put("type", 2);
        list.add(StubServer.map("index", data.books.size() + 1, "content", vote));
        for (int i = 0; i < data.books.size(); i++) {
            list.add(StubServer.map("index", data.books.size() - i, "content", comment(data, i)));
        }
        return list;
    }

    /** The readers' comment on the i-th book of the data set (one per book); only the first carries an (empty) image list. */
    static Map<String, Object> comment(DataSet data, int i) {
        DataSet.Book book = data.books.get(i);
        boolean agreed = commentAgrees.containsKey("c" + book.id);
        return StubServer.map(
                "type", 1,
                "commentInfo", StubServer.map("title", "读《" + book.title + "》", "content", book.intro + "<br/>推荐一读。",
                        "commentid", "c" + book.id, "imgurls", i == 0 ? new ArrayList<String>() : null, "replycount", i, "agree", 2 + i + (agreed ? 1 : 0), "agreestatus", agreed ? 0 : -1,
                        "userInfo", StubServer.map("uid", "2000" + i, "userIcon", "", "userName", "书友" + (i + 1), "intro", "")),
                "bookInfo", StubServer.map("card", "book", "title", book.title, "cover", "", "bid", String.valueOf(book.id),
                        "recreason", book.author + " 著"));
    }

    /** The comments on the book of this id (none for an unknown book). */
    static List<Map<String, Object>> comments(DataSet data, long bid) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < data.books.size(); i++) {
            if (data.books.get(i).id == bid) {
                list.add(comment(data, i));
            }
        }
        return list;
    }

    /** The one vote: which of the first two books to read first. */
    static Map<String, Object> vote(DataSet data) {
        List<Map<String, Object>> options = new ArrayList<>();
        int total = 0;
        for (int i = 0; i < 2; i++) {
            total += votes.getOrDefault(i + 1, 0);
        }
        for (int i = 0; i < 2; i++) {
            DataSet.Book book = data.books.get(i);
            int count = votes.getOrDefault(i + 1, 0);
            options.add(StubServer.map("optionId", i + 1, "content", book.title, "count", count,
                    "percent", total == 0 ? 0f : count * 100f / total, "chose", chosen == i + 1, "url", ""));
        }
        return StubServer.map("voteId", "1", "status", 1, "type", 1, "showType", 0, "title", "先读哪一本？",
                "subject", "书友投票", "intro", "选出你更想读的书", "count", total, "voted", chosen != 0,
                "beginTime", 0, "endTime", 0, "optionList", options);
    }
}
