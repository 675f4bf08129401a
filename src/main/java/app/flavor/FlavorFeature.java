/*
 * Declares per-flavor behavior: naming, initialization, enabling, app start, red-point updates and
 * a theme callback.
 */
package app.flavor;

import android.content.Context;

public interface FlavorFeature {

    String getFlavorName();

    void initFlavor(Context context);

    void setEnabled(boolean enabled);

    void onAppStart(Context context);

    void applyRedPointCount(Context context, int count);

    void setCallback(ThemeChangeListener callback);

}
