package com.qq.reader.module.bookstore.qnative.item;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The labels row of a book's detail: the "labels" of the detail answer, each opening its url
 * for the book ("bookId" of the card's json).
 */
public class CategoryLabelsItem extends BaseItem {

    private List<CategoryLabel> labels;

    @Override
    public void parseData(JSONObject json) {
        JSONArray array = json == null ? null : json.optJSONArray("labels");
        if (array == null) {
            return;
        }
        long bookId = json.optLong("bookId");
        labels = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            CategoryLabel label = new CategoryLabel();
            label.title = obj.optString("title", obj.optString("name"));
            label.id = obj.optLong("id");
            label.url = obj.optString("url", obj.optString("qurl"));
            label.bookId = bookId;
            labels.add(label);
        }
    }

    public List<CategoryLabel> getLabels() {
        return labels;
    }

    public void setLabels(List<CategoryLabel> labels) {
        this.labels = labels;
    }

    /** One label: its text, its id (a category's id for the category label), what it opens. */
    public static class CategoryLabel {
        public String title;
        public long id;
        public long bookId;
        public String url;
    }
}
