/*
 * Represents a 2x2 float matrix stored as two column vectors, with matrix-vector multiplication
 * and in-place inversion.
 */
package app.physics;

public class Mat2 {
    public final Vec2 column0 = new Vec2();
    public final Vec2 column1 = new Vec2();

    public static final void multiplyVector(Mat2 mat, Vec2 vec, Vec2 out) {
        float y = vec.y;
        out.x = (mat.column0.x * vec.x) + (mat.column1.x * y);
        out.y = (mat.column0.y * vec.x) + (mat.column1.y * y);
    }

    public final Mat2 invert() {
        float a = column0.x;
        float b = column1.x;
        float c = column0.y;
        float d = column1.y;
        // Inverts through the adjugate. For columns (2,0) and (0,4), det is 8 and the result has
        // columns (0.5,0) and (0,0.25). When det is 0 it stays 0, so every entry becomes zero.
        float det = (a * d) - (b * c);
        if (det != 0.0f) {
            det = 1.0f / det;
        }
        column0.x = d * det;
        column1.x = (-b) * det;
        column0.y = (-c) * det;
        column1.y = a * det;
        return this;
    }
}
