package com.ixlefen.readbase.model;

import java.io.Serializable;

/**
 * A chapter of any book (online, local or audio): what all chapter kinds share is their name.
 */
public class Chapter implements Serializable {

    private static final long serialVersionUID = 1L;

    protected String chapterName = "";

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }
}
