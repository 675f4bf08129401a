package androidx.databinding;

import android.view.View;

/**
 * Stand-in for {@code androidx.databinding.ViewDataBinding} of the data-binding runtime (not
 * served): the base of the generated binding classes. It holds the root view (tagged with the
 * binding, so {@link DataBindingUtil#getBinding} finds it again) and runs the generated
 * {@link #executeBindings()} when bindings are pending.
 */
public abstract class ViewDataBinding {

    private final View mRoot;
    protected final DataBindingComponent mBindingComponent;
    private boolean mPendingRebind = false;

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        this.mBindingComponent = (DataBindingComponent) bindingComponent;
        this.mRoot = root;
        if (root != null) {
            root.setTag(R.id.dataBinding, this);
        }
    }

    public View getRoot() {
        return mRoot;
    }

    /** Sets a binding variable by its BR id; false when the layout has no such variable. */
    public abstract boolean setVariable(int variableId, Object value);

    public abstract boolean hasPendingBindings();

    public abstract void invalidateAll();

    /** Writes the bound values into the views. */
    protected abstract void executeBindings();

    /** Asks for the bindings to run; they run now, on the caller's thread. */
    protected void requestRebind() {
        mPendingRebind = true;
        executePendingBindings();
    }

    public void executePendingBindings() {
        if (mPendingRebind || hasPendingBindings()) {
            mPendingRebind = false;
            executeBindings();
        }
    }

    static ViewDataBinding getBinding(View view) {
        if (view == null) {
            return null;
        }
        Object tag = view.getTag(R.id.dataBinding);
        return tag instanceof ViewDataBinding ? (ViewDataBinding) tag : null;
    }
}
