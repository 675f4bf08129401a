package format.epub.view;

import element.TextElementArea;

import java.util.ArrayList;

/**
 * The laid-out text areas of a page, in reading order.
 */
public class ZLTextElementAreaArrayList extends ArrayList<TextElementArea> {
}
