/*
 * Creates a flavor implementation by reflection when the channel check passes.
 */
package app.flavor;

import com.qq.reader.common.utils.ChannelChecker;

import java.lang.reflect.InvocationTargetException;

public class FlavorFeatureFactory {

    public static Class<?> flavorImplClass;

    public static FlavorFeature loadFlavor() {
        try {
            // Other channels get null, so callers must handle the absence of a flavor.
            if (ChannelChecker.isOppo()) {
                flavorImplClass = Class.forName("com.qq.reader.flavor.IOppoFlavorImpl");
                return (FlavorFeature) flavorImplClass.getDeclaredConstructor().newInstance();
            }
            return null;
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException |
                 InstantiationException | InvocationTargetException e) {
            // Any reflective failure is rethrown unchecked, with the cause attached.
            throw new RuntimeException("Failed to create FlavorFeature instance", e);
        }
    }

}
