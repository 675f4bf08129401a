package layout;

import pagemodel.PageLayout;

/** The data of a page: its lines, top to bottom (held by PageLayout). */
public class ElementList extends PageLayout {

    public void append(TextLine line) {
        lines.add(line);
    }

    public void prepend(TextLine line) {
        lines.add(0, line);
    }

    public void removeFirst() {
        lines.remove(0);
    }

    public void removeLast() {
        lines.remove(lines.size() - 1);
    }

    public void clear() {
        lines.clear();
    }
}
