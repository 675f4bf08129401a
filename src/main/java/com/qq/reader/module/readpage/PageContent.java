package com.qq.reader.module.readpage;

import android.graphics.Bitmap;

import com.qq.reader.talmero.kernel.PageIndex;

import format.epub.view.ZLTextElementAreaArrayList;

import reader.tts.TextPageEngine;

import java.util.EnumMap;
import java.util.Map;

/**
 * The page cache of a reading view: one bitmap per page slot, drawn by the paint context and
 * shown by the page-turn animations, with the text areas of the current page for hit tests.
 */
public class PageContent {

    /**
     * Where the cached pages are shown. The animations move it by the page offset.
     */
    public static class PageView {
        public int pageOffset;
        public int width;
        public int height;

        public void setPageOffset(int offset) {
            pageOffset = offset;
        }
    }

    public final PagePaintContext paintContext;
    public final int capacity;
    public final Map<PageIndex, Bitmap> pages = new EnumMap<>(PageIndex.class);
    public final Map<PageIndex, Bitmap[]> layers = new EnumMap<>(PageIndex.class);
    public final PageView pageView = new PageView();
    public ZLTextElementAreaArrayList elementAreas = new ZLTextElementAreaArrayList();

    public PageContent(PagePaintContext paintContext, int capacity) {
        this.paintContext = paintContext;
        this.capacity = capacity;
    }

    public PageView getPageView() {
        return pageView;
    }

    public void setSize(int width, int height) {
        if (pageView.width != width || pageView.height != height) {
            pageView.width = width;
            pageView.height = height;
            clearCache();
        }
    }

    /**
     * The bitmap of a slot, made on first use at the view's size. A slot with no size yet has no
     * bitmap.
     */
    public Bitmap getPageBitmap(PageIndex index) {
        return getPageBitmapAt(index, 0);
    }

    /**
     * Layer 0 is the page itself; layer 1 is a second copy the animations draw while the page
     * moves over it.
     */
    public Bitmap getPageBitmapAt(PageIndex index, int layer) {
        if (pageView.width <= 0 || pageView.height <= 0) {
            return null;
        }
        Bitmap[] slot = layers.get(index);
        if (slot == null) {
            slot = new Bitmap[2];
            layers.put(index, slot);
        }
        if (slot[layer] == null || slot[layer].isRecycled()) {
            slot[layer] = Bitmap.createBitmap(pageView.width, pageView.height, Bitmap.Config.ARGB_8888);
        }
        if (layer == 0) {
            pages.put(index, slot[0]);
        }
        return slot[layer];
    }

    /**
     * Clears a slot's pixels so it is drawn again, keeping the bitmap.
     */
    public void resetPage(PageIndex index) {
        Bitmap[] slot = layers.get(index);
        if (slot != null) {
            for (Bitmap b : slot) {
                if (b != null && !b.isRecycled()) {
                    b.eraseColor(0);
                }
            }
        }
    }

    public void invalidatePage(PageIndex index) {
        resetPage(index);
    }

    /**
     * Frees the slot's bitmaps; the next use makes new ones.
     */
    public void recyclePage(PageIndex index) {
        Bitmap[] slot = layers.remove(index);
        pages.remove(index);
        if (slot != null) {
            for (Bitmap b : slot) {
                if (b != null) {
                    b.recycle();
                }
            }
        }
    }

    public void remove(PageIndex index) {
        recyclePage(index);
    }

    public void clearCache() {
        for (PageIndex index : PageIndex.values()) {
            recyclePage(index);
        }
        elementAreas.clear();
    }

    public void clear() {
        clearCache();
    }

    /** A text page's areas are its characters, taken from the page on screen. */
    public ZLTextElementAreaArrayList getElementAreas() {
        if (paintContext != null && paintContext.bookReader != null && paintContext.bookReader.getEngine() instanceof TextPageEngine) {
            ((TextPageEngine) paintContext.bookReader.getEngine()).fillElementAreas(elementAreas);
        }
        return elementAreas;
    }
}
