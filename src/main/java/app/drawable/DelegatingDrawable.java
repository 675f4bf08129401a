/*
 * A Drawable base whose lifecycle calls and state queries all forward to a DrawableStateDelegate,
 * which the constructor builds from a tag and this drawable. onStateChange first hands the new
 * states to the delegate and then returns the platform result. onDetach, onRelease, onStart,
 * onStop, isStateful and the state getters are final. onAttach, onStateUpdate, onFinish,
 * isPressed, isStateEnabled, setActive, onReset and onUpdate can be overridden by subclasses.
 */
package app.drawable;

import android.graphics.drawable.Drawable;

/**
 * Drawable that forwards its state and lifecycle calls to a {@link DrawableStateDelegate}.
 */
public abstract class DelegatingDrawable extends Drawable implements DrawableLifecycle, DrawableStateCallback {
    /**
     * Built in the constructor with this, so the delegate receives the drawable before any
     * subclass constructor body runs.
     */
    public final DrawableStateDelegate delegate;

    public DelegatingDrawable(String tag) {
        delegate = new DrawableStateDelegate(tag, this);
    }

    @Override
    public boolean onStateChange(int[] states) {
        // The delegate is updated first; the return value is whatever the Drawable superclass
        // reports for the change.
        delegate.onStateChange(states);
        return super.onStateChange(states);
    }

    @Override
    public void onAttach() {
        delegate.onAttach();
    }

    @Override
    public final void onDetach() {
        delegate.onDetach();
    }

    @Override
    public final void onRelease() {
        delegate.onRelease();
    }

    @Override
    public void onStateUpdate(int state, boolean isEntering, boolean isExiting, boolean isFinishing) {
        delegate.onStateUpdate(state, isEntering, isExiting, isFinishing);
    }

    @Override
    public void onFinish() {
        delegate.onFinish();
    }

    @Override
    public final void onStart() {
        delegate.onStart();
    }

    @Override
    public final boolean isStateful() {
        // Whether the drawable counts as stateful is decided only by the delegate.
        return delegate.isStateful();
    }

    @Override
    public final void onStop() {
        delegate.onStop();
    }

    public final int getCount() {
        return delegate.getCount();
    }

    public boolean isPressed() {
        return delegate.isPressed();
    }

    public final boolean isAnimating() {
        return delegate.isAnimating();
    }

    public final boolean isSelected() {
        return delegate.isSelected();
    }

    public final boolean isHovered() {
        return delegate.isHovered();
    }

    public final boolean isChecked() {
        return delegate.isChecked();
    }

    public boolean isStateEnabled(int stateId) {
        return delegate.isStateEnabled(stateId);
    }

    public final boolean isFocused() {
        return delegate.isFocused();
    }

    public void setActive(boolean active) {
        delegate.setActive(active);
    }

    public void onReset() {
        delegate.onReset();
    }

    public void onUpdate() {
        delegate.onUpdate();
    }
}
