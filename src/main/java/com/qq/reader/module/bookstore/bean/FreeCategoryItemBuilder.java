/*
 * Builds display items for the free category page from a NativeFreeCategoryProviderResponseBean.
 * Only elements of type categoryList produce output. Each such element appends one
 * BookCategoryItem for every entry of the body's single category list, passing the entry's index
 * and the request's free-store flag. If any part of the response is missing, it logs at info level
 * and returns an empty list.
 */
package com.qq.reader.module.bookstore.bean;

import android.util.Log;

import categoryitem.BookCategoryItem;
import app.bookstore.base.BaseDataItem;

import java.util.ArrayList;
import java.util.List;

public class FreeCategoryItemBuilder {

    public static List<BaseDataItem> collectFreeCategoryItems(NativeBookCategoryProviderRequestBean request,
                                                              NativeFreeCategoryProviderResponseBean responseBean) {
        List<BaseDataItem> result = new ArrayList<>();
        if (responseBean == null || responseBean.getBody() == null || responseBean.getBody().getTopicinfo() == null
                || responseBean.getBody().getTopicinfo().getElements() == null) {
            Log.i("NativeNonAudioCate", "no data");
            return result;
        }
        Log.i("NativeNonAudioCate", "element size is " + responseBean.getBody().getTopicinfo().getElements().size());
        for (NativeFreeCategoryProviderResponseBean.Element element : responseBean.getBody().getTopicinfo().getElements()) {
            final String type = element.type.toLowerCase();
            if ("categoryList".equalsIgnoreCase(type)) {
                // getCategoryListOf ignores type, so if categoryList appears twice among the
                // elements, the whole list is appended twice. Each item receives the lowercased
                // type, categorylist.
                List<BookCategory> list = getCategoryListOf(type, responseBean);
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        BookCategory category = list.get(i);
                        BaseDataItem<BookCategory> item = new BookCategoryItem(type, request.isFromFreeBookStore, i);
                        item.setData(category);
                        result.add(item);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Reads body without a null check, so callers must check it first, as collectFreeCategoryItems
     * does.
     */
    public static List<BookCategory> getCategoryListOf(String type, NativeFreeCategoryProviderResponseBean responseBean) {
        return responseBean.getBody().getCategoryList();
    }
}
