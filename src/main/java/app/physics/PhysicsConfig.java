/*
 * Keeps shared, mutable physics scale settings and converts between pixels and meters using
 * pixelsPerMeter.
 */
package app.physics;

public class PhysicsConfig {
    public static float pixelsPerMeter = 160f;
    public static float sleepThreshold = 0.1f;
    public static float timeStep = 1.0f / 120.0f;

    public static float scaleFromSpeed(float speedSq) {
        // Takes the squared speed: a speedSq of 1 gives 2.2141 + 2.86 = 5.0741.
        return 2.2141f + (MathUtils.sqrt(speedSq) * 2.8600001f);
    }

    public static void setDensity(float pixels) {
        // A density of 3 gives 165.5 pixels per meter. The threshold is recomputed afterwards, so
        // toMeters already uses the new scale.
        pixelsPerMeter = pixels * 55.0f + 0.5f;
        sleepThreshold = toMeters(0.1f);
    }

    public static boolean isBelowThreshold(float area) {
        return area < sleepThreshold;
    }

    public static float toPixels(float meters) {
        return meters * pixelsPerMeter;
    }

    public static float toMeters(float pixels) {
        return pixels / pixelsPerMeter;
    }

    public static void setTimeStep(float step) {
        timeStep = step;
    }
}
