package appconfig;

/**
 * Switches of the optional purchase features: the new-user coupon on batch downloads (enabled),
 * the new-user benefit on the buy dialogs, and the limited mode in which only the plain buy is
 * offered. All are off in this build.
 */
public final class AppFlags {

    public static final AppFlags instance = new AppFlags();

    public boolean enabled;
    public boolean newUserBenefitEnabled;
    public boolean limitedMode;
    /** The ad source this build reports (none). */
    public String sourceKey = "";
    /** Leaves the office formats (.doc, .xls, .ppt) out of the local-book file lists. */
    public boolean excludeOfficeFormats;
    /** Shows the batch-buy discount text in the reader's top menu. */
    public boolean showBatchBuyGuide;
    /** How many of the exclusive recommendations' covers are tiled behind their header. */
    public int maxCoverCount = 6;

    private AppFlags() {
    }
}
