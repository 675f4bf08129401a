/*
 * Plain mutable record for one book entry, with six display strings and seven boolean flags, all
 * public and with every flag starting false. The setters and the two getters only copy values in
 * and out with no checks, so nulls and empty strings are stored as given, and any field can
 * equally be written directly.
 */
package com.qq.reader.common.utils;

public class BookItemInfo {

    public String title;
    public String author;
    public String category;
    public String coverUrl;
    public String description;
    public String link;

    /**
     * flagG, flagJ, flagL and flagM have no accessor in this class, so they are read and written
     * only as public fields.
     */
    public boolean flagG = false;
    public boolean checked = false;
    public boolean pressed = false;
    public boolean flagJ = false;
    public boolean locked = false;
    public boolean flagL = false;
    public boolean flagM = false;

    public boolean isChecked() {
        return checked;
    }

    public boolean isPressed() {
        return pressed;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

}
