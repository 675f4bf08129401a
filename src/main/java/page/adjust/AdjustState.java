/*
 * Per-processor output telling PageAdjuster whether lines must be re-laid out and from which
 * lowest line index.
 */
package page.adjust;

public class AdjustState {
    public int minIndex = -1;
    public boolean needAdjust;//是否需要做行安排

    public void updateMinIndex(int index) {
        // A negative minIndex means unset, so the first call stores its value and later calls only
        // lower it; 7, then 4, then 9 leaves 4.
        if (minIndex < 0 || index < minIndex) {
            minIndex = index;
        }
    }

    public int getMinIndex() {
        return minIndex;
    }

    public boolean isAdjusted() {
        return needAdjust;
    }

    public void setAdjusted(boolean adjusted) {
        this.needAdjust = adjusted;
    }
}
