/*
 * Data for one row of the profile or settings menu. The title and highlighted values are fixed at
 * construction, while type, count and summary can change later. The id, value and description
 * fields have getters but no setters, so callers assign them directly through the public fields.
 * The three-argument constructor is the same as the four-argument one with highlighted set to
 * false.
 */
package com.qq.reader.module.profile;

public class ProfileMenuItem {

    /**
     * Set by both constructors and public, so callers can update the count after construction
     * without a setter.
     */
    public int count;
    public String summary;
    public final String title;
    public String subtitle;
    public final boolean highlighted;
    public int type;
    /** The action of a settings row (17 clear cache, 16 about, ...). */
    public int id;
    /** The text at the end of a settings row (e.g. the cache size) and its line below. */
    public String value;
    public String description;

    /**
     * Delegates to the full constructor with highlighted set to false.
     */
    public ProfileMenuItem(int type, String title, int count) {
        this(type, title, count, false);
    }

    /**
     * Leaves summary, subtitle, id, value and description at their defaults (null or 0) until they
     * are assigned.
     */
    public ProfileMenuItem(int type, String title, int count, boolean highlighted) {
        this.type = type;
        this.count = count;
        this.title = title;
        this.highlighted = highlighted;
    }

    public int getCount() {
        return this.count;
    }

    public String getSummary() {
        return this.summary;
    }

    public String getTitle() {
        return this.title;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getType() {
        return this.type;
    }

    public int getId() {
        return this.id;
    }

    public String getValue() {
        return this.value;
    }

    public String getDescription() {
        return this.description;
    }
}
