package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Endpoints of the audiobooks: the audio home channel and columns, an audio book's
 * detail and recommendations, the per-chapter media authorization that gates playback, the bought
 * chapters, the batch download's authorization and audio, listen-time reporting and the
 * free-listening configuration. The audio books are held here: one sold per chapter (the first
 * two chapters free), one free book and one sold whole, at no discount (its first chapter free).
 * The account has no VIP, so a paid chapter is refused with its price until the logged-in account
 * buys it with its coins.
 */
final class AudioEndpoints {

    static final class AudioBook {
        final long id;
        final String name;
        final String anchor;
        final String intro;
        /** 1 free, 2 the whole book (its price chapterPrice), 3 per chapter. */
        final int chargeType;
        final int freeChapters;
        final int chapterPrice;
        final List<String> chapters;

        AudioBook(long id, String name, String anchor, String intro, int chargeType, int freeChapters,
                  int chapterPrice, String... chapters) {
            this.id = id;
            this.name = name;
            this.anchor = anchor;
            this.intro = intro;
            this.chargeType = chargeType;
            this.freeChapters = freeChapters;
            this.chapterPrice = chapterPrice;
            this.chapters = Arrays.asList(chapters);
        }

        boolean isFree(int chapterId) {
            return chargeType == 1 || chapterId <= freeChapters;
        }
    }

    static final List<AudioBook> BOOKS = Arrays.asList(
            new AudioBook(9001L, "山间晚风", "林朗", "一座小镇，一个夏天，几段慢慢说完的故事。", 3, 2, 10,
                    "第一集 到达", "第二集 旧书店", "第三集 雨夜", "第四集 河边", "第五集 告别"),
            new AudioBook(9002L, "星河短篇", "周若", "三个关于星星的短故事。", 1, 0, 0,
                    "第一集 灯塔", "第二集 流星", "第三集 归途"),
            new AudioBook(9003L, "松间夜话", "许安", "一间茶馆里的四个夜晚。", 2, 1, 20,
                    "第一夜 来客", "第二夜 旧友", "第三夜 雪", "第四夜 散场"));

    /** The chapters the account bought, as "book/chapter" (a new server starts with none). */
    static final Set<String> BOUGHT = Collections.synchronizedSet(new HashSet<String>());

    static void register(StubServer server) {
        BOUGHT.clear();
        server.on("audio/home/channel", request -> home(server));
        server.on("audio/column/list", request -> column());
        server.on("audio/detail/recommend", request -> StubServer.map("code", 0,
                "body", StubServer.map("audioRec", similar(request.longParam("adid", 0)))));
        server.on("audio/play/recommend", request -> StubServer.map("code", 0, "data", StubServer.map(
                "isBuyed", false, "jalteZaStatus", 0, "audioRec", recommend(request.longParam("bid", 0)))));
        server.on("audio/home/gift", request -> StubServer.map("code", 0, "qurl", "", "itemCount", 0));
        server.on("audio/listentime/report", request -> StubServer.ok(null));
        server.on("audio/listentime/get", request -> StubServer.ok(StubServer.map("todayTime", 0)));
        // Free listening earned by ads is off: every listen needs a free chapter, a purchase or VIP.
        server.on("audio/freetime/config", request -> StubServer.ok(StubServer.map("rewardSwitcher", false,
                "stages", new ArrayList<>())));
        server.on("audio/freetime/complete", request -> StubServer.error(-1, "no reward earned"));
        server.on("media/file", request -> mediaFile(request.path));
        server.on("downmedia", request -> downMedia(server, request.longParam("bid", 0), request.intParam("cid", 0),
                ShelfEndpoints.loggedIn(request)));
        server.on("audio-category/get/5", request -> categories());
        for (AudioBook book : BOOKS) {
            server.on("audio/detail/" + book.id, request -> detail(book, ShelfEndpoints.loggedIn(request)));
            server.on("media/auth/" + book.id, request -> auth(server, book, request.intParam("cid", 0),
                    ShelfEndpoints.loggedIn(request)));
            server.on("media/ifBookBuyed/" + book.id, request -> boughtCids(book, ShelfEndpoints.loggedIn(request)));
            server.on("media/info/" + book.id, request -> StubServer.map("code", 0, "body", info(book)));
            server.on("media/index/" + book.id, request -> StubServer.map("code", 0, "body", index(book)));
            server.on("media/audios/" + book.id, request -> StubServer.map("code", 0, "data",
                    StubServer.map("audios", Collections.singletonList(audio(book)))));
        }
    }

