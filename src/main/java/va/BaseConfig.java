package va;

import com.qq.reader.common.utils.StringConstants;

/**
 * The app's configuration: a subclass fills these fields and the shared static URL holders in
 * {@link #initConfig()} (product settings, storage paths, then the hosts of
 * app.settings.EnvironmentFlags.mode) and {@link #initUrls()} (the host of the novel API). The
 * startup hands one to flavor.FlavorConfig, which runs both, in that order.
 */
public abstract class BaseConfig {

    // Product settings.
    public String channelName;
    public String logoUrl;
    public String defaultUniteKey;
    public String uniteKey;
    public String platformName;
    public String platformCode;
    public String appTitle;
    public String privilegePath;
    public String broadcastPermission;
    public boolean hasAutoChapter;
    public boolean hasAutoBuy;
    public boolean hasAutoAddShelf;
    public boolean hasScreenProtect;
    public boolean hasBrightness;
    public boolean hasVolumeKey;
    public boolean hasAutoReading;
    public boolean hasAutoEnterReader;
    public int pageLimit;

    // Root hosts, chosen by the environment mode; each ends with "/" except mainPageRoot and
    // logQueryRoot.
    public String coopBaseUrl;
    public String mainUrl;
    public String appUrl;
    public String coopUrl;
    public String bookshelfRoot;
    public String androidRoot;
    public String csRoot;
    public String supportRoot;
    public String partnerRoot;
    public String partnerApiRoot;
    public String cooperateExtRoot;
    public String cooperateRoot;
    public String logRoot;
    public String pagesRoot;
    public String helpRoot;
    public String cloudNoteRoot;
    public String chapterRoot;
    public String dwnRoot;
    public String mainPageRoot;
    public String logQueryRoot;
    public String coopMainRoot;
    public String openVipConfigPath;
    public String openVipPath;

    // The novel API host and the page roots on it.
    public String hostUrl;
    public String baseUrl;
    public String baseApiUrl;

    public abstract void initConfig();

    /**
     * The novel API host: by default the app's API root that {@link #initConfig()} set.
     */
    public void initUrls() {
        hostUrl = StringConstants.cppRootUrl;
    }
}
