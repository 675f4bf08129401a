/*
 * Groups a titled set of DataItemElement entries with an image, a tag id, a DataItemMore and stat
 * parameters; DataItemElement points back to such groups through rankInfos. getElements never
 * returns null: it creates and keeps an empty list on first call. preloadData is a local flag,
 * false until setPreloadData changes it.
 */
package com.qq.reader.entity.bookstore.dataprovider.bean;

import com.qq.reader.common.gsonbean.BaseGsonBean;

import java.util.ArrayList;
import java.util.List;

public class DataItemRankInfosBean extends BaseGsonBean {

    private boolean preloadData = false;

    DataItemMore more;
    String title;
    String image;
    String tagId;
    List<DataItemElement> elements;
    private int artificial;
    private long id;
    StatParam statParams;

    public List<DataItemElement> getElements() {
        // Stores the new list, so items added to the returned list stay in this bean; after
        // setElements(null) the next call makes a fresh one.
        if (elements == null) {
            elements = new ArrayList<>();
        }
        return elements;
    }

    public int getArtificial() {
        return artificial;
    }

    public long getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public DataItemMore getMore() {
        return more;
    }

    public StatParam getStatParams() {
        return statParams;
    }

    public String getTagId() {
        return tagId;
    }

    public String getTitle() {
        return title;
    }

    public boolean hasPreloadData() {
        return preloadData;
    }

    public void setArtificial(int artificial) {
        this.artificial = artificial;
    }

    public void setElements(List<DataItemElement> elements) {
        this.elements = elements;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setMore(DataItemMore more) {
        this.more = more;
    }

    public void setPreloadData(boolean preloadData) {
        this.preloadData = preloadData;
    }

    public void setStatParams(StatParam statParams) {
        this.statParams = statParams;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // Reads elements directly, so an unset list prints null instead of being created; each
        // element prints through DataItemElement.toString, and artificial, id and preloadData are
        // left out.
        return "DataItemRankInfosBean{" +
                "elements=" + elements +
                ", image='" + image + '\'' +
                ", more=" + more +
                ", statParams=" + statParams +
                ", title='" + title + '\'' +
                ", tagId='" + tagId + '\'' +
                '}';
    }
}
