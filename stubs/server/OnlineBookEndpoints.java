package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Part of the stand-in for the app's own backend (see StubServer).
 *
 * Endpoints of online books: book info and detail, chapter lists, chapter texts for
 * reading and for batch download, buy records, batch-buy terms, the balance, buying chapters and
 * the author pages. Chapters cost the DataSet's price; the account starts without coins, so a
 * paid chapter is refused until it is bought, and buying is refused while the balance does not
 * cover the price. Bought chapters are remembered per book for the server's life.
 *
 * The online chapter request (chapter/chapterData) comes wrapped under this stand-in's public key
 * (StubServer.unwrap): it answers the book and chapters it names.
 */
final class OnlineBookEndpoints {

    private static final int PAGE_VERSION = 1;

    static void register(StubServer server) {
        final DataSet data = server.data();
        final Map<Long, Set<Integer>> bought = Collections.synchronizedMap(new HashMap<Long, Set<Integer>>());

        // QueryBookIntroTask: the intro MarkFactory and BookInfo read (an audio book's: the player's, AudioEndpoints.info).
        server.on("api/v1/book/info", request -> {
            DataSet.Book book = data.book(request.longParam("bid", 0));
            if (book == null) {
                AudioEndpoints.AudioBook audio = AudioEndpoints.book(request.longParam("bid", 0));
                return audio != null ? AudioEndpoints.info(audio) : StubServer.error(-3, "no such book");
            }
            return intro(data, book);
        });

        // BookDetailPage: {"code", "data": {"book": {...}, "labels", ...}}.
        server.on("api/v1/book/detail", request -> {
            DataSet.Book book = data.book(request.longParam("bookId", 0));
            if (book == null) {
                return StubServer.error(-3, "no such book");
            }
            DataSet.Category category = data.category(book.categoryId);
            Map<String, Object> detail = StubServer.map(
                    "id", book.id, "title", book.title, "author", book.author, "authorId", authorId(book),
                    "intro", book.intro, "finished", book.finished ? 1 : 0, "totalChapters", book.chapters.size(),
                    "lastChapter", book.chapters.size(), "lastChapterName", book.chapters.get(book.chapters.size() - 1).title,
                    "categoryInfo", Collections.singletonList(StubServer.map("id", category == null ? 0 : category.id,
                            "name", category == null ? "" : category.name)));
            Map<String, Object> result = StubServer.map("code", "0", "data", StubServer.map(
                    "book", detail, "labels", new ArrayList<>(),
                    "commentCount", DiscoveryEndpoints.comments(data, book.id).size(),
                    "score", StubServer.map("score", book.score, "count", book.raters, "userCount", book.raters),
                    "extCount", StubServer.map("readingNum", book.readers)));
            return result;
        });

        // ChapterDownloader: the chapter list, page by page (an audio book's: its directory, AudioEndpoints.index).
        server.on("downloadChaptersBatch", request -> {
            DataSet.Book book = data.book(request.longParam("bid", 0));
            if (book == null) {
                AudioEndpoints.AudioBook audio = AudioEndpoints.book(request.longParam("bid", 0));
                return audio != null ? AudioEndpoints.index(audio) : StubServer.error(-3, "no such book");
            }
            int pageSize = Math.max(1, request.intParam("pageSize", 500));
            int pageNo = Math.max(1, request.intParam("pageNo", 1));
            List<Map<String, Object>> chapters = new ArrayList<>();
            for (int i = (pageNo - 1) * pageSize; i < Math.min(book.chapters.size(), pageNo * pageSize); i++) {
                DataSet.Chapter chapter = book.chapters.get(i);
                chapters.add(StubServer.map("cid", chapter.id, "name", chapter.title, "price", chapter.price,
                        "free", chapter.price == 0 ? 1 : 0, "type", 0, "uuid", book.id * 1000 + chapter.id,
                        "size", chapter.text.length()));
            }
            Map<String, Object> page = StubServer.ok(null);
            page.put("timestamp", PAGE_VERSION);
            page.put("version", PAGE_VERSION);
            page.put("total", book.chapters.size());
            page.put("chapters", chapters);
            return page;
        });

        // QueryChapterBuyInfoTask: the chapters this account bought.
        server.on("queryChapterBuyInfo", request -> {
            long bookId = request.longParam("bid", 0);
            Map<String, Object> result = StubServer.ok(null);
            result.put("retCode", 0);
            Set<Integer> cids = new TreeSet<>(bought(bought, bookId));
            synchronized (AudioEndpoints.BOUGHT) { // an audio book's chapters bought (AudioEndpoints.buy)
                for (String key : AudioEndpoints.BOUGHT) {
                    if (key.startsWith(bookId + "/")) {
                        cids.add(Integer.parseInt(key.substring(key.indexOf('/') + 1)));
                    }
                }
            }
            result.put("cids", join(cids));
            result.put("freeUnlockCids", "");
            result.put("encourageUnlockCids", "");
            return result;
        });

        // QueryBatchDiscountTask: buying many chapters at once costs less.
        server.on("batchBuyDiscount", request -> {
            DataSet.Book book = data.book(request.longParam("bid", 0));
            if (book == null) {
                return StubServer.error(-3, "no such book");
            }
            int unpaid = 0;
            for (DataSet.Chapter chapter : book.chapters) {
                if (!readable(bought, book.id, chapter)) {
                    unpaid++;
                }
            }
            Map<String, Object> discount = StubServer.map("unPayCidNum", unpaid, "commonDesc", "批量购买享折扣",
                    "discounts", java.util.Arrays.asList(StubServer.map("count", 10, "discount", 90),
                            StubServer.map("count", 50, "discount", 80)));
            return StubServer.map("code", 0, "body", StubServer.map("unitPrice", 100, "payMode", 0, "discount", discount));
        });

        // OnlineWorker: the chapters asked for (scids "3-6", "1" or "1,2,3"), or the price of the first.
        server.on("chapter/chapterData", request -> {
            JsonObject asked = server.unwrap(request);
            DataSet.Book book = data.book(asked.get("bookId").getAsLong());
            if (book == null) {
                return StubServer.error(-3, "no such book");
            }
            String[] range = asked.get("scids").getAsString().split("-");
            List<Integer> wanted = ids(range[0]);
            if (range.length == 2) {
                for (int id = wanted.get(0) + 1; id <= Integer.parseInt(range[1]); id++) {
                    wanted.add(id);
                }
            }
            List<DataSet.Chapter> next = new ArrayList<>();
            for (int id : wanted) {
                if (chapter(book, id) != null) {
                    next.add(chapter(book, id));
                }
            }
            if (next.isEmpty()) {
                return readAnswer(book, book.finished ? -3 : -11, "没有更多章节", null); // -3: the book is finished
            }
            DataSet.Chapter first = next.get(0);
            if (!readable(bought, book.id, first)) {
                // -1 with no pay asks a visitor to log in (OnlineWorker's login refusal), -107 a user to buy
                // (not -5: the reader shows -5 as the VIP page)
                if (!ShelfEndpoints.loggedIn(request)) {
                    return readAnswer(book, -1, "请先登录", first);
                }
                Map<String, Object> answer = readAnswer(book, -107, "本章需要购买", first);
                answer.put("needPay", true);
                answer.put("payPrice", first.price);
                answer.put("sourcePrice", first.price);
                answer.put("totalPrice", first.price);
                answer.put("batchPrice", first.price); // read-aloud's buy dialog (AudioBookPlayPresenter)
                answer.put("orderPrice", first.price);
                answer.put("priceText", first.price + "书币");
                answer.put("balance", data.account.balance);
                int unpaid = 0;
                for (DataSet.Chapter chapter : next) {
                    if (!readable(bought, book.id, chapter)) {
                        unpaid++;
                    }
                }
                answer.put("unpaidChapterCount", unpaid);
                return answer;
            }
            List<Map<String, Object>> texts = new ArrayList<>();
            for (DataSet.Chapter chapter : next) {
                if (texts.size() == 4 || !readable(bought, book.id, chapter)) {
                    break;
                }
                texts.add(StubServer.map("chapterId", chapter.id, "content", chapter.text));
            }
            Map<String, Object> answer = readAnswer(book, 0, "", first);
            answer.put("free", first.price == 0);
            answer.put("bought", first.price > 0);
            answer.put("chapters", texts);
            return answer;
        });

        // BatchChapterDownloader: which of the chapters this account may have (an audio book's: AudioEndpoints.batchAuth).
        server.on("ChapBatAuthWithPDV8", request -> {
            DataSet.Book book = data.book(request.longParam("bid", 0));
            if (book == null) {
                Map<String, Object> audio = AudioEndpoints.batchAuth(server, request.longParam("bid", 0),
                        ids(request.param("cids")), ShelfEndpoints.loggedIn(request));
                return audio != null ? audio : StubServer.error(-3, "no such book");
            }
            List<Integer> allowed = new ArrayList<>();
            List<Integer> needBuy = new ArrayList<>();
            int price = 0;
            for (int id : ids(request.param("cids"))) {
                DataSet.Chapter chapter = chapter(book, id);
                if (chapter == null) {
                    continue;
                }
                if (readable(bought, book.id, chapter)) {
                    allowed.add(id);
                } else {
                    needBuy.add(id);
                    price += chapter.price;
                }
            }
            Map<String, Object> result = StubServer.ok(null);
            result.put("allowed", allowed);
            result.put("needBuy", needBuy);
            result.put("price", price);
            result.put("balance", data.account.balance);
            return result;
        });

        // BatchChapterDownloader: the texts of chapters this account may have; others are refused.
        server.on("api/v1/chapter/download", request -> {
            DataSet.Book book = data.book(request.longParam("bid", 0));
            if (book == null) {
                return StubServer.error(-3, "no such book");
            }
            List<Map<String, Object>> texts = new ArrayList<>();
            for (int id : ids(request.param("cids"))) {
                DataSet.Chapter chapter = chapter(book, id);
                if (chapter == null) {
                    continue;
                }
                if (!readable(bought, book.id, chapter)) {
                    return StubServer.error(-5, "第" + id + "章需要购买");
                }
                texts.add(StubServer.map("chapterId", chapter.id, "content", chapter.text));
            }
            Map<String, Object> result = StubServer.ok(null);
            result.put("chapters", texts);
            return result;
        });

        // BatchChapterDownloader.buy (and DradeLioTask for an audio book's chapters, AudioEndpoints.buy):
        // refused without a login, and while the balance does not cover the price.
        server.on("common/dobuychapters", request -> {
            if (!ShelfEndpoints.loggedIn(request)) {
                return StubServer.error(-2, "请先登录"); // a buy needs the user's login
            }
            DataSet.Book book = data.book(request.longParam("bid", 0));
            if (book == null) {
                Map<String, Object> audio = AudioEndpoints.buy(server, request.longParam("bid", 0), ids(request.param("cids")), -5);
                return audio != null ? audio : StubServer.error(-3, "no such book");
            }
            List<Integer> toBuy = new ArrayList<>();
            int price = 0;
            for (int id : ids(request.param("cids"))) {
                DataSet.Chapter chapter = chapter(book, id);
                if (chapter != null && !readable(bought, book.id, chapter)) {
                    toBuy.add(id);
                    price += chapter.price;
                }
            }
            synchronized (data.account) {
                if (data.account.balance < price) {
                    Map<String, Object> refused = StubServer.error(-5, "余额不足");
                    refused.put("needBuyCids", toBuy);
                    refused.put("realCost", price);
                    refused.put("chargeNum", price - data.account.balance);
                    return refused;
                }
                data.account.balance -= price;
            }
            bought(bought, book.id).addAll(toBuy);
            Map<String, Object> result = StubServer.ok(null);
            result.put("payedCids", toBuy);
            result.put("realCost", price);
            return result;
        });

        // GoldChargeTask: the whole book, the price of its paid chapters not yet bought (an audio
        // book's: AudioEndpoints.buy); refused while the balance does not cover it, with -6, the code
        // the app's handlers of a whole-book order take for a short balance.
        server.on("common/dobuybook", request -> {
            DataSet.Book book = data.book(request.longParam("bid", 0));
            if (book == null) {
                AudioEndpoints.AudioBook audio = AudioEndpoints.book(request.longParam("bid", 0));
                List<Integer> all = new ArrayList<>();
                for (int id = 1; audio != null && id <= audio.chapters.size(); id++) {
                    all.add(id);
                }
                return audio != null ? AudioEndpoints.buy(server, audio.id, all, -6) : StubServer.error(-3, "no such book");
            }
            List<Integer> toBuy = new ArrayList<>();
            int price = 0;
            for (DataSet.Chapter chapter : book.chapters) {
                if (!readable(bought, book.id, chapter)) {
                    toBuy.add(chapter.id);
                    price += chapter.price;
                }
            }
            synchronized (data.account) {
                if (data.account.balance < price) {
                    Map<String, Object> refused = StubServer.error(-6, "余额不足");
                    refused.put("realCost", price);
                    return refused;
                }
                data.account.balance -= price;
            }
            bought(bought, book.id).addAll(toBuy);
            Map<String, Object> result = StubServer.ok(null);
            result.put("realCost", price);
            return result;
        });

        // AuthCheckTask (a whole-book download's contents): code 1 when the account may read the
        // whole book (its paid chapters are bought), else 0.
        server.on("auth", request -> {
            DataSet.Book book = data.book(request.longParam("bid", 0));
            if (book == null) {
                return StubServer.error(-3, "no such book");
            }
            boolean all = true;
            for (DataSet.Chapter chapter : book.chapters) {
                all &= readable(bought, book.id, chapter);
            }
            return StubServer.map("code", all ? 1 : 0);
        });

        // QueryUserBalanceTask.
        server.on("queryUserBalance", request -> {
            Map<String, Object> result = StubServer.ok(null);
            result.put("balance", data.account.balance);
            result.put("giftBalance", 0);
            result.put("bonusBalance", 0);
            result.put("newUserBenefit", 0);
            result.put("ticket", 0);
            result.put("tip", "");
            result.put("benefitCount", 0);
            result.put("couponCount", 0);
            return result;
        });

        // Coupons: the account has none.
        server.on("coupon/subscribeCoupon", request -> StubServer.map("code", 0,
                "body", StubServer.map("subscribeReduceList", new ArrayList<>())));
        server.on("props/queryAvailableCoupons", request -> StubServer.map("code", 0,
                "body", StubServer.map("availableProps", new ArrayList<>())));
        // PayPageAdv: no offers on the pay page.
        server.on("payPageAdv", request -> StubServer.map("vipFreeEndTime", 0,
                "currentTime", System.currentTimeMillis(), "list", new ArrayList<>()));

        // Author pages: who the author is and the books they wrote.
        server.on("api/v1/author/info", request -> {
            DataSet.Book book = byAuthor(data, request.param("authorId"));
            if (book == null) {
                return StubServer.error(-3, "no such author");
            }
            return StubServer.ok(StubServer.map("authorId", authorId(book), "name", book.author,
                    "bookCount", booksOf(data, book.author).size()));
        });
        server.on("api/v1/author/allbook", request -> {
            DataSet.Book book = byAuthor(data, request.param("authorId"));
            if (book == null) {
                return StubServer.error(-3, "no such author");
            }
            List<Map<String, Object>> books = new ArrayList<>();
            for (DataSet.Book b : booksOf(data, book.author)) {
                books.add(StubServer.map("bid", b.id, "title", b.title, "author", b.author, "intro", b.intro));
            }
            return StubServer.ok(StubServer.map("books", books));
        });
    }

