package server;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the app's own backend (see StubServer).
 *
 * Endpoints of the search: the search itself (a key filters the books of {@link DataSet} by
 * title or author, a key of several words by any of them; no match gives the empty result; pages
 * of {@link #PAGE_SIZE} by "nextstart"; the audio search filters the audio books of
 * {@link AudioEndpoints} by name or anchor),
 * the search suggestions (titles and authors containing the key), the hot words (titles and
 * authors, a batch per "changenum"), the search rank, and the request for a missing book (refused
 * without a login).
 */
final class SearchEndpoints {

    static final int PAGE_SIZE = 1;

    static void register(StubServer server) {
        DataSet data = server.data();

        // Book search (search?), audiobook search (newaudiosearch?, the audio books): one page of results.
        server.on("search", request -> searchPage(data, request.param("key"), request.intParam("nextstart", 0)));
        server.on("newaudiosearch", request -> audioSearchPage(request.param("key"), request.intParam("nextstart", 0)));

        // Suggestions while typing: each matching title or author leads to its search.
        StubServer.Handler suggest = request -> StubServer.ok(StubServer.map("key", key(request.param("key")),
                "matchList", suggestions(data, key(request.param("key")))));
        server.on("bookSuggAll", suggest);
        server.on("newaudio", suggest);

        // Hot words: a batch of four words of the data set, starting at the batch number.
        StubServer.Handler hot = request -> StubServer.ok(StubServer.map("hotkeys",
                hotWords(data, request.intParam("changenum", 0))));
        server.on("alltypehotkey", hot);
        server.on("audiohotkey", hot);

        // The search rank (listDispatch?action=rank): the books in the data set's order.
        server.on("listDispatch", request -> "rank".equals(request.param("action"))
                ? StubServer.map("bookList", books(data.books))
                : "booklist".equals(request.param("action")) ? BookstoreEndpoints.columnBookList(data)
                : request.param("rankKey") != null ? BookstoreEndpoints.rankCards(data)
                : "all".equals(request.param("action")) ? BookstoreEndpoints.columnCards(data, request.param("actionId"))
                : "exclusiverecommend".equals(request.param("action")) ? BookstoreEndpoints.exclusiveRecommend(data)
                : "classicboard".equals(request.param("action")) ? BookstoreEndpoints.classicBoards(data)
                : "classic".equals(request.param("actionTag")) ? BookstoreEndpoints.classicBoardBooks(data, request.intParam("actionId", 0))
                : StubServer.map("pagestamp", 0, "list", new ArrayList<>()));

        DiscoveryEndpoints.register(server);

        // A missing book's request: kept only for a logged-in user (the app sends its key).
        server.on("search/bookwish", request -> {
            if (!loggedIn(request)) {
                return StubServer.map("code", -2, "errmsg", "请先登录");
            }
            String name = request.param("bookname");
            if (name == null || name.trim().isEmpty()) {
                return StubServer.map("code", -1, "errmsg", "书名不能为空");
            }
            return StubServer.map("code", 0);
        });
    }

    /** Whether the request carries a user's login (the app's authorization or the login cookie). */
    static boolean loggedIn(StubServer.Request request) {
        String auth = request.headers.get("authorization");
        String cookie = request.headers.get("cookie");
        return (auth != null && !auth.isEmpty()) || (cookie != null && cookie.contains("ywkey="));
    }

    static String key(String key) {
        return key == null ? "" : key.trim();
    }

    static List<DataSet.Book> matches(DataSet data, String key) {
        List<DataSet.Book> found = new ArrayList<>();
        if (key.isEmpty()) {
            return found;
        }
        for (DataSet.Book book : data.books) {
            for (String word : key.split("\\s+")) {
                if (book.title.contains(word) || book.author.contains(word)) {
                    found.add(book);
                    break;
                }
            }
        }
        return found;
    }

    static Map<String, Object> searchPage(DataSet data, String rawKey, int start) {
        String key = key(rawKey);
        return page(key, books(matches(data, key)), start);
    }

    /** The audio books whose name or anchor holds the key, or one of its words, as result rows, and the audio zone's link. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> audioSearchPage(String rawKey, int start) {
        String key = key(rawKey);
        List<Map<String, Object>> found = new ArrayList<>();
        for (AudioEndpoints.AudioBook book : AudioEndpoints.BOOKS) {
            for (String word : key.isEmpty() ? new String[0] : key.split("\\s+")) {
                if (book.name.contains(word) || book.anchor.contains(word)) {
                    found.add(StubServer.map("bid", String.valueOf(book.id), "title", book.name, "author", book.anchor,
                            "intro", book.intro, "category", "连载"));
                    break;
                }
            }
        }
        Map<String, Object> page = page(key, found, start);
        ((Map<String, Object>) page.get("data")).put("jumpUrl", "uniteqqreader://nativepage/bookstore/audio"); // 去听书: the audio zone
        return page;
    }

    static Map<String, Object> page(String key, List<Map<String, Object>> found, int start) {
        int from = Math.min(Math.max(start, 0), found.size());
        int to = Math.min(from + PAGE_SIZE, found.size());
        int totalPage = (found.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        return StubServer.ok(StubServer.map("searchKey", key, "total", found.size(), "totalPage", totalPage,
                "nextStart", to < found.size() ? to : 0, "resultType", 1, "bookList", found.subList(from, to)));
    }

    static List<Map<String, Object>> books(List<DataSet.Book> books) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (DataSet.Book book : books) {
            list.add(StubServer.map("bid", String.valueOf(book.id), "title", book.title, "author", book.author,
                    "intro", book.intro, "category", book.finished ? "完结" : "连载"));
        }
        return list;
    }

    static List<Map<String, Object>> suggestions(DataSet data, String key) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (DataSet.Book book : matches(data, key)) {
            String word = book.title.contains(key) ? book.title : book.author;
            list.add(StubServer.map("keyword", word, "type", 1, "id", String.valueOf(book.id),
                    "qurl", "uniteqqreader://nativepage/search/result?key=" + URLEncoder.encode(word, StandardCharsets.UTF_8)));
        }
        return list;
    }

    static List<Map<String, Object>> hotWords(DataSet data, int batch) {
        List<String> words = new ArrayList<>();
        for (DataSet.Book book : data.books) {
            words.add(book.title);
        }
        for (DataSet.Book book : data.books) {
            words.add(book.author);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < Math.min(4, words.size()); i++) {
            list.add(StubServer.map("word", words.get((Math.max(batch, 0) * 4 + i) % words.size())));
        }
        return list;
    }
}
