/*
 * Turns a category provider response into list items. For each topic-layout element whose type is
 * audioCategoryList, every AudioCategory in the body becomes an AudioCategoryCard2 built with the
 * request's audio source. A null response, body, topicinfo or element list yields an empty list
 * rather than null.
 */
package com.qq.reader.audiobook.home.bean;

import app.audiobook.AudioCategoryCard2;
import app.bookstore.base.BaseDataItem;

import java.util.ArrayList;
import java.util.List;

public class AudioCategoryConverter {
    // One item per audio category for every "audioCategoryList" element in the topic layout.
    public static List<BaseDataItem> buildCategoryItems(NativeBookCategoryProviderRequestBean requestBean,
                                                        NativeBookCategoryProviderResponseBean responseBean) {
        List<BaseDataItem> categoryItems = new ArrayList<>();
        if (responseBean != null && responseBean.getBody() != null
                && responseBean.getBody().getTopicinfo() != null && responseBean.getBody().getTopicinfo().getElements() != null) {
            List<NativeBookCategoryProviderResponseBean.Element> elements = responseBean.getBody().getTopicinfo().getElements();
            for (NativeBookCategoryProviderResponseBean.Element element : elements) {
                // The match ignores case. If the layout holds two such elements, the whole
                // category list is added twice.
                if ("audioCategoryList".equalsIgnoreCase(element.type.toLowerCase())) {
                    List<AudioCategory> audioCategoryList = responseBean.getBody().getAudioCategoryList();
                    if (audioCategoryList != null) {
                        for (AudioCategory each : audioCategoryList) {
                            // Each card takes the request's audio source, so requestBean must be
                            // non-null whenever a category is present.
                            BaseDataItem<AudioCategory> categoryDataItem = new AudioCategoryCard2(requestBean.getAudioFrom());
                            categoryDataItem.setData(each);
                            categoryItems.add(categoryDataItem);
                        }
                    }
                }
            }
        }
        return categoryItems;
    }
}
