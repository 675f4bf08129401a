package com.qq.reader.view;

import booknote.NoteEntry;

// P3SKEL
public interface NoteListDialog {
    public interface OnNoteClickListener {
        void onNoteClick(NoteEntry arg0);
    }
}
