package com.qq.reader.module.readpage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.core.config.AppConstant;
import com.qq.reader.talmero.utils.ReaderThemeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.callback.FontProvider;
import app.engine.ReaderManager;
import reader.tts.BaseTtsController2;
import reader.tts.TextPageEngine;

/**
 * How the pages of a book are measured and drawn: the page size, the margins every page shares,
 * the text paint (size and line spacing from the reader settings, colours from the theme), the
 * line breaking that fills a page from a place in the text, and the drawing of a filled page.
 * The book core it belongs to turns its pages.
 */
public abstract class PagePaintContext extends reader.page.PageContext {

    /** Page margins in pixels, the same for every page of the reader. */
    public static int leftPadding;
    public static int rightPadding;
    public static int topPadding;
    public static int bottomPadding;

    /** A line of a page: the characters [start, end) of the text, drawn from x at the baseline. */
    public static class Line {
        public final int start;
        public final int end;
        public final float x;
        public final float baseline;
        public final float top;
        public final float bottom;

        public Line(int start, int end, float x, float baseline, float top, float bottom) {
            this.start = start;
            this.end = end;
            this.x = x;
            this.baseline = baseline;
            this.top = top;
            this.bottom = bottom;
        }
    }

    /** The lines that fill one page, from the character start up to (not including) end. */
    public static class Page {
        public final String text;
        public final int start;
        public int end;
        public final List<Line> lines = new ArrayList<>();

        public Page(String text, int start) {
            this.text = text;
            this.start = start;
            this.end = start;
        }

        public String getText() {
            return text.substring(start, end);
        }

        /** The line at a point of the page, or null. */
        public Line lineAt(float y) {
            for (Line line : lines) {
                if (y >= line.top && y < line.bottom) {
                    return line;
                }
            }
            return null;
        }
    }

    public final Context context;
    public final BaseTtsController2 bookReader;
    public final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /** Title lines: the text paint in bold. */
    public final TextPaint titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /** The page size, the same for every page of the reader (read statically by the ad layers). */
    public static int pageWidth;
    public static int pageHeight;
    /** Line height as a multiple of the font's own spacing. */
    public float spacing = format.FormatStyleHelper.getLineSpacing();

    public PagePaintContext(Context context, BaseTtsController2 bookReader) {
        this.context = context;
        this.bookReader = bookReader;
        if (leftPadding == 0 && rightPadding == 0) {
            float density = context.getResources().getDisplayMetrics().density;
            leftPadding = rightPadding = (int) (20 * density);
            topPadding = (int) (40 * density);
            bottomPadding = (int) (36 * density);
        }
        setTextSize(CommonConfig.getTextSize());
        applyFont();
        applyTheme();
    }

    /** The selection drawn over the pages; the reading view sets it. */
    public SelectionController selectionController;

    public void setSelectionController(SelectionController selectionController) {
        this.selectionController = selectionController;
    }

    public BaseTtsController2 getBookReader() {
        return bookReader;
    }

    /** The overlay layers drawn on the pages (ads, chapter-end cards), once the reader adds them. */
    public reader.layer.ReaderLayerManager layerManager;

    public reader.layer.ReaderLayerManager getLayerManager() {
        return layerManager;
    }

    /** Whether the book core reads in the given mode (its engine's mode), which keeps extras off. */
    public boolean isLimited(int mode) {
        return bookReader != null && bookReader.engine != null && bookReader.getMode() == mode;
    }

    public TextPaint getPaint() {
        return paint;
    }

    public void setPageSize(int width, int height) {
        pageWidth = width;
        pageHeight = height;
    }

    public static int getPageWidth() {
        return pageWidth;
    }

    public static int getPageHeight() {
        return pageHeight;
    }

    public int getHeight() {
        return pageHeight;
    }

    /**
     * The content box the text is laid out in (the paddings; the page spans the screen's width),
     * read by the read-aloud highlight to clip its bands.
     */
    public static float getContentLeft() {
        return leftPadding;
    }

    public static float getContentTop() {
        return topPadding;
    }

    public static float getContentRight() {
        return AppConstant.screenWidth - rightPadding;
    }

    /** The system bar insets the immersive layout stored (the paddings include them). */
    public static int getTopInset() {
        return ReadPageInsets.top;
    }

    public static int getBottomInset() {
        return ReadPageInsets.bottom;
    }

