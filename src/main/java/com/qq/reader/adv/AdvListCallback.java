/*
 * Callback contract that delivers a loaded list of ad items or an error message.
 */
package com.qq.reader.adv;

import java.util.List;

public interface AdvListCallback {
    void onListLoaded(List<AdvItem> adList);
    void onFailure(String error);
}
