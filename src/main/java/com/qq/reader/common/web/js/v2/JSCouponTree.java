/*
 * Builds the data a web page shows for the fruit-tree feature and acts on its requests.
 * getBookList merges up to three unfinished books from a per-user cached list with recent
 * bookshelf marks, and returns them as {"list":[...]}. isPick records a picked fruit in
 * SettingsStore.UserConfig. onClickBook opens a bookmarked book in the reader, hosted by the
 * stored activity. treeParam reports the login flag and level of the tree held by
 * TreeProgressWidget.
 */
package com.qq.reader.common.web.js.v2;

import app.settings.SettingsStore;

import android.app.Activity;
import android.content.Intent;

import com.qq.reader.OpenBook;
import com.qq.reader.ServiceLocator;
import com.qq.reader.bookhandle.db.handle.BookmarkHandle;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.DateUtil;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.entity.ReadEndBean;
import com.qq.reader.module.usertask.TreeBean;
import com.qq.reader.web.js.core.JsBridge;
import com.qq.reader.widget.TreeProgressWidget;
import com.tencent.mars.xlog.Log;

import java.util.List;

import json.JsonParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import readend.ReadEndHelper;

import app.config7.ReaderConfig;

public class JSCouponTree extends JsBridge.JsHandler {
    /**
     * Host activity for onClickBook; it stays null when the no-argument constructor is used.
     */
    private Activity mAct;
    public JSCouponTree() { }
    public JSCouponTree(Activity act) {
        this.mAct = act;
    }

