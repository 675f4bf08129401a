/*
 * Fades a view in or out as content scrolls, keeping progress in a FadeState. There are three
 * entry points: onScrollBy takes scroll deltas, onScrollTo takes absolute positions, and
 * onScrollDirection takes a direction value. The first two compare the offset with the threshold
 * after dp2px, fading the view in over 500 ms on positive movement past the threshold and out when
 * it moves back below it. applyVisibility replays the stored visible flag onto a view.
 */
package reader.util;

import android.view.View;

import com.qq.reader.common.utils.CommonUtility;

public class ViewFader {

    // 雾化参数
    public static class FadeState {
        /**
         * Running total of same-direction deltas in onScrollBy, or the latest position in
         * onScrollTo; compared in pixels with the converted threshold.
         */
        public int offset = 0;
        /**
         * Holds the previous delta in onScrollBy but the previous position in onScrollTo, so one
         * state should be driven by only one of the two.
         */
        public int lastOffset = 0;
        /**
         * Set true when a fade-in starts and false when a fade-out starts; applyVisibility and the
         * fade-out checks read it.
         */
        public boolean visible = false;
        /**
         * Passed through dp2px before each comparison and never compared raw.
         */
        public int threshold = 25;

        public static boolean isVisible(FadeState state) {
            return state.visible;
        }

        public static int getLastOffset(FadeState state) {
            return state.lastOffset;
        }

        public static int getOffset(FadeState state) {
            return state.offset;
        }

        public static int getThreshold(FadeState state) {
            return state.threshold;
        }

        public static void setVisible(FadeState state, boolean visible) {
            state.visible = visible;
        }


        public static void setLastOffset(FadeState state, int lastOffset) {
            state.lastOffset = lastOffset;

        }

        public static void setOffset(FadeState state, int offset) {
            state.offset = offset;

        }
    }

    /**
     * Animates to full or zero alpha with the default duration; a null view is ignored.
     */
    public static void applyVisibility(View view, FadeState state) {
        if (view == null) return;
        if (FadeState.isVisible(state)) {
            view.animate().alpha(1.0f);
        } else {

            view.animate().alpha(0f);
        }
    }

    public static void onScrollBy(View view, int dy, FadeState state) {
        // Deltas are added only while they keep the sign of the previous one, so the first call
        // and each direction change are recorded but not counted, and offset is never reset here.
        // Example, if dp2px(25) gives 50: deltas 20, 20, 20, 20 give offsets 0, 20, 40, 60, and
        // the fourth call fades the view in.
        if ((dy > 0 && FadeState.getLastOffset(state) > 0) || (dy < 0 && FadeState.getLastOffset(state) < 0)) {
            FadeState.setOffset(state, FadeState.getOffset(state) + dy);
            if (FadeState.getOffset(state) > CommonUtility.dp2px(FadeState.getThreshold(state)) && dy > 0) {

                try {
                    // Starts a fade-in when the view is not marked visible or is fully
                    // transparent. If it is already visible at nearly full alpha, the fade-in is
                    // issued again, while a view partway through a fade is left alone.
                    if (view != null && (!FadeState.isVisible(state) || view.getAlpha() == 0f)) {
                        FadeState.setVisible(state, true);
                        view.animate().alpha(1f).setDuration(500).start();
                    } else if (view != null && 1.0f - view.getAlpha() < 0.01) {
                        view.animate().alpha(1f).setDuration(500).start();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if ((FadeState.isVisible(state) || (view != null && view.getAlpha() == 1.0f)) && FadeState.getOffset(state) < CommonUtility.dp2px(FadeState.getThreshold(state)) && dy < 0) {
                // Reached only when scrolling back below the threshold while the view is marked
                // visible or fully opaque; the flag drops before the fade-out starts.
                FadeState.setVisible(state, false);

                try {
                    if (view != null)
                        view.animate().alpha(0).setDuration(500).start();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Stores the raw delta, not the total, as the sign reference for the next call.
        FadeState.setLastOffset(state, dy);
    }

    public static void onScrollTo(View view, int offset, FadeState state) {
        // True only when the position grew, so an unchanged position counts as backward and can
        // fade the view out.
        boolean dy = offset - FadeState.getLastOffset(state) > 0;
        FadeState.setOffset(state, offset);
        // The position is compared directly, with no accumulation. For example, if dp2px(25) gives
        // 50, moving from 30 to 60 fades the view in, and moving back to 40 fades it out.
        if (FadeState.getOffset(state) > CommonUtility.dp2px(FadeState.getThreshold(state)) && dy) {
            try {
                if (view != null && (!FadeState.isVisible(state) || view.getAlpha() == 0f)) {
                    FadeState.setVisible(state, true);
                    view.animate().alpha(1f).setDuration(500).start();
                } else if (view != null && 1.0f - view.getAlpha() < 0.01) {
                    view.animate().alpha(1f).setDuration(500).start();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if ((FadeState.isVisible(state) || (view != null && view.getAlpha() == 1.0f)) && FadeState.getOffset(state) < CommonUtility.dp2px(FadeState.getThreshold(state)) && !dy) {
            FadeState.setVisible(state, false);
            try {
                if (view != null)
                    view.animate().alpha(0).setDuration(500).start();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        FadeState.setLastOffset(state, offset);
    }

    public static void onScrollDirection(View view, int dir, FadeState state) {
        // Any positive direction shows the view with no threshold check; zero hides a visible or
        // fully opaque view, and negative values change nothing.
        if (dir > 0) {

            try {
                if (view != null && (!FadeState.isVisible(state) || view.getAlpha() == 0f)) {
                    FadeState.setVisible(state, true);
                    view.animate().alpha(1f).setDuration(500).start();
                } else if (view != null && 1.0f - view.getAlpha() < 0.01) {
                    view.animate().alpha(1f).setDuration(500).start();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if ((FadeState.isVisible(state) || (view != null && view.getAlpha() == 1.0f)) && dir == 0) {
            FadeState.setVisible(state, false);

            try {
                if (view != null)
                    view.animate().alpha(0).setDuration(500).start();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    public Object track;
    public Object track(View view, reader.util.ViewFader.FadeState fadeState) {
        return track;
    }
    public static void update(View view, int value1, reader.util.ViewFader.FadeState fadeState) {}
}