    /** The text size as the settings store it (scaled pixels). */
    public void setTextSize(float size) {
        paint.setTextSize(size * context.getResources().getDisplayMetrics().scaledDensity);
        titlePaint.setTextSize(paint.getTextSize());
        titlePaint.setFakeBoldText(true);
    }

    /** The font chosen in the settings, as the reader's font provider gives it; the system font without a file. */
    public void applyFont() {
        FontProvider fonts = ReaderManager.getInstance().fontProvider;
        File file = fonts == null ? null : fonts.getFontFile();
        Typeface typeface = file != null && file.exists() ? Typeface.createFromFile(file) : Typeface.DEFAULT;
        paint.setTypeface(typeface);
        titlePaint.setTypeface(typeface);
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
    }

    /** Text colour of the current theme (day or night). */
    public void applyTheme() {
        ReaderThemeUtils.refreshColors();
        paint.setColor(ReaderThemeUtils.getTextColor());
        titlePaint.setColor(paint.getColor());
    }

    /** Whether the paragraph starting at the character is a title, drawn in bold. */
    protected boolean isTitleParagraph(String text, int paragraphStart) {
        return false;
    }

    static int paragraphStartOf(String text, int index) {
        int newline = text.lastIndexOf('\n', Math.max(0, index - 1));
        return newline < 0 ? 0 : newline + 1;
    }

    public int getBackgroundColor() {
        return ReaderThemeUtils.getBackgroundColor(context);
    }

    public void nextPage() {
        ((TextPageEngine) bookReader.getEngine()).nextPage();
    }

    public void prevPage() {
        ((TextPageEngine) bookReader.getEngine()).prevPage();
    }

    public static int getLeftPadding() {
        return leftPadding;
    }

    public static void setLeftPadding(int padding) {
        leftPadding = padding;
    }

    public static int getRightPadding() {
        return rightPadding;
    }

    public static void setRightPadding(int padding) {
        rightPadding = padding;
    }

    public static int getTopPadding() {
        return topPadding;
    }

    public static void setTopPadding(int padding) {
        topPadding = padding;
    }

    public static int getBottomPadding() {
        return bottomPadding;
    }

    public static void setBottomPadding(int padding) {
        bottomPadding = padding;
    }

    /** The font's own line spacing (its text size where the font reports none), times spacing. */
    public float getLineHeight() {
        float fontSpacing = paint.getFontSpacing();
        if (fontSpacing <= 0) {
            fontSpacing = paint.getTextSize() * 1.2f;
        }
        return fontSpacing * spacing;
    }

    /**
     * Where the line starting at pos ends: as far as the width allows within the paragraph
     * (ending at paragraphEnd), backed up to a space when a word would be cut.
     */
    private int lineEnd(String text, int pos, int paragraphEnd, boolean paragraphStart) {
        float contentWidth = Math.max(1, pageWidth - leftPadding - rightPadding);
        float width = contentWidth - (paragraphStart ? paint.getTextSize() * 2 : 0);
        int count = paint.breakText(text, pos, paragraphEnd, true, width, null);
        if (count <= 0) {
            count = 1;
        }
        int end = Math.min(pos + count, paragraphEnd);
        if (end < paragraphEnd && isWordChar(text.charAt(end)) && isWordChar(text.charAt(end - 1))) {
            int space = text.lastIndexOf(' ', end - 1);
            if (space > pos) {
                end = space + 1;
            }
        }
        return end;
    }

    /** How many lines fill a page. */
    private int linesPerPage() {
        float lineHeight = getLineHeight();
        float contentBottom = Math.max(1, pageHeight - bottomPadding);
        int lines = 0;
        for (float y = topPadding; y + lineHeight <= contentBottom; y += lineHeight) {
            lines++;
        }
        return Math.max(1, lines);
    }

