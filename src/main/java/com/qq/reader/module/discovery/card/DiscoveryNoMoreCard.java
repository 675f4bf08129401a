/*
 * Marks the end of the discovery feed; it only supplies a layout and binds nothing.
 */
package com.qq.reader.module.discovery.card;

import com.qq.reader.bookstore.R;

public class DiscoveryNoMoreCard extends DiscoveryBaseCard {
    public DiscoveryNoMoreCard() {
        super("DiscoveryNoMoreCard");
    }

    @Override
    public void attachView() { // Nothing to do
    }

    @Override
    public int getResLayoutId() {
        return R.layout.E2;
    }
}
