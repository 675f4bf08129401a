package app.bookstore;

import com.qq.reader.common.utils.DeviceUtils;
import com.qq.reader.common.utils.ReaderUrls;

/**
 * @description (书城部分相关url)
 */
public class BookstoreUrls {
    /**
     * (书城-书架-书库 配置表)
     */
    public static String bpUrl = DeviceUtils.isAlternateEdition() ? ReaderUrls.ALT_BP_URL : ReaderUrls.SERVER_HOST + "bookstore/getbp?";
    /**
     * (新用户专享-数据 接口)
     */
    public static String newUserListUrl = ReaderUrls.SERVER_HOST + "newUser/displayList?";
    /**
     * (书库-推荐-数据 接口)
     */
    public static String recommendStreamUrl = DeviceUtils.isAlternateEdition() ? ReaderUrls.ALT_RECOMMEND_STREAM_URL : ReaderUrls.SERVER_HOST + "bookstore/recommend-info-stream?";
    /**
     * (书库-免费-数据 接口)
     */
    public static String freeStreamUrl = ReaderUrls.SERVER_HOST + "bookstore/freestream?";
    /**
     * (书库-发现-数据)
     */
    public static String feedUrl = ReaderUrls.SERVER_HOST + "bookstore/feed?";
    /**
     * (书库-发现-数据 接口)
     */
    public static String commonFeedUrl = ReaderUrls.SERVER_HOST + "bookstore/common/feed?";
    /**
     * (书城通用-子结点 数据)
     */
    public static String commonNodeInfoUrl = ReaderUrls.SERVER_HOST + "bookstore/common/nodeInfo?";
    /**
     * (书库-推荐-导航栏 接口)
     */
    public static String navbarUrl = ReaderUrls.SERVER_HOST + "recommend/getnavbar?sex=";
    /**
     * (书库-发现-子结点 接口)
     */
    public static String getUrl = ReaderUrls.SERVER_HOST + "bookstore/get?";
    /**
     * (书库-分类-分类列表 接口)
     */
    public static String classifyListUrl = ReaderUrls.SERVER_HOST + "bookstore/oppo/getClassifyList";
    /**
     * (书单-二级页 标签接口: a book list's columns, by its actionId)
     */
    public static String bookListLabelUrl = ReaderUrls.SERVER_HOST + "bookstore/booklist/label?";
    /**
     * (限时免费-二级页 接口: the limited-free columns)
     */
    public static String limitFreePageUrl = ReaderUrls.SERVER_HOST + "bookstore/limitfree";
}
