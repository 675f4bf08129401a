package extras;

/**
 * The reading page's intent and bundle keys, its broadcast actions and activity-result codes,
 * and the flags it keeps for the whole process.
 */
public final class ExtraKeys {

    private ExtraKeys() {
    }

    // The reading page's open-book intent.
    /** The book's mark; the same key every caller of the reading page puts its mark under. */
    public static final String EXTRA_MARK = "com.qq.reader.mark";
    /** The directory page's arguments: the mark it lists chapters of. */
    public static final String KEY_MARK = EXTRA_MARK;
    /** Set when the directory page is opened from the reading page. */
    public static final String KEY_FROM_READER = "fromReader";
    public static final String EXTRA_OPEN_TIME = "openBookTime";
    public static final String EXTRA_PARALLEL_OPEN_TIME = "parallelOpenBookTime";
    public static final String EXTRA_SYNC_BOOK_DETAIL_TIME = "syncBookDetailTime";
    public static final String LOADED_TIME = "loadedTime";
    public static final String JUMP_TIME = "jumpTime";

    // Broadcast actions the reading page listens to.
    public static final String payPageRebuildAction = "com.qq.reader.payPageRebuild";
    public static final String bookUpdateAction = "com.qq.reader.bookUpdate";
    public static final String bookStatusAction = "com.qq.reader.bookStatus";
    public static final String chapterSyncAction = "com.qq.reader.chapterSync";
    public static final String bookAdInfoAction = "com.qq.reader.bookAdInfo";
    public static final String ACTION_BOOK_STATE_CHANGED = "com.qq.reader.bookStateChanged";
    public static final String ACTION_AD_INFO_UPDATE = "com.qq.reader.adInfoUpdate";

    // Batch buy (request 101): the result code and the buyer's auto-buy choice.
    public static final int RESULT_BATCH_BUY = 1001;
    public static final String EXTRA_AUTO_BUY = "autoBuy";
    public static final String EXTRA_FONT_CHANGED = "fontChanged";
    public static final String EXTRA_PAGE_CHANGED = "pageChanged";
    public static final String EXTRA_IMMERSE_CHANGED = "immerseChanged";

    // The reader settings screen: its result code and result extras, and its launch extras.
    public static final int resultNone = 0;
    public static final int resultChanged = 1002;
    public static final String extraAnimModeChanged = "animModeChanged";
    public static final String extraFontChanged = EXTRA_FONT_CHANGED;
    public static final String extraSettingsChanged = "settingsChanged";
    public static final String extraPageModeVisible = "pageModeVisible";
    public static final String extraPageModeChecked = "pageModeChecked";

    // Process-wide flags of the reading page.
    /** The listen-book guide is still to be shown (cleared once shown or not applicable). */
    public static boolean showListenGuide = true;
    /** A cover image is laid over the first page while the book opens. */
    public static boolean showCoverImage = false;
    /** The buy tip may still be shown. */
    public static boolean showBuyTip = true;
    /** A reading page is open. */
    public static boolean isReading = false;
}
