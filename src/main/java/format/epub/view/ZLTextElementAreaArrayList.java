package format.epub.view;

import element.TextElementArea;

import java.util.ArrayList;

/**
 * The laid-out text areas of a page, in reading order.
 */
public class ZLTextElementAreaArrayList extends ArrayList<TextElementArea> {

    /**
     * The area under the point, or null. Areas run in reading order, so the search halves on the
     * areas' rows (below or above the point) and then on the areas of the row (right or left of it).
     */
    public TextElementArea binarySearch(float x, float y) {
        int low = 0;
        int high = size() - 1;
        while (low <= high) {
            int middle = (low + high) >>> 1;
            TextElementArea area = get(middle);
            if (area.getBottom() < y || (area.getTop() <= y && area.getRight() < x)) {
                low = middle + 1;
            } else if (area.getTop() > y || area.getLeft() > x) {
                high = middle - 1;
            } else {
                return area;
            }
        }
        return null;
    }
}
