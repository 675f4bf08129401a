package settings;

import com.qq.reader.entity.BuildConfig;

/**
 * Flags of the build.
 */
public class BuildConfigFlags {
    /** A debug build. */
    public static final boolean debug = BuildConfig.DEBUG;
}
