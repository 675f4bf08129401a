/*
 * Static helpers that turn four kinds of book bean into a JumpActivityParameter whose extra data
 * is a JSON string. The string always holds bookName and bookIntro, and for three of the beans
 * also category and author. A separate helper builds the listen-page route URL. For null input
 * each builder returns an empty parameter object, never null. A JSONException while filling fields
 * is printed, and the partly filled object is still serialized.
 */
package com.qq.reader.audiobook.player;

import com.qq.reader.audiobook.home.bean.DataItemBookBean;
import com.qq.reader.audiobook.home.bean.DataItemElement;
import com.qq.reader.audiobook.player.model.RecommendSingleBean;
import com.qq.reader.qurl.JumpActivityParameter;

import org.json.JSONException;
import org.json.JSONObject;

import app.ad.route.UrlRouter;

/**
 * 跳转参数构建工具类
 */
public class JumpParamsBuilder {

    // ------------------------------------------------------------------ //
    //  推荐跳转参数
    // ------------------------------------------------------------------ //

    public static JumpActivityParameter buildBookParams(DataItemBookBean bean) {
        JumpActivityParameter params = new JumpActivityParameter();
        // With a null bean, setExtraData is never called, so the caller gets a fresh parameter
        // object with no extra data.
        if (bean == null) {
            return params;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("bookName", bean.getTitle());
            object.put("bookIntro", bean.getIntro());
            object.put("category", bean.getCategoryName());
            object.put("author", bean.getAnchor());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Set even after a JSONException, so any keys added before the failure are kept.
        params.setExtraData(object.toString());
        return params;
    }

    /**
     * Carries only bookName and bookIntro; no category or author keys are written for this element
     * type.
     */
    public static JumpActivityParameter buildElementParams(DataItemElement element) {
        JumpActivityParameter params = new JumpActivityParameter();
        if (element == null) {
            return params;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("bookName", element.getTitle());
            object.put("bookIntro", element.getIntro());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setExtraData(object.toString());
        return params;
    }

    public static JumpActivityParameter buildRecommendParams(RecommendSingleBean bean) {
        JumpActivityParameter params = new JumpActivityParameter();
        if (bean == null) {
            return params;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("bookName", bean.getTitle());
            object.put("bookIntro", bean.getIntro());
            object.put("category", bean.getSubcategoryName());
            object.put("author", bean.getAnchorName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setExtraData(object.toString());
        return params;
    }

    /**
     * Takes the bookstore's DataItemElement, a different class from the home bean version, and
     * fills bookIntro from getContent.
     */
    public static JumpActivityParameter buildStoreElementParams(
            com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement element) {
        JumpActivityParameter params = new JumpActivityParameter();
        if (element == null) {
            return params;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("bookName", element.getTitle());
            object.put("bookIntro", element.getContent());
            object.put("category", element.getCategoryName());
            object.put("author", element.getAuthor());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setExtraData(object.toString());
        return params;
    }

    // ------------------------------------------------------------------ //
    //  收听跳转 URL
    // ------------------------------------------------------------------ //

    public static String buildListenPageUrl(String bookId) {
        // bookId is appended without encoding, and a null bookId becomes the text null. For
        // example, "123" gives SCHEME + "://nativepage/client/listenpage?bookType=2&bid=123".
        return UrlRouter.SCHEME + "://nativepage/client/listenpage?bookType=2&bid=" + bookId;
    }
}
