package component;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * A module service found by its route: {@code init(Context)} runs once, when the service is
 * first looked up.
 */
public interface ComponentInitializer extends IProvider {
}
