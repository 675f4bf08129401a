/*
 * Represents a mutable 2D float vector whose operations change it in place and return it for
 * chaining.
 */
package app.physics;

public class Vec2 {
    public float x;
    public float y;

    public Vec2() {
        this(0.0f, 0.0f);
    }

    public Vec2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Chained calls accumulate: (1,2).add((3,4)).scale(2) leaves this vector at (8,12).
     */
    public final Vec2 add(Vec2 other) {
        x += other.x;
        y += other.y;
        return this;
    }

    public final Vec2 scale(float scalar) {
        x *= scalar;
        y *= scalar;
        return this;
    }

    public final Vec2 negate() {
        x = -x;
        y = -y;
        return this;
    }

    public final Vec2 set(float newX, float newY) {
        x = newX;
        y = newY;
        return this;
    }

    public final Vec2 copyFrom(Vec2 other) {
        x = other.x;
        y = other.y;
        return this;
    }

    /**
     * Returns nothing, unlike the other mutators, so it cannot be chained.
     */
    public final void setZero() {
        x = 0.0f;
        y = 0.0f;
    }

    public final Vec2 subtract(Vec2 other) {
        x -= other.x;
        y -= other.y;
        return this;
    }

    @Override
    public final String toString() {
        // Prints as (x,y) with no space after the comma.
        return "(" + x + "," + y + ")";
    }
}
