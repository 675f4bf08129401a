package com.qq.reader.view;

/**
 * What the reader menu's settings panel tells the reader.
 */
public interface ReaderMenuCallbacks {

    /** A page-turn animation was picked (its anim mode). */
    interface AnimModeListener {
        void onClick(int mode);
    }

    /** A button of the panel's bottom row: 1 scroll mode, 3 auto-read, 4 night mode, 99 anim mode. */
    interface MenuActionListener {
        boolean isAutoReading();

        void onClick(int type);
    }

    interface PageStyleListener {
        void onPageStyleChanged(int style);
    }

    interface TextSizeListener {
        void onTextSizeChanged(float size);

        /** The font name was tapped: the font list opens. */
        void onFontNameClick();
    }
}
