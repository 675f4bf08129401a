package layout;

import java.util.ArrayList;
import java.util.List;

import pagemodel.PageLayout;

/** The data of a page: its lines, top to bottom. */
public class ElementList extends PageLayout {
    public List<TextLine> lines = new ArrayList<>();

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
