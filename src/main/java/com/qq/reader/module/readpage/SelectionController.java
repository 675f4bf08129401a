package com.qq.reader.module.readpage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.model3.BookRecord;
import app.reader.page.ReadPageInfo;
import com.qq.reader.bookhandle.db.handle.NoteDbHandle;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderDBTask;
import com.qq.reader.talmero.selection.SelectionHost;
import com.qq.reader.talmero.selection.SelectionModel;
import com.qq.reader.talmero.utils.ElementUtil;
import com.qq.reader.view.AlertDialogWrapper;
import layout.TextLine;
import position.TextPosition;
import reader.tts.BaseTtsController2;
import textinput.TextInputDialog;
import touch.TextLineFinder;

/**
 * The marks of the reading view: the notes of the open book (noteList, each a BookRecord: the
 * quoted passage, its note, its two places) and what the reader does with them: tap one (a note
 * under the finger becomes the current note), write a note for a selected passage, change or
 * delete the current note, delete the notes under a selection.
 */
public class SelectionController {
    /** The notes of the open book; the scroll view's selection adds and removes them. */
    public static final List<BookRecord> noteList = new CopyOnWriteArrayList<>();
    public static List remarkList;
    /** A passage is being selected (the selection handles are on the page). */
    public boolean inEditMode;
    /** The popup of a marked passage (quote, note) is showing. */
    public boolean markPopShowing;

    public Context context;
    public Activity activity;
    /** The reading view whose pages show the notes. */
    public SelectionHost readerView;
    public BaseTtsController2 bookCore;
    /** The note tapped last; its menu (share, edit, delete) acts on it. */
    public BookRecord currentNote;
    /** The text selection of the view: its last selection, and where a note written for it goes. */
    public SelectionModel.SelectionSnapshot lastSelection;
    public ReaderStringCallback noteInput;
    /** The current note is shown picked out while its menu is open. */
    public boolean noteHighlighted;

    public SelectionController() {
    }

    public SelectionController(Context context, Activity activity, SelectionHost readerView,
                               BaseTtsController2 bookCore) {
        this.context = context;
        this.activity = activity;
        this.readerView = readerView;
        this.bookCore = bookCore;
    }

    public boolean isInEditModeFlag() {
        return inEditMode;
    }

    public boolean isMarkPopShowing() {
        return markPopShowing;
    }

    public void drawSelection(Canvas canvas) {}

    /** Puts the earlier of two places first (swapping them when the end comes before the start). */
    public static void normalizeRange(TextPosition textPosition, TextPosition textPosition1) {
        if (textPosition.compareTo(textPosition1) > 0) {
            TextPosition start = new TextPosition(textPosition1);
            textPosition1.set(textPosition);
            textPosition.set(start);
        }
    }

    public BookRecord getCurrentNote() {
        return currentNote;
    }

    /**
     * Which mark lies under a tap at (x, y) on the page whose top is offsetY in the view: 0 none,
     * 1 a note's passage, 2 the end of a passage that has a note written (where its note sign is).
     * A hit note becomes the current note.
     */
    public int hitTestNote(float x, float y, int pageTop, float offsetY) {
        if (readerView == null) {
            return 0;
        }
        ReadPageInfo page = readerView.findPageAtPoint(new PointF(x, y + offsetY));
        TextLine line = TextLineFinder.findLineAt(x, y, page);
        if (!ElementUtil.isSelectable(line)) {
            return 0;
        }
        int index = ElementUtil.findCharIndex(line, x);
        TextPosition tapped = ElementUtil.getCharPosition(line, index);
        for (BookRecord note : noteList) {
            TextPosition start = new TextPosition(note.buildPageQuery());
            TextPosition end = new TextPosition(note.buildInfoQuery());
            if (tapped.compareTo(start) >= 0 && tapped.compareTo(end) <= 0) {
                currentNote = note;
                noteHighlighted = true;
                boolean atEnd = tapped.compareTo(ElementUtil.getCharPosition(line, ElementUtil.getCharCount(line) - 1)) >= 0
                        || tapped.compareTo(end) == 0;
                return !TextUtils.isEmpty(note.getDescription()) && atEnd ? 2 : 1;
            }
        }
        return 0;
    }

    /** Shows the current note: its text under the passage it quotes. */
    public void openNoteDetail() {
        if (currentNote != null && activity != null) {
            new AlertDialogWrapper.Builder(activity).setTitleText(currentNote.getSubtitle())
                    .setMessage2(currentNote.getDescription()).create2().show();
        }
    }

    /** The passage's menu closed: the current note is no longer picked out. */
    public void clearHighlight() {
        noteHighlighted = false;
    }

    /** The reader changed the current note's text (the edit box's result). */
    public void handleText(final String text) {
        final BookRecord note = currentNote;
        if (note == null || text == null) {
            return;
        }
        note.setDescription(text);
        TaskScheduler.getInstance().addTask(new ReaderDBTask() {
            @Override
            public void run() {
                NoteDbHandle.getInstance().updateNote(note.getPosition(), text);
            }
        });
    }

    /**
     * Asks for the note of a selected passage: the edit box opens (empty for a new note, with the
     * current note's text to change it), and its result saves the passage with the note.
     */
    public void handleSelectedText(final String text, boolean edit) {
        if (activity == null || noteInput == null) {
            return;
        }
        TextInputDialog dialog = new TextInputDialog(activity);
        dialog.setInitialText(edit && currentNote != null ? currentNote.getDescription() : "");
        dialog.setOnInputListener(new TextInputDialog.OnInputListener() {
            @Override
            public void onInput(String input) {
                noteInput.onTextEventWithValue(text, input);
            }
        });
        dialog.show();
    }

    /** Deletes the current note. */
    public void deleteCurrentNote() {
        BookRecord note = currentNote;
        currentNote = null;
        noteHighlighted = false;
        deleteNote(note);
    }

    /** Deletes the notes whose passages overlap the last selection. */
    public void removeSelectedMark() {
        if (lastSelection == null) {
            return;
        }
        TextPosition start = lastSelection.start;
        TextPosition end = lastSelection.end;
        for (BookRecord note : noteList) {
            TextPosition noteStart = new TextPosition(note.buildPageQuery());
            TextPosition noteEnd = new TextPosition(note.buildInfoQuery());
            if (noteStart.compareTo(end) <= 0 && noteEnd.compareTo(start) >= 0) {
                deleteNote(note);
            }
        }
    }

    private void deleteNote(final BookRecord note) {
        if (note == null) {
            return;
        }
        noteList.remove(note);
        TaskScheduler.getInstance().addTask(new ReaderDBTask() {
            @Override
            public void run() {
                NoteDbHandle.getInstance().deleteNote(note.getPosition());
            }
        });
        if (readerView != null) {
            readerView.refreshNotes();
        }
    }
}
