package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for {@code androidx.databinding.DataBinderMapper} of the data-binding runtime (not
 * served): maps a layout id to the generated binding of that layout. Each module's generated
 * {@code DataBinderMapperImpl} extends it and names the mappers of the modules it depends on.
 */
public abstract class DataBinderMapper {

    /** The binding of a layout inflated as {@code view}, or null when this mapper has no such layout. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    /** The binding of a merge layout inflated as {@code views}, or null. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId);

    /** The layout id of a binding tag ("layout/name_0"), or 0. */
    public abstract int getLayoutId(String tag);

    /** The name of a binding variable id, or null. */
    public abstract String convertBrIdToString(int id);

    /** The mappers of the modules this one depends on. */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
