package server;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Endpoints of the bookstore: the featured tab's channel table, the channel pages and
 * their info streams (paged by "index"), node and rank columns, and the category pages, all built
 * from the books and categories of {@link DataSet}.
 */
final class BookstoreEndpoints {

    /** Books per info-stream page. */
    static final int STREAM_PAGE_SIZE = 2;

    /** The featured tab's channels of one group's books (男生, 女生) and of the books by rank. */
    static final int BOY = 2158, GIRL = 2159, RANK = 2160;

    static void register(StubServer server) {
        DataSet data = server.data();

        // The featured tab's channels: a bare JSON array of ChannelTabInfo.
        server.on("recommend/getnavbar", request -> Arrays.asList(
                tab(2157, "精选", 3, 3, true),
                tab(BOY, "男生", 7, 1, false),
                tab(GIRL, "女生", 8, 2, false),
                tab(RANK, "排行", 1, 3, false)));

        // A channel's first page (POST), bare: ReaderChannelDataProvider reads the page itself.
        server.on("bookstore/getbp", request -> channelPage(data, request.intParam("actionId", 0), request.intParam("type", 1)));
        server.on("newUser/displayList", request -> channelPage(data, request.intParam("actionId", 0), 13));

        // Info streams, one page per "index" (0, 1, ...); the last page says hasNext false.
        server.on("bookstore/recommend-info-stream", request -> StubServer.ok(streamPage(data, request.intParam("index", 0))));
        server.on("bookstore/feed", request -> StubServer.ok(streamPage(data, request.intParam("index", 0))));
        server.on("bookstore/freestream", request -> StubServer.ok(streamPage(data, request.intParam("index", 0))));
        server.on("bookstore/common/feed", request -> streamPage(data, request.intParam("index", 0)));

        // A rank's books (GetDataByRankIdTask): an array of nodes; otherwise a node's page.
        server.on("bookstore/common/nodeInfo", request -> {
            if (request.param("rankId") != null) {
                return Arrays.asList(StubServer.map("nodeId", request.longParam("rankId", 0),
                        "data", column(data, 0, 1, 1, 1, "排行", data.books)));
            }
            return streamPage(data, request.intParam("index", 0));
        });

        // Another page of one column ("换一换"): the column itself.
        server.on("bookstore/get", request -> {
            int index = request.intParam("index", 0);
            List<DataSet.Book> books = new ArrayList<>();
            for (int i = 0; i < data.books.size(); i++) {
                books.add(data.books.get((i + index) % data.books.size()));
            }
            return column(data, request.intParam("nodeId", 0), 1, 1, 2, "换一换", books);
        });

        // The categories tab: one page of category groups per first-level group (1 boy, 2 girl,
        // 3 publish, 4 audio).
        server.on("category/page/1", request -> categoryPage(data, "1"));
        server.on("category/page/2", request -> categoryPage(data, "2"));
        server.on("category/page/3", request -> categoryPage(data, "3"));
        server.on("category/page/4", request -> categoryPage(data, "4"));
        // The monthly subscription's price levels for the guide card (the member's daily ticket is
        // with the VIP endpoints).
        server.on("vip/encourageMonthLevel", request -> StubServer.map("body", StubServer.map("gearList",
                Arrays.asList(StubServer.map("showprice", 12.0, "days", 30, "unit", 1, "firstVipLevel", false)))));
        // A book list's columns (the book list screen's tabs): one column per category, its books.
        server.on("bookstore/booklist/label", request -> StubServer.ok(bookList(data, request.intParam("actionId", 0))));
        // The limited-free page: one entry whose columns are the page's tabs, free now and free next.
        server.on("bookstore/limitfree", request -> Arrays.asList(StubServer.map("data", limitFree(data))));
        // A category's books, one page per "pagestamp" (1, 2, ...); the next page's number comes
        // back as "pagestamp", 0 after the last. An audio category ("audioCat") lists its audio books.
        server.on("category/books", request -> "audioCat".equals(request.param("action"))
                ? AudioEndpoints.categoryBooks(request.intParam("actionId", 0))
                : categoryBooks(data, request.intParam("actionId", 0), request.intParam("pagestamp", 1)));
    }

