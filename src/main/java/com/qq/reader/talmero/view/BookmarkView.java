package com.qq.reader.talmero.view;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.qq.reader.activity.ReaderPageActivity;

/**
 * The bookmark ribbon over the page's top corner: as large as the page allows (at most the maximum
 * size); the page shows it while the page on screen holds a bookmark.
 */
public class BookmarkView extends ImageView {
    public final int imgWidth;
    public final int imgHeight;

    public BookmarkView(ReaderPageActivity activity, int maxWidth, int maxHeight, int pageWidth, int pageHeight) {
        super(activity);
        this.imgWidth = Math.min(maxWidth, pageWidth);
        this.imgHeight = Math.min(maxHeight, pageHeight);
        setBackgroundColor(Color.rgb(0xd9, 0x4c, 0x3d));
        setVisibility(View.GONE);
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void refresh() {
        invalidate();
    }
}
