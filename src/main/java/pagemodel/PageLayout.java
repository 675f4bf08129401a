package pagemodel;

import java.util.ArrayList;
import java.util.List;

import layout.TextLine;

/**
 * How a page is laid out: its lines, top to bottom. Layout type 100 is a page that takes the whole
 * real screen height; the other kinds of page tell themselves apart by their page type.
 */
public class PageLayout {
    public int layoutType;
    public List<TextLine> lines = new ArrayList<>();

    public int getLayoutType() {
        return layoutType;
    }

    public TextLine getLine(int index) {
        return lines.get(index);
    }

    public int getLineCount() {
        return lines.size();
    }

    public List<TextLine> getLines() {
        return lines;
    }
}
