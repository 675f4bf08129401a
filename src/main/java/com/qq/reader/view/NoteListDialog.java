/*
 * Declares only the callback for a tapped note entry.
 */
package com.qq.reader.view;

import booknote.NoteEntry;

public interface NoteListDialog {
    public interface OnNoteClickListener {
        void onNoteClick(NoteEntry arg0);
    }
}
