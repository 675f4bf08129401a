package com.qq.reader.view;

// P3SKEL
public interface NoteListDialog {
    public interface OnNoteClickListener {
    }
}
