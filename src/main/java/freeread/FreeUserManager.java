package freeread;

import com.qq.reader.UserLevelHelper;
import com.qq.reader.bean.UserLevelInfo;

/**
 * Whether the user reads for free, by the user level the app keeps (UserLevelHelper): a free user
 * is of level FREE or FREE_OLD; the level rank is free only for FREE.
 */
public class FreeUserManager {
    private static final FreeUserManager INSTANCE = new FreeUserManager();

    public static FreeUserManager getInstance() {
        return INSTANCE;
    }

    public boolean isFreeUser() {
        UserLevelInfo info = UserLevelHelper.getUserLevelInfo();
        return info.isFreePayUser() || UserLevelInfo.FREE_OLD.equals(info.getUserLevelType());
    }

    public boolean isRankFree() {
        return UserLevelHelper.getUserLevelInfo().isFreePayUser();
    }
}
