/*
 * Expands a NativeNonAudioCategoryProviderResponseBean into an ordered list of display items for
 * the category page. collectNonAudioCategoryItems walks topicinfo's elements once. The boy, girl
 * and publish list types each append one BookCategoryItem per entry of the list that
 * getCategoryListByType picks. An audioCategoryList element appends one AudioCategoryItem per
 * entry, and recmd appends a single FullSpanItem unless the request comes from the free book
 * store. The count and line types, and any unknown type, add nothing.
 */
package com.qq.reader.module.bookstore.bean;

import android.util.Log;

import categoryitem.AudioCategoryItem;
import categoryitem.BookCategoryItem;
import categoryitem.FullSpanItem;
import app.bookstore.base.BaseDataItem;

import java.util.ArrayList;
import java.util.List;

public class NonAudioCategoryItemBuilder {

    public static List<BaseDataItem> collectNonAudioCategoryItems(NativeBookCategoryProviderRequestBean request,
                                                                  NativeNonAudioCategoryProviderResponseBean responseBean) {
        List<BaseDataItem> result = new ArrayList<>();
        // A null response, topicinfo or element list gives an empty list after an info log, never
        // null.
        if (responseBean == null || responseBean.getTopicinfo() == null
                || responseBean.getTopicinfo().getElements() == null) {
            Log.i("NativeNonAudioCate", "no data");
            return result;
        }
        Log.i("NativeNonAudioCate", "element size is " + responseBean.getTopicinfo().getElements().size());
        for (NativeNonAudioCategoryProviderResponseBean.Element element : responseBean.getTopicinfo().getElements()) {
            // type must be non-null. The lowercased value is what reaches getCategoryListByType
            // and BookCategoryItem, so a boyCategoryList element builds items whose type is
            // boycategorylist.
            final String type = element.type.toLowerCase();
            if ("count".equalsIgnoreCase(type)) {
                continue;
            }
            if ("boyCategoryList".equalsIgnoreCase(type) ||
                    "girlCategoryList".equalsIgnoreCase(type) ||
                    "publishCategoryList".equalsIgnoreCase(type)) {
                List<BookCategory> list = getCategoryListByType(type, responseBean);
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        BookCategory category = list.get(i);
                        // i is the entry's index within its own list, so it restarts at 0 for each
                        // list type.
                        BaseDataItem<BookCategory> item = new BookCategoryItem(type, request.isFromFreeBookStore, i);
                        item.setData(category);
                        result.add(item);
                    }
                }

            } else if ("line".equalsIgnoreCase(type)) {
                continue;
            } else if ("audioCategoryList".equalsIgnoreCase(type)) {
                List<AudioCategory> list = responseBean.getAudioCategoryList();
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        AudioCategory category = list.get(i);
                        BaseDataItem<AudioCategory> item = new AudioCategoryItem(i);
                        item.setData(category);
                        result.add(item);
                    }
                }
            } else if ("recmd".equalsIgnoreCase(type) && !request.isFromFreeBookStore) {
                FullSpanItem recmdItem = new FullSpanItem(request.pageNameForStatEvent);
                recmdItem.setData(responseBean);
                result.add(recmdItem);
            }
        }
        return result;
    }

    /**
     * Falls back to the publish list for any type that is neither boy nor girl, so an unexpected
     * type reads publishCategoryList.
     */
    public static List<BookCategory> getCategoryListByType(String type, NativeNonAudioCategoryProviderResponseBean responseBean) {
        List<BookCategory> list;
        if ("boyCategoryList".equalsIgnoreCase(type)) {
            list = responseBean.getBoyCategoryList();
        } else if ("girlCategoryList".equalsIgnoreCase(type)) {
            list = responseBean.getGirlCategoryList();
        } else {
            list = responseBean.getPublishCategoryList();
        }

        return list;
    }
}
