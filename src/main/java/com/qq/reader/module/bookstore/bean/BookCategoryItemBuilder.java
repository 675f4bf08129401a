/*
 * Turns a parsed category response into a flat list of display items, in the order the topicinfo
 * elements name them. Each element's type decides what is added: an audioCategoryList element adds
 * one AudioCategoryItem per entry, and a recmd element adds one FullSpanItem that carries the
 * whole response. The count type, the boy, girl and publish list types, and any unknown type add
 * nothing. A null response, or a missing body, topicinfo or element list, gives an empty list
 * rather than an error.
 */
package com.qq.reader.module.bookstore.bean;

import categoryitem.AudioCategoryItem;
import categoryitem.FullSpanItem;
import app.bookstore.base.BaseDataItem;

import java.util.ArrayList;
import java.util.List;

public class BookCategoryItemBuilder {

    public static List<BaseDataItem> collectBookCategoryItems(NativeBookCategoryProviderRequestBean request,
                                                              NativeBookCategoryProviderResponseBean responseBean) {
        List<BaseDataItem> result = new ArrayList<>();
        if (responseBean == null || responseBean.getBody() == null || responseBean.getBody().getTopicinfo() == null
                || responseBean.getBody().getTopicinfo().getElements() == null) {
            return result;
        }
        for (NativeBookCategoryProviderResponseBean.Element element : responseBean.getBody().getTopicinfo().getElements()) {
            // Each element's type must be non-null, because toLowerCase would throw otherwise.
            // Every test below uses equalsIgnoreCase, so the lowercasing never changes which
            // branch runs.
            final String type = element.type.toLowerCase();
            if ("count".equalsIgnoreCase(type)) {
                continue;
            }
            if ("boyCategoryList".equalsIgnoreCase(type) ||
                    "girlCategoryList".equalsIgnoreCase(type) ||
                    "publishCategoryList".equalsIgnoreCase(type)) {
                continue;
            }else if("audioCategoryList".equalsIgnoreCase(type)) {
                List<AudioCategory> list = responseBean.getBody().getAudioCategoryList();
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        AudioCategory category = list.get(i);
                        BaseDataItem<AudioCategory> item = new AudioCategoryItem(i);
                        item.setData(category);
                        result.add(item);
                    }
                }
            } else if ("recmd".equalsIgnoreCase(type)) {
                // request is read only on this branch, so a null request fails only when a recmd
                // element is present.
                FullSpanItem recmdItem = new FullSpanItem(request.pageNameForStatEvent);
                recmdItem.setData(responseBean);
                result.add(recmdItem);
            }
        }
        return result;
    }
}
