/*
 * Keeps no state, and its clear method returns at once without doing anything.
 */
package com.qq.reader.talmero.textselect;

public class ZLRectNoteArrayList {
    public void clear() {}
}
