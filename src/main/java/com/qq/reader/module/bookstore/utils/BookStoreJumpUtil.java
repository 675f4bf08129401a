/*
 * Opens a bookstore zone page through the router. The two public openers differ only in the
 * parameter collection they pass to openZone, and jumpToClassify simply delegates to the
 * finished-books opener. openZone builds one Bundle holding the caller's extras, the zone type and
 * the collection, then routes to the zone path.
 */
package com.qq.reader.module.bookstore.utils;

import android.app.Activity;
import android.os.Bundle;

import com.qq.reader.module.bookstore.bookstorezone.EndBookStoreParamCollection;
import com.qq.reader.module.bookstore.bookstorezone.IBookStoreZoneParamCollection;
import com.qq.reader.module.bookstore.bookstorezone.MonthBookStoreParamCollection;
import com.qq.reader.qurl.JumpActivityParameter;

import router.Router;

/**
 * The store's zones by channel (1 boy, 2 girl, 3 publish): the monthly subscription's zone and
 * the finished books' zone, each a classify page of its books (BookStoreZoneActivity).
 */
public class BookStoreJumpUtil {

    public static void openJalteZaZone(Activity activity, int zoneType, JumpActivityParameter parameter) {
        openZone(activity, zoneType, new MonthBookStoreParamCollection(), parameter);
    }

    public static void openFinishZone(Activity activity, int zoneType, JumpActivityParameter parameter) {
        openZone(activity, zoneType, new EndBookStoreParamCollection(), parameter);
    }

    /** The categories of a channel's finished books. */
    public static void jumpToClassify(Activity activity, int zoneType, JumpActivityParameter parameter) {
        openFinishZone(activity, zoneType, parameter);
    }

    private static void openZone(Activity activity, int zoneType, IBookStoreZoneParamCollection params,
                                 JumpActivityParameter parameter) {
        // With no activity there is nothing to navigate from, so nothing opens.
        if (activity == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // The caller's extras are copied first, so the zone type and params written after them
        // overwrite any extras under the same keys.
        if (parameter != null && parameter.getExtraData() instanceof Bundle) {
            bundle.putAll((Bundle) parameter.getExtraData());
        }
        bundle.putInt("BOOK_STORE_ZONE_TYPE", zoneType);
        bundle.putParcelable("BOOK_STORE_ZONE_PARAMS", params);
        Router.getInstance().build("/bookStoreV2/bookstorezone").with(bundle).navigation(activity);
    }
}
