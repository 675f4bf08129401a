/*
 * Serializable data model for a guide dialog: a type code meant to match one of the three
 * constants, title and content text, and a nested element with an id, a title and a condition. The
 * condition holds a book id, a show count and date, and one limit count per dialog kind. Gson maps
 * three of those limit fields from JSON keys that differ from the field names. Every member is a
 * plain getter or setter, with no checks on the values.
 */
package com.qq.reader.module.readpage.config.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GuideDialogStyle implements Serializable {

    /**
     * Values meant for the type field; nothing here forces type to be one of them.
     */
    public static final int DIALOG_PAY_TYPE = 1;
    public static final int DIALOG_VIP_TYPE = 2;
    public static final int DIALOG_BUSINESS_PAY_TYPE = 3;

    /**
     * Stays 0 when the JSON has no type key, and 0 matches none of the constants above.
     */
    private int type;
    private String content;
    private String title;
    /**
     * Null when the JSON has no element object, so callers must check before reading its
     * condition.
     */
    private ConfigElement element;

    public String getContent() {
        return content;
    }

    public ConfigElement getElement() {
        return element;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setContent(final String content) {
        this.content = content;
    }

    public void setElement(ConfigElement element) {
        this.element = element;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public static class ConfigElement implements Serializable {
        private ConfigCondition condition;
        private int id;
        private String title;

        public ConfigCondition getCondition() {
            return condition;
        }

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public void setCondition(ConfigCondition condition) {
            this.condition = condition;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    public static class ConfigCondition implements Serializable {
        private String bookId;

        /**
         * Gson reads and writes this field under the key given here, not under its Java name; the
         * same holds for the two other annotated limit fields.
         */
        @SerializedName(value = "C_business_pay_dialog_limit_count")
        private int businessPayDialogLimitCount;
        @SerializedName(value = "C_pay_dialog_limit_count")
        private int payDialogLimitCount;
        /**
         * showCount and showDate have no annotation, so their JSON keys are the field names.
         */
        private int showCount;
        /**
         * Kept as raw text; no date parsing is done here.
         */
        private String showDate;
        @SerializedName(value = "C_vip_dialog_limit_count")
        private int vipDialogLimitCount;

        public String getBookId() {
            return bookId;
        }

        public int getBusinessPayDialogLimitCount() {
            return businessPayDialogLimitCount;
        }

        public int getPayDialogLimitCount() {
            return payDialogLimitCount;
        }

        public int getShowCount() {
            return showCount;
        }

        public String getShowDate() {
            return showDate;
        }

        public int getVipDialogLimitCount() {
            return vipDialogLimitCount;
        }

        public void setBookId(String bookId) {
            this.bookId = bookId;
        }

        public void setBusinessPayDialogLimitCount(int businessPayDialogLimitCount) {
            this.businessPayDialogLimitCount = businessPayDialogLimitCount;
        }

        public void setPayDialogLimitCount(int payDialogLimitCount) {
            this.payDialogLimitCount = payDialogLimitCount;
        }

        public void setShowCount(int showCount) {
            this.showCount = showCount;
        }

        public void setShowDate(String showDate) {
            this.showDate = showDate;
        }

        public void setVipDialogLimitCount(int vipDialogLimitCount) {
            this.vipDialogLimitCount = vipDialogLimitCount;
        }
    }

}
