package touch;

import java.util.List;

import app.reader.page.ReadPageInfo;
import layout.TextLine;

/** Finds the line of a page under a point given in the page's coordinates. */
public class TextLineFinder {

    /** The line whose band (top to bottom) holds y, or null. */
    public static TextLine findLineAt(float x, float y, ReadPageInfo readPageInfo) {
        if (readPageInfo == null) {
            return null;
        }
        List<TextLine> lines = readPageInfo.getPages();
        for (TextLine line : lines) {
            if (line.getResource() == null) {
                continue;
            }
            float top = line.getResource().getTop();
            if (y >= top && y < top + line.getResource().getHeight()) {
                return line;
            }
        }
        return null;
    }

    /** The line nearest to y (the one holding it, else the one whose band is closest), or null. */
    public static TextLine findClosestLine(float x, float y, ReadPageInfo readPageInfo) {
        if (readPageInfo == null) {
            return null;
        }
        TextLine closest = null;
        float best = Float.MAX_VALUE;
        List<TextLine> lines = readPageInfo.getPages();
        for (TextLine line : lines) {
            if (line.getResource() == null) {
                continue;
            }
            float top = line.getResource().getTop();
            float bottom = top + line.getResource().getHeight();
            float distance = y < top ? top - y : (y >= bottom ? y - bottom : 0f);
            if (distance < best) {
                best = distance;
                closest = line;
            }
        }
        return closest;
    }
}
