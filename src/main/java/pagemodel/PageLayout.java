package pagemodel;

/**
 * How a page is laid out. Layout type 100 is a page that takes the whole real screen height; the
 * other kinds of page tell themselves apart by their page type.
 */
public class PageLayout {
    public int layoutType;

    public int getLayoutType() {
        return layoutType;
    }
}