    /** The audio book of the id, or null. */
    static AudioBook book(long id) {
        for (AudioBook book : BOOKS) {
            if (book.id == id) {
                return book;
            }
        }
        return null;
    }

    /**
     * The player's intro of an audio book: resource type 2 (audio; the book's mark type 4), pay
     * type 1 free or 3 per chapter, its directory's adid.
     */
    static Map<String, Object> info(AudioBook book) {
        return StubServer.map("code", 0, "id", String.valueOf(book.id), "adid", String.valueOf(book.id), "resType", 2,
                "title", book.name, "author", book.anchor, "payType", book.chargeType, "price", book.chapterPrice,
                "totalChapters", book.chapters.size(), "maxFreeChapters", book.freeChapters, "version", 1,
                "categoryName", "小说");
    }

    /** The chapter directory: ids from 1, each free or with its price; a chapter sold by itself is of type 11 (paid). */
    static Map<String, Object> index(AudioBook book) {
        List<Map<String, Object>> chapters = new ArrayList<>();
        for (int i = 0; i < book.chapters.size(); i++) {
            int cid = i + 1;
            chapters.add(StubServer.map("cid", cid, "acid", cid, "ccid", cid, "uuid", cid, "name", book.chapters.get(i),
                    "free", book.isFree(cid) ? 1 : 0, "price", book.isFree(cid) ? 0 : book.chapterPrice,
                    "type", book.chargeType == 3 && !book.isFree(cid) ? 11 : 0));
        }
        return StubServer.map("code", 0, "timestamp", 1, "chapters", chapters);
    }

    static Map<String, Object> audio(AudioBook book) {
        return StubServer.map("adid", String.valueOf(book.id), "audioName", book.name, "anchorName", book.anchor,
                "intro", book.intro, "chargeType", book.chargeType, "money", book.chapterPrice,
                "allowMonthlyPay", 1, "monthlyTime", 0, "cancelMonthlyTime", 0,
                "allAudioChapters", book.chapters.size(), "listenCount", "1200", "siteName", "有声",
                "subcategoryName", "小说");
    }

    static Map<String, Object> detail(AudioBook book, boolean loggedIn) {
        return StubServer.map("code", 0, "body", StubServer.map("audio", audio(book), "isBuyed", bought(book, loggedIn),
                "jalteZaStatus", 0, "audioRec", recommend(book.id),
                "bookDiscount", book.chargeType == 2 ? StubServer.map("discount", StubServer.map("percent", 100, "desc", "")) : null,
                "detailDes", StubServer.map(
                        "basePrice", String.valueOf(book.chapterPrice), "realPrice", String.valueOf(book.chapterPrice),
                        "discountDesc", "", "needOpenVip", "0")));
    }

    static List<Map<String, Object>> recommend(long exceptId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (AudioBook book : BOOKS) {
            if (book.id != exceptId) {
                list.add(StubServer.map("adid", String.valueOf(book.id), "title", book.name, "listenCount", "1200"));
            }
        }
        return list;
    }

    /** The detail's similar books (its 相似推荐 tab): each one's adid is the link its row opens, its detail. */
    static List<Map<String, Object>> similar(long exceptId) {
        List<Map<String, Object>> list = recommend(exceptId);
        for (Map<String, Object> book : list) {
            book.put("adid", "uniteqqreader://nativepage/audiobook/detail?mediaBookId=" + book.get("adid"));
        }
        return list;
    }

    static Map<String, Object> home(StubServer server) {
        List<Map<String, Object>> elements = new ArrayList<>();
        List<Map<String, Object>> books = new ArrayList<>();
        for (AudioBook book : BOOKS) {
            elements.add(StubServer.map("bid", String.valueOf(book.id), "title", book.name, "intro", book.intro,
                    "qurl", "uniteqqreader://nativepage/audiobook/detail?mediaBookId=" + book.id));
            books.add(StubServer.map("mediaBookId", String.valueOf(book.id), "title", book.name, "anchor", book.anchor,
                    "intro", book.intro, "chapterCount", book.chapters.size(), "listenCount", "1200",
                    "categoryName", "小说", "originalPrice", String.valueOf(book.chapterPrice), "discountPrice",
                    String.valueOf(book.chapterPrice)));
        }
        // The home's book list module (category 1, type 2) shows three books; the third is the
        // first again, so two books fill it.
        books.add(books.get(0));
        List<Map<String, Object>> items = new ArrayList<>();
        items.add(StubServer.map("category", 0, "type", 0, "style", 0, "title", "听书分类",
                "qurl", "uniteqqreader://nativepage/bookstore/audio", "elements", elements));
        items.add(StubServer.map("category", 1, "type", 2, "style", 1, "title", "热门有声", "origin", 20923,
                "qurl", "uniteqqreader://nativepage/bookstore/audio", "elements", elements, "lbookList", books));
        return StubServer.map("code", 0, "pagestamp", "0", "isGift", 0, "itemCount", 0, "dataItems", items);
    }