    private static Map<String, Object> intro(DataSet data, DataSet.Book book) {
        DataSet.Category category = data.category(book.categoryId);
        DataSet.Chapter last = book.chapters.get(book.chapters.size() - 1);
        Map<String, Object> intro = new LinkedHashMap<>(StubServer.ok(null));
        intro.put("id", String.valueOf(book.id));
        intro.put("title", book.title);
        intro.put("author", book.author);
        intro.put("intro", book.intro);
        intro.put("resType", 1);
        intro.put("totalChapters", book.chapters.size());
        intro.put("version", PAGE_VERSION);
        intro.put("finished", book.finished ? 1 : 0);
        intro.put("discount", 100);
        intro.put("freeBookType", 0);
        intro.put("payType", 3);
        intro.put("price", last.price);
        intro.put("categoryName", category == null ? "" : category.name);
        intro.put("lastChapterName", last.title);
        return intro;
    }

    private static Map<String, Object> readAnswer(DataSet.Book book, int code, String msg, DataSet.Chapter chapter) {
        Map<String, Object> answer = StubServer.error(code, msg);
        answer.put("bookId", book.id);
        answer.put("bookTitle", book.title);
        answer.put("authorName", book.author);
        answer.put("chapterCount", book.chapters.size());
        answer.put("totalChapterCount", book.chapters.size());
        if (chapter != null) {
            answer.put("chapterId", chapter.id);
            answer.put("chapterName", chapter.title);
            answer.put("title", chapter.title);
        }
        return answer;
    }

