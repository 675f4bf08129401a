package spacing;

// P3SKEL
public interface PageSpacingProvider {
    int getBottomMargin();
    int getLeftMargin();
    int getRightMargin();
    int getScreenHeight();
    int getScreenWidth();
    int getTopMargin();
}
