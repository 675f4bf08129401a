package layout;

import pagemodel.PageLayout;

/** The data of a page: its lines, top to bottom (held by PageLayout). */
public class ElementList extends PageLayout {
}
