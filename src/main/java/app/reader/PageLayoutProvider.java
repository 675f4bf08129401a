/*
 * Contract for a paginated layout, exposing the page count, page ranges, page offsets, text size
 * and line spacing.
 */
package app.reader;

import app.layout.PageRange;

public interface PageLayoutProvider {
    int getPageCount();
    PageRange getPageAt(int index, int offset);
    int[] getPageOffsets();
    float getTextSize();
    float getLineSpacing();
}
