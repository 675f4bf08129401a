package settings;

import com.qq.reader.common.utils.CommonUtility;

/**
 * The flags of the running build. sourceKey names where its ads come from: the build's channel.
 */
public final class AppFlags {
    public static final AppFlags current = new AppFlags(CommonUtility.getChannel());

    public final String sourceKey;

    private AppFlags(String sourceKey) {
        this.sourceKey = sourceKey;
    }
}
