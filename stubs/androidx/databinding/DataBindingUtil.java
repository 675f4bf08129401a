package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for {@code androidx.databinding.DataBindingUtil} of the data-binding runtime (not
 * served): inflates a layout and makes its generated binding through the app's mapper
 * ({@link DataBinderMapperImpl}). A layout without a generated binding gets a plain one that only
 * holds its root view.
 */
public class DataBindingUtil {

    private static final DataBinderMapper sMapper = new DataBinderMapperImpl();

    private DataBindingUtil() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(layoutId, parent, attachToParent);
        if (attachToParent && parent != null) {
            root = parent.getChildAt(parent.getChildCount() - 1);
        }
        return (T) bind(null, root, layoutId);
    }

    /** The binding of a view inflated from a data-binding layout (by its "layout/..." tag). */
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T bind(View root) {
        T binding = getBinding(root);
        if (binding != null) {
            return binding;
        }
        Object tag = root.getTag();
        if (!(tag instanceof String)) {
            throw new IllegalArgumentException("View is not a binding layout");
        }
        int layoutId = sMapper.getLayoutId((String) tag);
        if (layoutId == 0) {
            throw new IllegalArgumentException("View is not a binding layout. Tag: " + tag);
        }
        return (T) sMapper.getDataBinder(null, root, layoutId);
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T getBinding(View view) {
        return (T) ViewDataBinding.getBinding(view);
    }

    private static ViewDataBinding bind(DataBindingComponent component, View root, int layoutId) {
        ViewDataBinding binding = getBinding(root);
        if (binding == null) {
            binding = sMapper.getDataBinder(component, root, layoutId);
        }
        if (binding == null) {
            binding = new RootBinding(root);
        }
        return binding;
    }

    /** The binding of a layout that has no generated one: its root, nothing to bind. */
    static final class RootBinding extends ViewDataBinding {
        RootBinding(View root) {
            super(null, root, 0);
        }

        @Override
        public boolean setVariable(int variableId, Object value) {
            return false;
        }

        @Override
        public boolean hasPendingBindings() {
            return false;
        }

        @Override
        public void invalidateAll() {
        }

        @Override
        protected void executeBindings() {
        }
    }
}
