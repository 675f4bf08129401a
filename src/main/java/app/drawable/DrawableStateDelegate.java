/*
 * Tracks a drawable's view states, attachment, animation and an active flag, and counts state
 * updates. Lifecycle and animation callbacks set these flags, and most of them invalidate the
 * drawable so it redraws. onRelease detaches and resets in one call.
 */
package app.drawable;

import android.graphics.drawable.Drawable;
import android.util.StateSet;

/**
 * Keeps a drawable's view states (pressed, selected, ...), whether it is attached, animating and
 * active, and how many state updates it went through; asks the drawable to redraw on changes.
 */
public class DrawableStateDelegate implements DrawableLifecycle, DrawableStateCallback {
    public final String tag;
    public final Drawable drawable;
    /**
     * WILD_CARD is an empty state set, so every isXxx query is false until onStateChange supplies
     * states.
     */
    public int[] states = StateSet.WILD_CARD;
    public boolean attached;
    public boolean animating;
    public boolean active;
    /**
     * state is the last value from onStateUpdate, and count is the number of those calls since the
     * last onReset.
     */
    public int state;
    public int count;

    public DrawableStateDelegate(String tag, Drawable drawable) {
        this.tag = tag;
        this.drawable = drawable;
    }

    public void onStateChange(int[] newStates) {
        states = newStates;
        drawable.invalidateSelf();
    }

    @Override
    public void onAttach() {
        attached = true;
    }

    @Override
    public void onDetach() {
        attached = false;
        animating = false;
    }

    @Override
    public void onRelease() {
        // Detaches first, then resets: attached, animating, states, state and count are cleared,
        // while active keeps its value.
        onDetach();
        onReset();
    }

    @Override
    public void onStateUpdate(int state, boolean isEntering, boolean isExiting, boolean isFinishing) {
        this.state = state;
        count++;
        // animating stays true through each update until one arrives with isFinishing set, or
        // until onFinish or onStop is called.
        animating = !isFinishing;
        drawable.invalidateSelf();
    }

    @Override
    public void onFinish() {
        animating = false;
        drawable.invalidateSelf();
    }

    @Override
    public void onStart() {
        animating = true;
        drawable.invalidateSelf();
    }

    @Override
    public void onStop() {
        animating = false;
    }

    public boolean isStateful() {
        return true;
    }

    public int getCount() {
        return count;
    }

    public boolean isPressed() {
        return isStateEnabled(android.R.attr.state_pressed);
    }

    public boolean isAnimating() {
        return animating;
    }

    public boolean isSelected() {
        return isStateEnabled(android.R.attr.state_selected);
    }

    public boolean isHovered() {
        return isStateEnabled(android.R.attr.state_hovered);
    }

    public boolean isChecked() {
        return isStateEnabled(android.R.attr.state_checked);
    }

    /**
     * A linear scan of the current states for the exact attribute id; an empty set gives false.
     */
    public boolean isStateEnabled(int stateId) {
        for (int s : states) {
            if (s == stateId) {
                return true;
            }
        }
        return false;
    }

    public boolean isFocused() {
        return isStateEnabled(android.R.attr.state_focused);
    }

    public void setActive(boolean active) {
        this.active = active;
        drawable.invalidateSelf();
    }

    /**
     * onReset leaves attached and active as they are and does not invalidate the drawable.
     */
    public void onReset() {
        states = StateSet.WILD_CARD;
        state = 0;
        count = 0;
        animating = false;
    }

    public void onUpdate() {
        drawable.invalidateSelf();
    }
}
