/*
 * Lays out a fixed text with LocalPagePaintContext on a 720 by 1280 page at text size 20, set
 * afresh before each test, and checks layoutPage and findPreviousPageStart. layoutPage returns a
 * Page whose end is where the next page starts, so the tests walk the text by feeding each end
 * back in as the next start. Each line carries start, end, x and bottom, which are checked against
 * the paddings from PagePaintContext's static getters.
 */
package com.qq.reader.module.readpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import localtts.LocalTtsController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * How a page is filled: pages follow each other without gaps, lines fit the page, paragraphs
 * start indented, and the page before a page is found again when turning back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaginationTest {

    private static final String TEXT;

    static {
        // Forty paragraphs, each opening with two U+3000 ideographic spaces and a numbered label,
        // then twelve mixed Chinese and English sentences, and ending in a blank line (CRLF
        // twice). This spans many pages and holds both indents and line breaks.
        StringBuilder sb = new StringBuilder();
        for (int p = 1; p <= 40; p++) {
            sb.append("\u3000\u3000第").append(p).append("段。");
            for (int i = 0; i < 12; i++) {
                sb.append("山高月小，水落石出。The river runs past the town ").append(i).append(". ");
            }
            sb.append("\r\n\r\n");
        }
        TEXT = sb.toString();
    }

    private PagePaintContext paint;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        paint = new LocalPagePaintContext(context, new LocalTtsController(), false);
        paint.setPageSize(720, 1280);
        paint.setTextSize(20);
    }

    private int countPages() {
        int pages = 0;
        // Chains each page's end into the next start until it reaches the text's length. This
        // relies on every end being past its start, which the first test asserts.
        for (int start = 0; start < TEXT.length(); start = paint.layoutPage(TEXT, start).end) {
            pages++;
        }
        return pages;
    }

    @Test
    public void pagesFollowEachOtherAndTheirLinesFit() {
        // The usable width is the page width, 720, less the left and right padding.
        float contentWidth = 720 - PagePaintContext.getLeftPadding() - PagePaintContext.getRightPadding();
        int start = 0;
        int pages = 0;
        while (start < TEXT.length()) {
            PagePaintContext.Page page = paint.layoutPage(TEXT, start);
            assertFalse(page.lines.isEmpty());
            assertTrue(page.end > start);
            // expected is where the previous line ended, starting at the page's own start.
            int expected = start;
            for (PagePaintContext.Line line : page.lines) {
                // Only blanks and line breaks are skipped between lines.
                assertTrue(TEXT.substring(expected, line.start).replace('\u3000', ' ').trim().isEmpty());
                float width = paint.getPaint().measureText(TEXT, line.start, line.end);
                // The extra 1 pixel allows for float rounding in the measured width.
                assertTrue("line too wide: " + width, line.x + width <= PagePaintContext.getLeftPadding() + contentWidth + 1);
                assertTrue(line.bottom <= 1280 - PagePaintContext.getBottomPadding());
                expected = line.end;
            }
            start = page.end;
            pages++;
        }
        // The walk stops exactly at the text's length, so pages cover the text with nothing left
        // over.
        assertEquals(TEXT.length(), start);
        assertTrue(pages > 3);
    }

    @Test
    public void paragraphsStartIndented() {
        PagePaintContext.Page page = paint.layoutPage(TEXT, 0);
        PagePaintContext.Line first = page.lines.get(0);
        PagePaintContext.Line second = page.lines.get(1);
        // The first line's start is already past the two indent characters. The indent shows
        // instead as an x beyond the left padding.
        assertEquals("第1段", TEXT.substring(first.start, first.start + 3));
        assertTrue(first.x > PagePaintContext.getLeftPadding());
        // A wrapped line of the same paragraph sits at the left padding, to within 0.01.
        assertEquals(PagePaintContext.getLeftPadding(), second.x, 0.01);
    }

    @Test
    public void turningBackFindsThePageBefore() {
        int previous = 0;
        int start = paint.layoutPage(TEXT, 0).end;
        // For up to six pages, the previous start found from each page's start must equal the
        // start of the page laid out before it. The loop stops early if the text ends.
        for (int i = 0; i < 6 && start < TEXT.length(); i++) {
            assertEquals(previous, paint.findPreviousPageStart(TEXT, start));
            previous = start;
            start = paint.layoutPage(TEXT, start).end;
        }
        // At the very start there is no earlier page, and 0 comes back.
        assertEquals(0, paint.findPreviousPageStart(TEXT, 0));
    }

    @Test
    public void aLargerFontNeedsMorePages() {
        int normal = countPages();
        paint.setTextSize(32);
        assertTrue(countPages() > normal);
        // The spacing of 2.5 stays after the text size goes back to 20, so this count tests the
        // wider spacing alone against the normal count.
        paint.setSpacing(2.5f);
        paint.setTextSize(20);
        assertTrue(countPages() > normal);
    }
}
