package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Endpoints of the bookshelf, the reading history and the "me" page: the shelf
 * recommendation, the books preset on a new shelf, the new-chapter check of shelf books, the cloud
 * shelf and reading records (both need a login), and the user's profile. All answers come from
 * the books and the account of {@link DataSet}.
 */
final class ShelfEndpoints {

    /** Book ids on the cloud shelf of the logged-in account. */
    static final Set<Long> cloudShelf = new LinkedHashSet<>();
    /** Preference tags (category ids) the reader chose. */
    static final List<String> chosenTags = new ArrayList<>();
    /** Cloud reading records: book id -> {chapter id, word offset}. */
    static final Map<Long, long[]> readRecords = new java.util.LinkedHashMap<>();
    /** Reading time reported by the reader: book id -> milliseconds. */
    static final Map<Long, Long> readTimes = new java.util.LinkedHashMap<>();

    static void register(StubServer server) {
        DataSet data = server.data();

        // The shelf recommendations (RecommendV2ResponseBean): the books not on the logged-in user's
        // cloud shelf (a visitor's shelf is not known here); the shelf header shows the first.
        server.on("bookshelf/newrecommend", request -> {
            List<Object> books = new ArrayList<>();
            for (DataSet.Book book : data.books) {
                if (!loggedIn(request) || !cloudShelf.contains(book.id)) {
                    books.add(StubServer.map("bookName", book.title, "cbid", String.valueOf(book.id),
                            "book", StubServer.map("id", book.id, "title", book.title, "content", book.intro)));
                }
            }
            return StubServer.map("code", 0, "body", StubServer.map("nodeId", 1, "bookList", books));
        });

        // Books put on a new user's shelf (BookShelfUtils: body.bookList, each read by MarkFactory).
        server.on("bookshelf/getpresetbook", request -> {
            List<Object> books = new ArrayList<>();
            for (DataSet.Book book : data.books) {
                books.add(shelfBook(book));
            }
            return StubServer.map("code", 0, "body", StubServer.map("bookList", books));
        });

        // New chapters of shelf books (FollowNewContent): bookid=1,2,...
        server.on("bookshelf/updatebook", request -> {
            List<Object> books = new ArrayList<>();
            String ids = request.param("bookid");
            if (ids != null) {
                for (String id : ids.split(",")) {
                    DataSet.Book book = parse(data, id);
                    if (book != null) {
                        books.add(StubServer.map("bid", String.valueOf(book.id), "totalChapter", book.chapters.size(),
                                "lastChapter", book.chapters.get(book.chapters.size() - 1).title,
                                "finished", book.finished ? 1 : 0));
                    }
                }
            }
            return StubServer.map("code", 0, "books", books);
        });

        // The cloud shelf: {"method":"add"|"del"|"get","books":[ids]}; needs a login.
        server.on("shelf/commit", request -> {
            if (!loggedIn(request)) {
                return StubServer.error(-110, "未登录");
            }
            JsonElement body = request.json();
            String method = "get";
            List<Long> ids = new ArrayList<>();
            if (body != null && body.isJsonObject()) {
                JsonObject object = body.getAsJsonObject();
                if (object.has("method")) {
                    method = object.get("method").getAsString();
                }
                if (object.has("books")) {
                    JsonArray array = object.getAsJsonArray("books");
                    for (JsonElement element : array) {
                        ids.add(element.getAsLong());
                    }
                }
            }
            synchronized (cloudShelf) {
                if ("add".equals(method)) {
                    cloudShelf.addAll(ids);
                } else if ("del".equals(method) || "batdel".equals(method)) {
                    cloudShelf.removeAll(ids);
                }
                List<Object> books = new ArrayList<>();
                for (long id : cloudShelf) {
                    DataSet.Book book = data.book(id);
                    if (book != null) {
                        books.add(shelfBook(book));
                    }
                }
                return StubServer.ok(StubServer.map("version", cloudShelf.size(), "books", books));
            }
        });

        // A reading record to the cloud: {"cbid":..,"ccid":..,"wordOffset":..}; needs a login.
        server.on("read/addreadingrecord", request -> readReport(request, object -> readRecords.put(
                object.get("cbid").getAsLong(), new long[]{object.get("ccid").getAsLong(), object.get("wordOffset").getAsLong()})));

        // Reading time from the reader: {"cbid":..,"ccid":..,"duration": ms,..}; needs a login.
        server.on("read/addreadingtime", request -> readReport(request, object -> readTimes.merge(
                object.get("cbid").getAsLong(), object.get("duration").getAsLong(), Long::sum)));

        // The account's figures for the "me" page header (UserProfileManager): coins, coupons, VIP.
        server.on("getAcctInfo", request -> StubServer.map(
                "code", 0, "isLogin", loggedIn(request), "balance", data.account.balance, "coupon", 0,
                "vipType", 0, "vipLevel", 0, "hasSigned", false));

        // The "me" page's activity area (ActivityAreaHandle): no activity is running.
        server.on("me/actionLinks", request -> StubServer.map(
                "code", 0, "result", StubServer.map("activityZoneBanner", new ArrayList<>())));

        // The entries the server adds to the "me" page (ProfileDynamicMenuTask), by score: the
        // listen zone, a short drama and the dramas watched.
        server.on("user/personal-menu", request -> StubServer.map("code", 0, "data", Arrays.asList(
                StubServer.map("text", "听书", "qurl", "uniteqqreader://nativepage/bookstore/audio", "score", 1, "icon", ""),
                StubServer.map("text", "短剧", "qurl", "uniteqqreader://nativepage/shortvideo/video?vdid=9002&vcid=9002-1&from=1",
                        "score", 2, "icon", ""),
                StubServer.map("text", "追剧历史", "qurl", "uniteqqreader://nativepage/shortvideo/history", "score", 3, "icon", ""))));

        // The tags a reader can pick as preferences: one per category of the data set.
        server.on("readgene/taglist", request -> {
            List<Object> tags = new ArrayList<>();
            for (DataSet.Category category : data.categories) {
                tags.add(StubServer.map("id", category.id, "name", category.name, "sex", 3, "url", ""));
            }
            return StubServer.map("code", 0, "tags", tags);
        });

        // The reader's reading gene (needs a login): the share of each category among the books of
        // the cloud shelf, and the preference tags chosen so far.
        server.on("readgene", request -> {
            if (!loggedIn(request)) {
                return StubServer.error(-110, "未登录");
            }
            List<Object> bubbles = new ArrayList<>();
            List<Object> items = new ArrayList<>();
            synchronized (cloudShelf) {
                for (DataSet.Category category : data.categories) {
                    int count = 0;
                    for (long id : cloudShelf) {
                        DataSet.Book book = data.book(id);
                        if (book != null && book.categoryId == category.id) {
                            count++;
                        }
                    }
                    if (count > 0) {
                        bubbles.add(StubServer.map("value", 100 * count / cloudShelf.size(),
                                "category", category.name, "categoryId", category.id));
                    }
                }
                for (String tag : chosenTags) {
                    DataSet.Category category = data.category(Integer.parseInt(tag));
                    if (category != null) {
                        items.add(StubServer.map("id", category.id, "name", category.name));
                    }
                }
            }
            return StubServer.map("code", 0, "bubbles", bubbles, "items", items, "summary", readSummary(data));
        });

        // The preference tags the reader chose: {"tags":[id, ...]} (needs a login).
        server.on("reportusertag", request -> {
            if (!loggedIn(request)) {
                return StubServer.error(-110, "未登录");
            }
            JsonElement body = request.json();
            synchronized (cloudShelf) {
                chosenTags.clear();
                if (body != null && body.isJsonObject() && body.getAsJsonObject().has("tags")) {
                    for (JsonElement tag : body.getAsJsonObject().getAsJsonArray("tags")) {
                        chosenTags.add(tag.getAsString());
                    }
                }
            }
            return StubServer.map("code", 0);
        });

        // The cloud reading records of the history page (needs a login).
        server.on("read/listrecord", request -> {
            if (!loggedIn(request)) {
                return StubServer.error(-110, "未登录");
            }
            List<Object> records = new ArrayList<>();
            synchronized (readRecords) {
                for (Map.Entry<Long, long[]> record : readRecords.entrySet()) {
                    records.add(StubServer.map("cbid", record.getKey(), "ccid", record.getValue()[0],
                            "wordOffset", record.getValue()[1]));
                }
            }
            return StubServer.ok(StubServer.map("records", records));
        });

        // Note sets uploaded for the cloud (CloudNoteSynSaveTask, needs a login): each is kept as
        // sent and answered as saved (progress 0).
        server.on("note/save", request -> {
            if (!loggedIn(request)) {
                return StubServer.error(-1000, "未登录");
            }
            List<Object> notes = new ArrayList<>();
            JsonElement body = request.json();
            if (body != null && body.isJsonObject() && body.getAsJsonObject().has("notes")) {
                for (JsonElement note : body.getAsJsonObject().getAsJsonArray("notes")) {
                    JsonObject saved = note.getAsJsonObject().deepCopy();
                    saved.addProperty("progress", 0);
                    notes.add(saved);
                }
            }
            return StubServer.map("code", 0, "version", 1, "notes", notes);
        });

        // The user's profile for the "me" page; a visitor gets the visitor account.
        server.on("user/profile", request -> StubServer.ok(StubServer.map(
                "uid", loggedIn(request) ? data.account.uid : "",
                "nickname", loggedIn(request) ? data.account.nickname : "访客",
                "balance", data.account.balance,
                "isLogin", loggedIn(request))));
    }

