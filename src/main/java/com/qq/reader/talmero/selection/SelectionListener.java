package com.qq.reader.talmero.selection;

import app.model3.BookRecord;

/** Told when notes made from a selection are added, removed or tapped, and when the selection is dropped. */
public interface SelectionListener {
    void cancelSelection();

    void addNote(BookRecord note);

    void onNoteRemoved(BookRecord note);

    void onNoteClicked(BookRecord note);
}
