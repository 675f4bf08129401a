/*
 * Holds the share dialog's input in private fields that only the nested builder writes, so callers
 * can only read them through the getters. Each builder owns one params object from the start. Its
 * setters write straight into that object and return the builder for chaining, and build hands the
 * same object back. Fields that were never set stay null, 0 or false.
 */
package share;

/**
 * What the share dialog shares: a book (id, name, audio or not) or a page (url, title, summary,
 * image), with the share type (10 shares the book link only) and where it came from. Built with
 * {@link ShareInfoBuilder}.
 */
public class ShareDialogParams {

    private String bid;
    private String bookName;
    private String title;
    private String summary;
    private String pageUrl;
    private String imageUrl;
    private String extra;
    private String topicId;
    private String from;
    /**
     * Any int the builder was given is kept without a check.
     */
    private int shareType;
    private int bizType;
    /**
     * False unless setAudio(true) was called on the builder.
     */
    private boolean listenBook;
    private boolean useDefault;

    public String getBid() {
        return bid;
    }

    public String getBookName() {
        return bookName;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getExtra() {
        return extra;
    }

    public String getTopicId() {
        return topicId;
    }

    public String getFrom() {
        return from;
    }

    /**
     * 0 when the builder never set a type.
     */
    public int getShareType() {
        return shareType;
    }

    public int getBizType() {
        return bizType;
    }

    public boolean isListenBook() {
        return listenBook;
    }

    public boolean isUseDefault() {
        return useDefault;
    }

    public static class ShareInfoBuilder {
        /**
         * Created together with the builder, so every setter, whether called before or after
         * build, writes into the object that build returns.
         */
        private final ShareDialogParams params = new ShareDialogParams();

        public ShareInfoBuilder setBookId(String bid) {
            params.bid = bid;
            return this;
        }

        public ShareInfoBuilder setBookName(String bookName) {
            params.bookName = bookName;
            return this;
        }

        public ShareInfoBuilder setTitle(String title) {
            params.title = title;
            return this;
        }

        public ShareInfoBuilder setSummary(String summary) {
            params.summary = summary;
            return this;
        }

        /**
         * The link is stored as pageUrl and read back with getPageUrl.
         */
        public ShareInfoBuilder setUrl(String url) {
            params.pageUrl = url;
            return this;
        }

        public ShareInfoBuilder setImageUrl(String imageUrl) {
            params.imageUrl = imageUrl;
            return this;
        }

        public ShareInfoBuilder setExtra(String extra) {
            params.extra = extra;
            return this;
        }

        public ShareInfoBuilder setTopicId(String topicId) {
            params.topicId = topicId;
            return this;
        }

        public ShareInfoBuilder setFrom(String from) {
            params.from = from;
            return this;
        }

        public ShareInfoBuilder setShareType(int shareType) {
            params.shareType = shareType;
            return this;
        }

        public ShareInfoBuilder setBizType(int bizType) {
            params.bizType = bizType;
            return this;
        }

        /**
         * Stored as listenBook and read back with isListenBook.
         */
        public ShareInfoBuilder setAudio(boolean listenBook) {
            params.listenBook = listenBook;
            return this;
        }

        public ShareInfoBuilder setUseDefault(boolean useDefault) {
            params.useDefault = useDefault;
            return this;
        }

        /**
         * Returns the object itself, not a copy, so setter calls made later still change what was
         * handed out, and calling build twice gives the same instance.
         */
        public ShareDialogParams build() {
            return params;
        }
    }
}
