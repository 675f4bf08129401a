package com.qq.reader.module.bookchapter.online;

/**
 * Told when the batch download list wants a chapter group opened or closed.
 */
public interface GroupToggleListener {

    void onGroupToggled(int groupPosition, boolean expand);
}