    /** A reading report of a logged-in reader: its JSON object is kept by {@code keep}. */
    private static Object readReport(StubServer.Request request, java.util.function.Consumer<JsonObject> keep) {
        if (!loggedIn(request)) {
            return StubServer.error(-110, "未登录");
        }
        JsonElement body = request.json();
        if (body != null && body.isJsonObject()) {
            synchronized (readRecords) {
                keep.accept(body.getAsJsonObject());
            }
        }
        return StubServer.ok(StubServer.map());
    }

    /**
     * The gene page's figures of what the account read: minutes read, books read (with a reading
     * record or reading time), and the two categories most read, by books.
     */
    private static Map<String, Object> readSummary(DataSet data) {
        Set<Long> read = new LinkedHashSet<>();
        long millis = 0;
        synchronized (readRecords) {
            read.addAll(readRecords.keySet());
            read.addAll(readTimes.keySet());
            for (long time : readTimes.values()) {
                millis += time;
            }
        }
        List<DataSet.Category> categories = new ArrayList<>(data.categories);
        Map<DataSet.Category, Integer> counts = new java.util.HashMap<>();
        for (long id : read) {
            DataSet.Book book = data.book(id);
            if (book != null) {
                counts.merge(data.category(book.categoryId), 1, Integer::sum);
            }
        }
        categories.removeIf(category -> !counts.containsKey(category));
        categories.sort((a, b) -> counts.get(b) - counts.get(a));
        return StubServer.map("firstStat", String.valueOf(millis / 60000), "secondStat", String.valueOf(read.size()),
                "thirdStat", categories.size() > 0 ? categories.get(0).name : "--",
                "fourthStat", categories.size() > 1 ? categories.get(1).name : "--");
    }

    /** A logged-in client sends "Authorization: .../... <uin>:<ywKey>" with a key. */
    static boolean loggedIn(StubServer.Request request) {
        String auth = request.headers.get("authorization");
        if (auth == null) {
            return false;
        }
        int colon = auth.lastIndexOf(':');
        return colon > 0 && colon < auth.length() - 1;
    }

    static Map<String, Object> shelfBook(DataSet.Book book) {
        return StubServer.map("id", book.id, "cbid", String.valueOf(book.id), "bookName", book.title,
                "author", book.author, "type", 1, "finish", book.finished ? 1 : 0,
                "allChapter", book.chapters.size(), "bookCover", "",
                "lastChapterUpdateName", book.chapters.get(book.chapters.size() - 1).title,
                "lastChapterUpdateTime", 0);
    }

    static DataSet.Book parse(DataSet data, String id) {
        try {
            return data.book(Long.parseLong(id.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static List<Object> list(Object... items) {
        List<Object> out = new ArrayList<>();
        for (Object item : items) {
            out.add(item);
        }
        return out;
    }
}
