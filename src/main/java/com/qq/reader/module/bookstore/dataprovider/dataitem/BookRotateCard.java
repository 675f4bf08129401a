package com.qq.reader.module.bookstore.dataprovider.dataitem;

import android.os.Handler;
import android.os.Looper;

import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;

import java.util.List;

/**
 * Three books of the column at a time; while auto play is on (the card is on screen) the books
 * move on by one every few seconds.
 */
public class BookRotateCard extends ElementListCard {

    public static final long ROTATE_DELAY = 3000L;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean autoPlay;

    public final Runnable rotate = new Runnable() {
        @Override
        public void run() {
            List<DataItemElement> elements = data == null ? null : data.getElements();
            if (!autoPlay || elements == null || elements.size() <= maxBooks) {
                return;
            }
            firstShown = (firstShown + 1) % elements.size();
            try {
                shouldShow();
            } catch (Exception e) {
                return;
            }
            handler.postDelayed(this, ROTATE_DELAY);
        }
    };

    public BookRotateCard() {
        super(3);
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        handler.removeCallbacks(rotate);
        if (autoPlay) {
            handler.postDelayed(rotate, ROTATE_DELAY);
        }
    }

    public void release() {
        autoPlay = false;
        handler.removeCallbacks(rotate);
    }
}
