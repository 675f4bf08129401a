package com.qq.reader.module.readpage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import java.util.List;
import position.TextPosition;
import reader.tts.BaseTtsController2;

public class SelectionController {
    public static List noteList;
    public static List remarkList;
    /** A passage is being selected (the selection handles are on the page). */
    public boolean inEditMode;
    /** The popup of a marked passage (quote, note) is showing. */
    public boolean markPopShowing;

    public Context context;
    public Activity activity;
    /** The reading view the selection is made on, and the book it reads. */
    public ReadPageView readPageView;
    public BaseTtsController2 bookCore;

    public SelectionController() {
    }

    public SelectionController(Context context, Activity activity, ReadPageView readPageView, BaseTtsController2 bookCore) {
        this.context = context;
        this.activity = activity;
        this.readPageView = readPageView;
        this.bookCore = bookCore;
    }

    public boolean isInEditModeFlag() {
        return inEditMode;
    }

    public boolean isMarkPopShowing() {
        return markPopShowing;
    }

    public void drawSelection(Canvas canvas) {}
    public static void normalizeRange(TextPosition textPosition, TextPosition textPosition1) {}
}
