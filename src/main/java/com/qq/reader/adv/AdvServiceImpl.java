/*
 * Serves the advert module's requests by handing each one to the shared AdvertisementHandle.
 * getAdv and getJalteZaAdv narrow a list result down to its first advert.
 */
package com.qq.reader.adv;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.adv.handler.AdvertisementHandle;

import java.util.List;

/**
 * The advert module's service: the app's own adverts from AdvertisementHandle.
 */
@Route(path = "/adv/service/manager")
public class AdvServiceImpl implements IAdvService {
    /** The position of the monthly-VIP offer in the adV2 list. */
    public static final String JALTEZA_POSITION_ID = "jalteza";

    /**
     * Set only by init, which must run before any other call because every method goes through it.
     */
    private AdvertisementHandle handle;

    @Override
    public void init(Context context) {
        handle = AdvertisementHandle.getInstance(context);
    }

    @Override
    public void getAdvs(String positionId, AdvListCallback callback) {
        // Uses the available-only load, so adverts outside their time window are left out.
        handle.loadAdvList(positionId, callback);
    }

    @Override
    public void getAllAdvs(String positionId, AdvListCallback callback) {
        // Uses the rotating load, which keeps adverts whatever their time window.
        handle.loadRotatingAdvList(positionId, callback);
    }

    @Override
    public void getAdv(String positionId, final AdvLoadCallback callback) {
        handle.loadAdvList(positionId, new AdvListCallback() {
            @Override
            public void onListLoaded(List<AdvItem> adList) {
                // deliver reports an empty list through onFailure, so any list that reaches here
                // has at least one item.
                callback.onSuccess(adList.get(0));
            }

            @Override
            public void onFailure(String error) {
                callback.onFailure(error);
            }
        });
    }

    @Override
    public void getJalteZaAdv(AdvLoadCallback callback) {
        getAdv(JALTEZA_POSITION_ID, callback);
    }

    @Override
    public void getAdListFormServer() {
        // Passes no follow-up, so this only refreshes the stored lists.
        handle.requestAdvList(null);
    }
}
