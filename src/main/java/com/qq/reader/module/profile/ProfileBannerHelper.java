package com.qq.reader.module.profile;

import android.app.Activity;

import com.qq.reader.adv.AdvItem;
import com.qq.reader.adv.AdvListCallback;
import com.qq.reader.common.utils.RouteUtils;
import com.qq.reader.privacy.PrivacyConfig;

import java.util.List;

import app.ad.route.ReaderJumpUtil;

/**
 * The banner of the "me" page (the operating position 104303, not for privacy visitors) and the
 * card it advertises, the VIP card.
 */
public class ProfileBannerHelper {

    private static final String BANNER_POSITION = "104303";

    /**
     * Told of the banner's items once they are loaded; an empty list when there is none.
     */
    public interface BannerCallback {
        default void onBannerLoaded(List<AdvItem> items) {
        }
    }

    public static void loadBanner(Activity activity, final BannerCallback callback) {
        if (activity == null || PrivacyConfig.isPrivacyVisitor()) {
            return;
        }
        RouteUtils.getAdvService().getAdvs(BANNER_POSITION, new AdvListCallback() {
            @Override
            public void onListLoaded(List<AdvItem> adList) {
                callback.onBannerLoaded(adList);
            }

            @Override
            public void onFailure(String error) {
                callback.onBannerLoaded(java.util.Collections.<AdvItem>emptyList());
            }
        });
    }

    public static void openCard(Activity activity) {
        if (activity != null) {
            ReaderJumpUtil.openVipCenter(activity, "card");
        }
    }
}