    /**
     * The audio of a chapter (media/file/{bid}/{cid}.mp3): a second of silent MPEG audio frames,
     * for a chapter the book has; else an error.
     */
    static Object mediaFile(String path) {
        String[] parts = path.substring(path.indexOf("media/file/") + "media/file/".length()).split("/");
        for (AudioBook book : BOOKS) {
            if (parts.length == 2 && parts[0].equals(String.valueOf(book.id)) && parts[1].endsWith(".mp3")) {
                int chapter = Integer.parseInt(parts[1].substring(0, parts[1].length() - 4));
                if (chapter >= 1 && chapter <= book.chapters.size()) {
                    return silentMp3(38);
                }
            }
        }
        return StubServer.error(-1, "no such file");
    }

    /** {@code frames} MPEG-1 layer III frames (128 kbit/s, 44.1 kHz) of silence, about 26 ms each. */
    static byte[] silentMp3(int frames) {
        int frameSize = 417;
        byte[] bytes = new byte[frames * frameSize];
        for (int i = 0; i < frames; i++) {
            int at = i * frameSize;
            bytes[at] = (byte) 0xFF;
            bytes[at + 1] = (byte) 0xFB;
            bytes[at + 2] = (byte) 0x90;
            bytes[at + 3] = (byte) 0x64;
        }
        return bytes;
    }

    /**
     * The audio categories page: the page lists its "audioCategoryList" element. Every
     * book here is of the category 小说 (see info, audio), shown with its book count and the first
     * book's cover; two more categories have no books.
     */
    static Map<String, Object> categories() {
        List<Map<String, Object>> categories = Arrays.asList(StubServer.map("categoryName", "小说",
                "bookCount", BOOKS.size(), "bid", BOOKS.get(0).id, "actionId", 1),
                StubServer.map("categoryName", "历史", "bookCount", 0, "bid", 0, "actionId", 2),
                StubServer.map("categoryName", "相声", "bookCount", 0, "bid", 0, "actionId", 3));
        return StubServer.map("code", 0, "body", StubServer.map("audioCategoryList", categories, "topicinfo",
                StubServer.map("elements", Collections.singletonList(StubServer.map("type", "audioCategoryList")))));
    }

