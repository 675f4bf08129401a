package config;

/**
 * Switches of the app's optional looks and features.
 */
public final class AppFlags {

    private AppFlags() {
    }

    public static final class Feature {
        /**
         * List cards of a discovery column drawn as one rounded group: the first card with the
         * group's top, the last with its bottom, the others (and a lone card) full.
         */
        public static boolean groupedCardStyle = true;

        private Feature() {
        }
    }
}
