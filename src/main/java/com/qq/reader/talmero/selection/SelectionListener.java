package com.qq.reader.talmero.selection;

import app.model3.BookRecord;

/** Draws the selection and is told when notes made from it are added, removed or tapped. */
public interface SelectionListener extends SelectionDrawer {
    void addNote(BookRecord note);

    void onNoteRemoved(BookRecord note);

    void onNoteClicked(BookRecord note);
}