    /**
     * Fills a page with the text from the character from. Paragraphs end at line breaks; blank
     * lines between them are dropped, leading blanks of a paragraph give way to an indent of two
     * characters, and a line breaks where the width runs out (at a space when a word would be
     * cut). The page ends with the last line that fits; it holds at least one line.
     */
    public Page layoutPage(String text, int from) {
        Page page = new Page(text, from);
        float lineHeight = getLineHeight();
        Paint.FontMetrics fm = paint.getFontMetrics();
        float indent = paint.getTextSize() * 2;
        int maxLines = linesPerPage();
        float y = topPadding;
        int pos = from;
        int length = text.length();
        while (pos < length) {
            boolean paragraphStart = pos == 0 || text.charAt(pos - 1) == '\n';
            if (paragraphStart) {
                while (pos < length && isBlank(text.charAt(pos))) {
                    pos++;
                }
                if (pos >= length) {
                    break;
                }
            }
            if (page.lines.size() >= maxLines) {
                return page;
            }
            int paragraphEnd = text.indexOf('\n', pos);
            if (paragraphEnd < 0) {
                paragraphEnd = length;
            }
            int end = lineEnd(text, pos, paragraphEnd, paragraphStart);
            float x = leftPadding + (paragraphStart ? indent : 0);
            float baseline = y - fm.ascent + (lineHeight - paint.getFontSpacing()) / 2;
            page.lines.add(new Line(pos, end, x, baseline, y, y + lineHeight));
            y += lineHeight;
            pos = end;
            if (pos == paragraphEnd && pos < length) {
                pos++;
            }
            page.end = pos;
        }
        // The text ran out: trailing blanks belong to the last page.
        page.end = length;
        return page;
    }

    /**
     * The start of the page that ends where the page starting at pageStart begins: the lines
     * before pageStart are taken back, paragraph by paragraph, until a page is full. Line breaks
     * only depend on where their paragraph starts, so laying the found page out forwards ends
     * exactly at pageStart.
     */
    public int findPreviousPageStart(String text, int pageStart) {
        int need = linesPerPage();
        int result = pageStart;
        int p = pageStart;
        while (need > 0 && p > 0) {
            int paragraphStart = text.lastIndexOf('\n', p - 2) + 1;
            int paragraphEnd = text.indexOf('\n', paragraphStart);
            if (paragraphEnd < 0 || paragraphEnd > p) {
                paragraphEnd = Math.min(text.length(), p);
            }
            int pos = paragraphStart;
            while (pos < p && isBlank(text.charAt(pos))) {
                pos++;
            }
            java.util.List<Integer> starts = new ArrayList<>();
            boolean first = true;
            while (pos < p && pos < paragraphEnd) {
                starts.add(pos);
                pos = lineEnd(text, pos, Math.max(paragraphEnd, pos + 1), first);
                first = false;
            }
            for (int i = starts.size() - 1; i >= 0 && need > 0; i--) {
                // A paragraph's first line is laid out from the paragraph's start, blanks and all.
                result = i == 0 ? paragraphStart : starts.get(i);
                need--;
            }
            p = paragraphStart;
        }
        return need > 0 ? 0 : result;
    }

    private static boolean isBlank(char c) {
        return c == ' ' || c == '\t' || c == '\u3000' || c == '\r' || c == '\n' || c == '\u00a0';
    }

    private static boolean isWordChar(char c) {
        return c < 0x3000 && Character.isLetterOrDigit(c);
    }

    /** Draws the page's lines on a canvas of the page size, over the theme's background. */
    public void drawPage(Canvas canvas, Page page) {
        canvas.drawColor(getBackgroundColor());
        if (page == null) {
            return;
        }
        for (Line line : page.lines) {
            int end = line.end;
            while (end > line.start && (page.text.charAt(end - 1) == '\n' || page.text.charAt(end - 1) == '\r')) {
                end--;
            }
            boolean title = isTitleParagraph(page.text, paragraphStartOf(page.text, line.start));
            canvas.drawText(page.text, line.start, end, line.x, line.baseline, title ? titlePaint : paint);
        }
    }

    /**
     * Scroll mode: draws a page's laid-out lines over the theme's background, each line's text at
     * the top its resource gives. The element areas and note rects are the caller's, filled for
     * selection hit tests; the draw cache keeps nothing here.
     */
    public void drawPage(Canvas canvas, layout.ElementList pageData, format.epub.view.ZLTextElementAreaArrayList areas,
                         drawing.DrawCache drawCache, com.qq.reader.talmero.textselect.ZLRectNoteArrayList notes) {
        canvas.drawColor(getBackgroundColor());
        if (pageData == null) {
            return;
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (layout.TextLine line : pageData.getLines()) {
            page.BookResource resource = line.getResource();
            if (resource == null || resource.getText().isEmpty()) {
                continue;
            }
            canvas.drawText(resource.getText(), leftPadding, resource.getTop() - fm.ascent, paint);
        }
    }
}
