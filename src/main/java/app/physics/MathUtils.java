/*
 * Supplies small float helpers; sqrt goes through StrictMath, whose results are the same on every
 * platform.
 */
package app.physics;

public class MathUtils {
    public static float min(float a, float b) {
        return a < b ? a : b;
    }

    public static float sqrt(float val) {
        return (float) StrictMath.sqrt((double) val);
    }

    public static float abs(float val) {
        return val > 0.0f ? val : -val;
    }
}
