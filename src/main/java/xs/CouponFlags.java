package xs;

import element.ParagraphElement;

/**
 * An image element of an EPUB page: the tip it shows when tapped, or, when it may be opened, the
 * image's uri.
 */
public class CouponFlags extends ParagraphElement {
    public boolean imageClickable;
    public String tipText;
    public String uri;

    public boolean isImageClickable() {
        return imageClickable;
    }
}
