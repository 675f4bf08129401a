package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Part of the stand-in for the app's own backend (see StubServer).
 *
 * The stand-in backend's data: a few books with chapters, their categories, one account without
 * coins, the protocol versions and the client configuration. Endpoints compute their answers from
 * it and may change it (e.g. agreed protocols).
 */
public final class DataSet {

    public static final class Category {
        public final int id;
        public final String name;
        /** The store's group it belongs to: 1 男生, 2 女生, 3 出版. */
        public final int group;

        Category(int id, String name, int group) {
            this.id = id;
            this.name = name;
            this.group = group;
        }
    }

    public static final class Chapter {
        public final int id;
        public final String title;
        public final String text;
        /**
         * Price in coins; 0 is free.
         */
        public final int price;

        Chapter(int id, String title, String text, int price) {
            this.id = id;
            this.title = title;
            this.text = text;
            this.price = price;
        }
    }

    public static final class Book {
        public final long id;
        public final String title;
        public final String author;
        public final String intro;
        public final int categoryId;
        public final boolean finished;
        public final List<Chapter> chapters;
        /** The readers' score out of 10, how many readers gave it, and how many read the book. */
        public final double score;
        public final int raters;
        public final long readers;

        Book(long id, String title, String author, String intro, int categoryId, boolean finished, List<Chapter> chapters,
             double score, int raters, long readers) {
            this.id = id;
            this.title = title;
            this.author = author;
            this.intro = intro;
            this.categoryId = categoryId;
            this.finished = finished;
            this.chapters = chapters;
            this.score = score;
            this.raters = raters;
            this.readers = readers;
        }
    }

    public static final class Account {
        public final String uid;
        public final String nickname;
        /**
         * Coins; the account starts with none, so every paid chapter is refused.
         */
        public volatile int balance;

        Account(String uid, String nickname, int balance) {
            this.uid = uid;
            this.nickname = nickname;
            this.balance = balance;
        }
    }

    public final List<Category> categories = Collections.unmodifiableList(Arrays.asList(
            new Category(1, "玄幻", 1),
            new Category(2, "都市", 2),
            new Category(3, "历史", 3)));

    /** The store's books; a test may add its own (book) and take them out again. */
    public final List<Book> books = new CopyOnWriteArrayList<>(Arrays.asList(
            book(1001, "山海行记", "青岚", "少年出山，一路向海。", 1, false, 4, 9.0, 1200, 128000),
            book(1002, "城南旧事新编", "白露", "一座城，几户人家。", 2, true, 3, 8.6, 860, 56000),
            book(1003, "长河落日", "周墨", "边关十年，烽火与炊烟。", 3, false, 5, 9.2, 2300, 243000)));

    public final Account account = new Account("10000", "访客", 0);

    /**
     * The latest app version the update check offers: by default one above the app's own (8.63.00).
     */
    public volatile int latestVersionCode = 80064000;
    public volatile String latestVersion = "8.64.00";

    /**
     * Current version of each protocol the user must agree to, by type.
     */
    public final Map<String, String> protocolVersions = new LinkedHashMap<>();

    /**
     * Protocol versions the user agreed to, by type.
     */
    public final Map<String, String> agreedProtocols = Collections.synchronizedMap(new LinkedHashMap<String, String>());

    /**
     * Client configuration by key, served by cloud/config/queryClient; values are JSON text.
     */
    public final Map<String, String> clientConfig = new LinkedHashMap<>();

    /**
     * Tabs of the main screen's bottom bar: {tabId, title}.
     */
    public final List<String[]> bottomTabs = Arrays.asList(
            new String[]{"main_tab_bookshelf", "书架"},
            new String[]{"main_tab_recommend", "精选"},
            new String[]{"main_tab_classify", "分类"},
            new String[]{"main_tab_my", "我"});

    DataSet() {
        protocolVersions.put("USER_PROTOCOL", "1.0.0");
        protocolVersions.put("PRIVACY_POLICY", "1.0.0");
        clientConfig.put("NetworkTime", "{\"isOpen\":false,\"sampling\":10}");
    }

    public Book book(long id) {
        for (Book book : books) {
            if (book.id == id) {
                return book;
            }
        }
        return null;
    }

    public Category category(int id) {
        for (Category category : categories) {
            if (category.id == id) {
                return category;
            }
        }
        return null;
    }

    /**
     * A book whose first two chapters are free and the rest cost 10 coins each.
     */
    public static Book book(long id, String title, String author, String intro, int categoryId, boolean finished, int chapterCount,
                             double score, int raters, long readers) {
        List<Chapter> chapters = new ArrayList<>();
        for (int i = 1; i <= chapterCount; i++) {
            String chapterTitle = "第" + i + "章";
            String text = title + " " + chapterTitle + "\n\n" + intro + "（第" + i + "章正文）";
            chapters.add(new Chapter(i, chapterTitle, text, i <= 2 ? 0 : 10));
        }
        return new Book(id, title, author, intro, categoryId, finished, Collections.unmodifiableList(chapters),
                score, raters, readers);
    }
}
