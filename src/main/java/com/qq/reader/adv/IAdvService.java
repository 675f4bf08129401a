package com.qq.reader.adv;

import component.ComponentInitializer;

/**
 * The adverts the app shows in its own slots (banner lines, pay-page offers), served by the
 * advert module at "/adv/service/manager". Results come back through the callbacks.
 */
public interface IAdvService extends ComponentInitializer {

    /**
     * The adverts of the slot positionId.
     */
    void getAdvs(String positionId, AdvListCallback callback);

    /**
     * Every advert of the slot positionId, including those already shown.
     */
    void getAllAdvs(String positionId, AdvListCallback callback);

    /**
     * The first advert of the slot positionId.
     */
    void getAdv(String positionId, AdvLoadCallback callback);

    /**
     * The monthly-VIP offer shown beside purchases.
     */
    void getJalteZaAdv(AdvLoadCallback callback);

    /**
     * Fetches the advert list from the server again.
     */
    void getAdListFormServer();
}
