package com.qq.reader.activity;

/**
 * The reading page as other screens recognise it (a dialog shown over it, the shortcut widget
 * refreshed while it is in front).
 */
public interface ReaderEventListener {
}