    static Map<String, Object> tab(int id, String title, int type, int sex, boolean defaultSelect) {
        return StubServer.map("id", id, "title", title, "type", type, "sex", sex,
                "defaultSelect", defaultSelect, "url", "", "img", new String[0]);
    }

    /**
     * The books a channel holds: 男生's and 女生's those of their group's categories, 排行's all by
     * their readers, most first, the others' all.
     */
    static List<DataSet.Book> channelBooks(DataSet data, int actionId) {
        int group = actionId == BOY ? 1 : actionId == GIRL ? 2 : 0;
        List<DataSet.Book> books = new ArrayList<>();
        for (DataSet.Book book : data.books) {
            if (group == 0 || data.category(book.categoryId).group == group) {
                books.add(book);
            }
        }
        if (actionId == RANK) {
            books.sort((a, b) -> Long.compare(b.readers, a.readers));
        }
        return books;
    }

    /**
     * A channel page of the channel's books: a six-book grid and columns (排行's with a rank card),
     * then the stream goes on from the channel's node.
     */
    static Map<String, Object> channelPage(DataSet data, int actionId, int type) {
        List<Object> items = new ArrayList<>();
        List<DataSet.Book> books = channelBooks(data, actionId);
        // The six-book grid (style 2) shows only with six books: the books in turn, to six.
        List<DataSet.Book> six = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            six.add(books.get(i % books.size()));
        }
        items.add(column(data, actionId * 10 + 1, 1, 1, 2, "本周推荐", six));
        items.add(column(data, actionId * 10 + 2, 1, 2, 1, "新书抢先看", books));
        // A third column whose "more" opens the column's own list page (the cards the server names).
        Map<String, Object> picks = column(data, actionId * 10 + 3, 1, 2, 1, "主编力荐", books);
        picks.put("more", StubServer.map("text", "全部", "url", "uniteqqreader://nativepage/column/list?actionId="
                + (actionId * 10 + 3) + "&title=" + URLEncoder.encode("主编力荐", StandardCharsets.UTF_8), "linkType", 0));
        items.add(picks);
        if (actionId == RANK) {
            // A rank card (category 3, type 5, style 7) of two ranks: all the books, then the first.
            Map<String, Object> ranks = column(data, actionId * 10 + 4, 3, 5, 7, "榜单", books);
            List<?> elements = (List<?>) ranks.get("elements");
            ranks.put("rankInfos", Arrays.asList(StubServer.map("id", 1, "title", "人气榜", "elements", elements),
                    StubServer.map("id", 2, "title", "新书榜", "elements", elements.subList(0, 1))));
            items.add(ranks);
        }
        return StubServer.map(
                "expireTime", System.currentTimeMillis() + 60_000L,
                "dataItemList", items,
                "hasNext", true,
                "footer", "",
                "flag", type == 3 ? "recommend_tab_feed" : "",
                "nodeId", actionId,
                "bookType", 1);
    }

    /**
     * One page of the info stream: STREAM_PAGE_SIZE books as waterfall cards; there are as many
     * pages as it takes to show every book once.
     */
    static Map<String, Object> streamPage(DataSet data, int index) {
        List<Object> items = new ArrayList<>();
        int from = Math.max(index, 0) * STREAM_PAGE_SIZE;
        for (int i = from; i < Math.min(from + STREAM_PAGE_SIZE, data.books.size()); i++) {
            DataSet.Book book = data.books.get(i);
            items.add(column(data, 9000 + i, 6, 1, 1, book.title, Arrays.asList(book)));
        }
        boolean hasNext = from + STREAM_PAGE_SIZE < data.books.size();
        return StubServer.map(
                "expireTime", System.currentTimeMillis() + 60_000L,
                "dataItemList", items,
                "hasNext", hasNext,
                "footer", hasNext ? "" : "已经到底了",
                "nodeId", 900,
                "bookType", 1);
    }

    /**
     * One column (DataItemBean) of the given category/type/style listing the books.
     */
    static Map<String, Object> column(DataSet data, int id, int category, int type, int style, String title,
                                      List<DataSet.Book> books) {
        List<Object> elements = new ArrayList<>();
        for (DataSet.Book book : books) {
            DataSet.Category cat = data.category(book.categoryId);
            elements.add(StubServer.map(
                    "id", book.id,
                    "title", book.title,
                    "author", book.author,
                    "content", book.intro,
                    "intro", book.intro,
                    "category", cat == null ? "" : cat.name,
                    "finished", book.finished ? "完结" : "连载",
                    "score", String.valueOf(book.score),
                    "readingNum", String.valueOf(book.readers),
                    "img", new String[]{"https://cover.example/" + book.id + ".jpg"},
                    "qurl", "uniteqqreader://nativepage/book/detail?bid=" + book.id));
        }
        return StubServer.map(
                "id", id, "nodeId", id, "category", category, "type", type, "style", style, "bookType", 1,
                "title", title, "elements", elements, "pageIndex", 1, "pageSize", elements.size(),
                "columnSize", elements.size(),
                "more", StubServer.map("text", "更多", "url", "uniteqqreader://nativepage/bookstore/list?actionId=" + id
                        + "&fromTitle=" + URLEncoder.encode(title, StandardCharsets.UTF_8), "linkType", 0));
    }

    /**
     * {"code":0,"body":{"elements":[{tagId, title, elements:[{tagId, title, bookCount, img}]}]}}
     * for groups 1 and 2, {"code":0,"body":{tagId, title, elements:[...]}} for the others; tag 101
     * is the group shown as a grid of the group's categories; the audio group 4 has the one audio
     * category (see AudioEndpoints.categories).
     */
    static Map<String, Object> categoryPage(DataSet data, String group) {
        List<Object> categories = new ArrayList<>();
        if ("4".equals(group)) {
            categories.add(StubServer.map("tagId", "1", "title", "小说", "bookCount",
                    String.valueOf(AudioEndpoints.BOOKS.size()), "img", ""));
        }
        for (DataSet.Category category : data.categories) {
            if (!String.valueOf(category.group).equals(group)) {
                continue;
            }
            int count = 0;
            for (DataSet.Book book : data.books) {
                if (book.categoryId == category.id) {
                    count++;
                }
            }
            categories.add(StubServer.map("tagId", String.valueOf(category.id), "title", category.name,
                    "bookCount", String.valueOf(count), "img", ""));
        }
        Map<String, Object> all = StubServer.map("tagId", "101", "title", "全部分类", "img", "", "elements", categories);
        Map<String, Object> result = StubServer.ok(null);
        // Groups 1 and 2 list category groups; the others are one group (the style-2 page).
        result.put("body", "1".equals(group) || "2".equals(group)
                ? StubServer.map("tagId", group, "title", "分类", "elements", Arrays.asList(all)) : all);
        return result;
    }

    /**
     * {title, bookColumnsInfos:[{id, title, bookType, bookInfos:[{elements:[books]}]}]}: the
     * categories that hold books, each a column of its books.
     */
    static Map<String, Object> bookList(DataSet data, int actionId) {
        List<Object> columns = new ArrayList<>();
        for (DataSet.Category category : data.categories) {
            List<DataSet.Book> books = new ArrayList<>();
            for (DataSet.Book book : data.books) {
                if (book.categoryId == category.id) {
                    books.add(book);
                }
            }
            if (!books.isEmpty()) {
                Map<String, Object> column = column(data, category.id, 1, 1, 1, category.name, books);
                columns.add(StubServer.map("id", category.id, "title", category.name, "bookType", 1,
                        "bookInfos", Arrays.asList(StubServer.map("elements", column.get("elements")))));
            }
        }
        return StubServer.map("id", actionId, "title", "精选书单", "bookColumnsInfos", columns);
    }

    /**
     * A column's "more" list (listDispatch?action=booklist): its books as big book rows, in one
     * page (the columns show the data set's books).
     */
    static Map<String, Object> columnBookList(DataSet data) {
        List<Object> list = new ArrayList<>();
        for (DataSet.Book book : data.books) {
            DataSet.Category cat = data.category(book.categoryId);
            list.add(StubServer.map("bid", book.id, "btitle", book.title, "author", book.author,
                    "bdesc", book.intro, "finished", book.finished ? "1" : "0",
                    "category2", cat == null ? "" : cat.name));
        }
        return StubServer.map("pagestamp", 0, "list", list);
    }

    /**
     * A column's list page (listDispatch?action=all): its cards, each named by its card class
     * ("cardName"): a banner of two picture ads, a line of text ads, the column's books three at a
     * time, a grid of four picture ads, the books as rows and again as one-book rows.
     */
    static Map<String, Object> columnCards(DataSet data, String columnId) {
        List<Object> ads = new ArrayList<>();
        for (int i = 0; i < Math.min(2, data.books.size()); i++) {
            DataSet.Book book = data.books.get(i);
            ads.add(StubServer.map("aid", String.valueOf(800 + i), "title", "好书推荐：" + book.title,
                    "url", "uniteqqreader://nativepage/book/detail?bid=" + book.id));
        }
        List<Object> books = new ArrayList<>();
        for (DataSet.Book book : data.books) {
            books.add(StubServer.map("bid", book.id, "title", book.title, "author", book.author));
        }
        List<Object> banners = new ArrayList<>();
        for (int i = 0; i < Math.min(2, data.books.size()); i++) {
            DataSet.Book book = data.books.get(i);
            banners.add(StubServer.map("id", 810 + i, "aid", String.valueOf(810 + i), "title", book.title,
                    "imageUrl", "https://cover.example/banner" + book.id + ".jpg",
                    "url", "uniteqqreader://nativepage/book/detail?bid=" + book.id));
        }
        List<Object> cards = new ArrayList<>();
        cards.add(StubServer.map("cardName", "AdvCard_Circle_Reflection", "cid", columnId, "data", banners));
        cards.add(StubServer.map("cardName", "AdvCard_Line_4", "cid", columnId, "data", ads));
        cards.add(StubServer.map("cardName", "RecCard_3NBooks", "cid", columnId, "title", "主编力荐",
                "pushName", "本周上新", "bookList", books));
        List<Object> grid = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            DataSet.Book book = data.books.get(i % data.books.size());
            grid.add(StubServer.map("id", 820 + i, "aid", String.valueOf(820 + i), "title", "专题" + (i + 1),
                    "imageUrl", "https://cover.example/topic" + i + ".jpg",
                    "url", "uniteqqreader://nativepage/book/detail?bid=" + book.id));
        }
        cards.add(StubServer.map("cardName", "AdvCard_Grid", "cid", columnId, "title", "精彩专题", "iconIndex", 1,
                "data", grid, "more", StubServer.map("title", "更多专题")));
        cards.add(StubServer.map("cardName", "ColCard_Books", "cid", columnId, "title", "一周热读", "bookList", books));
        cards.add(StubServer.map("cardName", "ColCard_Books_Corner", "cid", columnId, "title", "完本精选", "bookList", books));
        cards.add(StubServer.map("cardName", "NoSuchCard", "title", "不显示"));
        return StubServer.map("pagestamp", 0, "cardlist", cards);
    }

    /**
     * The exclusive recommendations (listDispatch?action=exclusiverecommend): the pick's header
     * ("info") and the data set's books as one list card.
     */
    static Map<String, Object> exclusiveRecommend(DataSet data) {
        List<Object> books = new ArrayList<>();
        for (DataSet.Book book : data.books) {
            DataSet.Category cat = data.category(book.categoryId);
            books.add(StubServer.map("bid", book.id, "title", book.title, "author", book.author,
                    "desc", book.intro, "score", String.valueOf(book.score), "catel3name", cat == null ? "" : cat.name));
        }
        return StubServer.map("pagestamp", 0,
                "info", StubServer.map("title", "为你独家推荐", "time", "本周", "desc", "按你的阅读偏好挑选", "desc2", ""),
                "cardlist", Arrays.asList(StubServer.map("cardName", "ListCardBookExclusiveRecommend", "data", books)));
    }

    /**
     * The classic books' boards (listDispatch?action=classicboard): one board per category of the
     * data set, each opening that category's list.
     */
    static Map<String, Object> classicBoards(DataSet data) {
        List<Object> boards = new ArrayList<>();
        for (DataSet.Category category : data.categories) {
            boards.add(StubServer.map("id", category.id, "title", "经典" + category.name,
                    "actionTag", "classic", "level", "A", "desc", category.name));
        }
        return StubServer.map("pagestamp", 0, "boards", boards);
    }

    /**
     * A classic board's books (listDispatch?actionTag=classic&actionId=category): the board's
     * category's books first, then the others, three to a row.
     */
    static Map<String, Object> classicBoardBooks(DataSet data, int categoryId) {
        List<Object> books = new ArrayList<>();
        for (int pass = 0; pass < 2; pass++) {
            for (DataSet.Book book : data.books) {
                if ((book.categoryId == categoryId) == (pass == 0)) {
                    books.add(StubServer.map("bid", book.id, "title", book.title, "author", book.author));
                }
            }
        }
        return StubServer.map("pagestamp", 0, "cardlist", Arrays.asList(StubServer.map("cardName", "ColCard_Books",
                "title", "经典" + (data.category(categoryId) == null ? "" : data.category(categoryId).name), "bookList", books)));
    }

    /** A rank screen's page (listDispatch?rankKey=...): one card of the books, in the data set's order. */
    static Map<String, Object> rankCards(DataSet data) {
        List<Object> books = new ArrayList<>();
        for (DataSet.Book book : data.books) {
            books.add(StubServer.map("bid", book.id, "title", book.title, "author", book.author));
        }
        return StubServer.map("pagestamp", 0, "cardlist", Arrays.asList(
                StubServer.map("cardName", "ColCard_Books", "title", "排行", "bookList", books)));
    }

    /** Two columns of the books, free now (the first half) and free next (the rest). */
    static Map<String, Object> limitFree(DataSet data) {
        int half = (data.books.size() + 1) / 2;
        List<Object> columns = new ArrayList<>();
        String[] titles = {"限免中", "即将限免"};
        for (int i = 0; i < 2; i++) {
            List<DataSet.Book> books = i == 0 ? data.books.subList(0, half) : data.books.subList(half, data.books.size());
            Map<String, Object> column = column(data, 700 + i, 1, 1, 1, titles[i], books);
            columns.add(StubServer.map("id", 700 + i, "title", titles[i], "bookType", 1,
                    "bookInfos", Arrays.asList(StubServer.map("elements", column.get("elements")))));
        }
        return StubServer.map("id", 700, "title", "限时免费", "bookColumnsInfos", columns);
    }

    /** Books per page of a category's list. */
    static final int CATEGORY_PAGE_SIZE = 2;

    /**
     * {"code":0,"data":[{bid, title, author, intro, catename, img}], "pagestamp": next page or 0};
     * actionId 0 lists every category's books.
     */
    static Map<String, Object> categoryBooks(DataSet data, int categoryId, int page) {
        List<DataSet.Book> books = new ArrayList<>();
        for (DataSet.Book book : data.books) {
            if (categoryId == 0 || book.categoryId == categoryId) {
                books.add(book);
            }
        }
        int from = Math.max(0, (page - 1) * CATEGORY_PAGE_SIZE);
        List<Object> items = new ArrayList<>();
        for (int i = from; i < Math.min(books.size(), from + CATEGORY_PAGE_SIZE); i++) {
            DataSet.Book book = books.get(i);
            String category = "";
            for (DataSet.Category c : data.categories) {
                if (c.id == book.categoryId) {
                    category = c.name;
                }
            }
            items.add(StubServer.map("bid", book.id, "title", book.title, "author", book.author,
                    "intro", book.intro, "catename", category, "img", "",
                    "tag", StubServer.map("type", book.finished ? 1 : 0, "text", book.finished ? "完结" : "连载")));
        }
        Map<String, Object> result = StubServer.ok(null);
        result.put("data", items);
        result.put("pagestamp", from + CATEGORY_PAGE_SIZE < books.size() ? page + 1 : 0);
        return result;
    }
}
