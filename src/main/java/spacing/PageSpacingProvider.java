/*
 * Supplies the four page margins and the screen width and height.
 */
package spacing;

public interface PageSpacingProvider {
    int getBottomMargin();
    int getLeftMargin();
    int getRightMargin();
    int getScreenHeight();
    int getScreenWidth();
    int getTopMargin();
}