    /** An audio category's books, in one page: all the audio books are of the one category (1). */
    static Map<String, Object> categoryBooks(int categoryId) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (AudioBook book : categoryId == 1 ? BOOKS : Collections.<AudioBook>emptyList()) {
            items.add(StubServer.map("bid", book.id, "itemType", 1, "albumId", String.valueOf(book.id),
                    "title", book.name, "author", book.anchor, "intro", book.intro));
        }
        Map<String, Object> result = StubServer.ok(null);
        result.put("data", items);
        result.put("pagestamp", 0);
        return result;
    }

    static Map<String, Object> column() {
        List<Map<String, Object>> books = new ArrayList<>();
        for (AudioBook book : BOOKS) {
            books.add(StubServer.map("mediaBookId", String.valueOf(book.id), "title", book.name, "anchor", book.anchor,
                    "intro", book.intro, "chapterCount", book.chapters.size(), "listenCount", "1200"));
        }
        return StubServer.map("code", 0, "pagestamp", "0", "actionId", "1", "dataItems", books);
    }

    /**
     * For one chapter: its url when it is free or the logged-in account bought it (there is no
     * VIP), else a refusal with its price. For the whole book: code 1 for a free book or one the
     * logged-in account bought, else 0 (try-listen).
     */
    static Map<String, Object> auth(StubServer server, AudioBook book, int chapterId, boolean loggedIn) {
        if (chapterId <= 0) {
            return StubServer.map("code", book.chargeType == 1 || bought(book, loggedIn) ? 1 : 0);
        }
        if (chapterId > book.chapters.size()) {
            return StubServer.error(-1, "no such chapter");
        }
        if (book.isFree(chapterId) || loggedIn && BOUGHT.contains(book.id + "/" + chapterId)) {
            return StubServer.map("code", 1, "url", server.rootUrl() + "media/file/" + book.id + "/" + chapterId + ".mp3");
        }
        Map<String, Object> refused = StubServer.map("code", -2, "msg", "本章需要购买",
                "batchPrice", book.chapterPrice, "orderPrice", book.chapterPrice);
        return refused;
    }

    /**
     * The chapters of the book the logged-in account bought, their ids separated by commas: as the
     * player's pay model reads them ("retCode", "cids") and as the detail's 目录 does ("code", and
     * "code" and "cids" in "body").
     */
    static Map<String, Object> boughtCids(AudioBook book, boolean loggedIn) {
        StringBuilder cids = new StringBuilder();
        for (int cid = 1; loggedIn && cid <= book.chapters.size(); cid++) {
            if (BOUGHT.contains(book.id + "/" + cid)) {
                cids.append(cids.length() > 0 ? "," : "").append(cid);
            }
        }
        return StubServer.map("retCode", 0, "cids", cids.toString(), "code", 0,
                "body", StubServer.map("code", 0, "cids", cids.toString()));
    }

    /** Whether the logged-in account owns each paid chapter of the book (a book bought whole does). */
    static boolean bought(AudioBook book, boolean loggedIn) {
        boolean all = loggedIn;
        for (int cid = 1; all && cid <= book.chapters.size(); cid++) {
            all = book.isFree(cid) || BOUGHT.contains(book.id + "/" + cid);
        }
        return all;
    }

    /**
     * Which of an audio book's chapters the account may download (BatchChapterDownloader): the
     * free ones and those the logged-in account bought; the others need buying. Null for a book
     * that is not an audio book.
     */
    static Map<String, Object> batchAuth(StubServer server, long bookId, List<Integer> ids, boolean loggedIn) {
        for (AudioBook book : BOOKS) {
            if (book.id != bookId) {
                continue;
            }
            List<Integer> allowed = new ArrayList<>();
            List<Integer> needBuy = new ArrayList<>();
            for (int id : ids) {
                if (id >= 1 && id <= book.chapters.size()) {
                    (Integer.valueOf(1).equals(auth(server, book, id, loggedIn).get("code")) ? allowed : needBuy).add(id);
                }
            }
            Map<String, Object> result = StubServer.ok(null);
            result.put("allowed", allowed);
            result.put("needBuy", needBuy);
            result.put("price", needBuy.size() * book.chapterPrice);
            result.put("balance", server.data().account.balance);
            return result;
        }
        return null;
    }

    /**
     * The audio of a chapter downloaded (downmedia?bid&cid): the chapter's audio, as the player's
     * stream, when the account may have it (see auth); else the refusal.
     */
    static Object downMedia(StubServer server, long bookId, int chapterId, boolean loggedIn) {
        for (AudioBook book : BOOKS) {
            if (book.id == bookId) {
                Map<String, Object> auth = auth(server, book, chapterId, loggedIn);
                return Integer.valueOf(1).equals(auth.get("code")) ? mediaFile("media/file/" + bookId + "/" + chapterId + ".mp3") : auth;
            }
        }
        return StubServer.error(-3, "no such book");
    }

    /**
     * Buys chapters of an audio book with the account's coins (common/dobuychapters; a whole book's
     * at once, for its price, common/dobuybook), refused with {@code shortCode} while
     * the balance does not cover them; null for a book that is not an audio book.
     */
    static Map<String, Object> buy(StubServer server, long bookId, List<Integer> ids, int shortCode) {
        for (AudioBook book : BOOKS) {
            if (book.id != bookId) {
                continue;
            }
            List<Integer> toBuy = new ArrayList<>();
            for (int id : ids) {
                if (id <= book.chapters.size() && !book.isFree(id) && !BOUGHT.contains(book.id + "/" + id)) {
                    toBuy.add(id);
                }
            }
            int price = book.chargeType == 2 ? (toBuy.isEmpty() ? 0 : book.chapterPrice) : toBuy.size() * book.chapterPrice;
            DataSet.Account account = server.data().account;
            synchronized (account) {
                if (account.balance < price) {
                    return StubServer.error(shortCode, "余额不足");
                }
                account.balance -= price;
            }
            for (int id : toBuy) {
                BOUGHT.add(book.id + "/" + id);
            }
            Map<String, Object> result = StubServer.ok(null);
            result.put("payedCids", toBuy);
            result.put("realCost", price);
            return result;
        }
        return null;
    }
}