    /// 得到未读完的图书
    public String getBookList() {
        // Readies the helper before computeReadEnd is used in the loop below; the cached list is
        // read under the current user's login uin.
        ReadEndHelper.getInstance().prepare(BaseApplication.getInstance());
        String finishedReadEndBookList = ReaderConfig.getDontReadEndBooks(BaseApplication.getInstance(),
                ServiceLocator.getService(LoginService.class).getLoginUser().getLoginUin());

        List<ReadEndBean> list = JsonParser.parseList(finishedReadEndBookList, ReadEndBean.class);
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArrField = new JSONArray();
            // index counts books added to the array across both passes and caps the result at
            // three.
            int index = 0;
            String lastReadBookIds = "";
            if (list != null && list.size() > 0) {
                // First pass walks the cached list in order and takes books that still have a
                // bookmark and that computeReadEnd reports as not finished; entries without a mark
                // are skipped.
                for (int i = 0; i < list.size() && index < 3; i++) {
                    Mark mark = BookmarkHandle.getInstance().getMarkByBookId(list.get(i).getBookId(), true);
                    if (mark != null) {
                        ReadEndBean readEndBean = ReadEndHelper.getInstance().computeReadEnd(mark, list.get(i));
                        if (!readEndBean.isReadEnd()) {
                            JSONObject jsonChild = new JSONObject();
                            jsonChild.put("id", mark.getBookId());
                            jsonChild.put("title", mark.getBookShortName());
                            jsonChild.put("author", mark.getAuthor());
                            jsonChild.put("coverBigUrl", mark.getImageURI());
                            // 根据缓存的未读完时间戳格式化时间
                            jsonChild.put("finallyReadTime",
                                    DateUtil.formatReadTime(readEndBean.getFinallyReadTime()));
                            jsonArrField.put(jsonChild);
                            index++;
                            // Ids are appended with a trailing semicolon, so books 12 and 34 give
                            // "12;34;" and the second pass can match whole ids.
                            lastReadBookIds = lastReadBookIds + mark.getBookId() + ";";
                        }
                    }
                }
            }
            // lastReadBookIds格式：bookid1;bookid2;...
            // 把更新掉的未读完书列表写回缓存
            String cachedReadEndList = JsonParser.listToJson(list);
            // The cached list is serialized and stored again whether or not any book was taken
            // from it.
            ReaderConfig.setDontReadEndBooks(BaseApplication.getInstance(),
                    ServiceLocator.getService(LoginService.class).getLoginUser().getLoginUin(), cachedReadEndList);
            // 获取内置的图书id
            String bookIds = CommonConfig.getInternalBookIds(BaseApplication.getInstance());
            // The second pass fills the remaining slots from all bookmarks, and runs only when the
            // first pass found fewer than three books.
            if (index < 3) {
                // 获取非未读完的图书
                List<Mark> markList = BookmarkHandle.getInstance().getAllMarks();
                long currentTime = System.currentTimeMillis();
                if (markList != null && markList.size() > 0) {
                    for (int i = 0; i < markList.size() && index < 3; i++) {
                        Mark mark = markList.get(i);
                        // 需要排除已添加的书籍
                        if ((";" + lastReadBookIds).indexOf(";" + mark.getBookId() + ";") != -1) {
                            continue;
                        }

                        // Only marks of type 2 or 3 are candidates.
                        if (mark.getType() != 2 && mark.getType() != 3) {
                            continue;
                        }
                        // The internal id list is searched the same way with commas, so a book
                        // counts as internal when ",id," appears once a comma is put in front of
                        // the list.
                        if (("," + bookIds).indexOf("," + mark.getBookId() + ",") != -1) {
                            continue;
                        }

                        // 阅读百分比
                        float percent = 0;
                        try {
                            // Percent text such as "45.5%" becomes 45.5, and null or "未读" means 0.
                            // Text without "%" makes substring throw; that is caught and leaves
                            // percent at 0.
                            if ((mark.getPercentStr() == null) || ("未读".equals(mark.getPercentStr()))) {
                                percent = 0;
                            } else {
                                String per = mark.getPercentStr();
                                String perStr = per.substring(0, per.indexOf("%"));
                                percent = new Float(perStr);
                            }
                        } catch (Exception e) {
                            Log.e("数据转换异常——》", "书架列表阅读进度百分比转换异常");
                        }

                        // 当前时间和更新时间差值
                        long diffTime = currentTime - mark.getOperateTime();
                        // 3个月内的书籍
                        if ((diffTime / 24 / 60 / 60 / 1000) < 90) {
                            // 阅读超过98%的书
                            if (percent > 98.0f) {
                                continue;
                            } else {
                                // Reached only for marks operated on within the last 90 days and
                                // read at most 98%. Days come from integer division, so 89.9 days
                                // counts as 89. The mark's own operate time is shown as the read
                                // time.
                                JSONObject jsonChild = new JSONObject();
                                jsonChild.put("id", mark.getBookId());
                                jsonChild.put("title", mark.getBookShortName());
                                jsonChild.put("author", mark.getAuthor());
                                jsonChild.put("coverBigUrl", mark.getImageURI());
                                jsonChild.put("finallyReadTime",
                                        DateUtil.formatReadTime(mark.getOperateTime()));
                                jsonArrField.put(jsonChild);
                                index = index + 1;
                            }
                        }
                    }
                }
            }
            // The list is attached only after both passes; a JSONException anywhere above skips
            // this, so the page then gets "{}".
            jsonObject.put("list", jsonArrField);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    private void initLastRead(List<Mark> list) {
    }

    /// 选中果子状态
    public void isPick(String status) {
        // Status "2" and "1" each set pendingCount to that number and raise the stored pick count
        // by one; any other value, or null, changes nothing.
        if (status != null && "2".equals(status)) {
            SettingsStore.UserConfig.pendingCount = 2;
            SettingsStore.UserConfig.setTreeFruitPickCount(
                    BaseApplication.getInstance(),
                    SettingsStore.UserConfig.getTreeFruitPickCount(BaseApplication.getInstance()) + 1);

        } else if (status != null && "1".equals(status)) {
            SettingsStore.UserConfig.pendingCount = 1;
            SettingsStore.UserConfig.setTreeFruitPickCount(
                    BaseApplication.getInstance(),
                    SettingsStore.UserConfig.getTreeFruitPickCount(BaseApplication.getInstance()) + 1);
        }
    }

    /// <summary>
    /// 点击跳转
    /// </summary>
    /// <param name="bookId">bookid</param>
    public void onClickBook(String bookId) {
        // A bookId with no bookmark does nothing; otherwise the mark goes to the reader in the
        // "com.qq.reader.mark" extra.
        Mark mark = BookmarkHandle.getInstance().getMarkById(bookId);
        if (mark != null) {
            Intent intent = new Intent();
            intent.putExtra("com.qq.reader.mark", mark);
            OpenBook.openReader(intent, mAct);
        }
    }

    /// 果树参数
    public String treeParam() {
        // Without a tree bean the page gets "{}"; a JSONException after the first put returns only
        // the keys already set.
        TreeBean treeBean = TreeProgressWidget.getInstance().getTreeBean();
        JSONObject jsonObject = new JSONObject();
        if (treeBean != null) {
            try {
                jsonObject.put("isLogin", treeBean.isLogin());
                jsonObject.put("treeLevel", treeBean.getTreeLevel());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return jsonObject.toString();
    }
}