    private static Set<Integer> bought(Map<Long, Set<Integer>> bought, long bookId) {
        return bought.computeIfAbsent(bookId, k -> Collections.synchronizedSet(new TreeSet<Integer>()));
    }

    private static boolean readable(Map<Long, Set<Integer>> bought, long bookId, DataSet.Chapter chapter) {
        return chapter.price == 0 || bought(bought, bookId).contains(chapter.id);
    }

    private static DataSet.Chapter chapter(DataSet.Book book, int id) {
        for (DataSet.Chapter chapter : book.chapters) {
            if (chapter.id == id) {
                return chapter;
            }
        }
        return null;
    }

    private static List<Integer> ids(String text) {
        List<Integer> ids = new ArrayList<>();
        if (text == null) {
            return ids;
        }
        for (String part : text.split(",")) {
            try {
                ids.add(Integer.parseInt(part.trim()));
            } catch (NumberFormatException e) {
                // skip what is not a chapter id
            }
        }
        return ids;
    }

    private static String join(Set<Integer> ids) {
        StringBuilder text = new StringBuilder();
        synchronized (ids) {
            for (int id : ids) {
                if (text.length() > 0) {
                    text.append(',');
                }
                text.append(id);
            }
        }
        return text.toString();
    }

    private static String authorId(DataSet.Book book) {
        return String.valueOf(Math.abs(book.author.hashCode()));
    }

    private static DataSet.Book byAuthor(DataSet data, String authorId) {
        for (DataSet.Book book : data.books) {
            if (authorId(book).equals(authorId)) {
                return book;
            }
        }
        return null;
    }

    private static List<DataSet.Book> booksOf(DataSet data, String author) {
        List<DataSet.Book> books = new ArrayList<>();
        for (DataSet.Book book : data.books) {
            if (book.author.equals(author)) {
                books.add(book);
            }
        }
        return books;
    }
}
