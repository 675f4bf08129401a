/*
 * A card with no data and no view behaviour: parseData returns false without reading the JSON, and
 * attachView does nothing.
 */
package com.qq.reader.module.qmessage.data.impl;

import org.json.JSONObject;

public class MessageNewUserHelpCard extends MessageBaseCard {
    @Override
    public boolean parseData(JSONObject jsonObject) throws Exception {
        return false;
    }

    @Override
    public void attachView() {
    }

}
