/*
 * Offers one static apply call that takes a single int value.
 */
package typeset;

public class TypesetConfig {
    public static void apply(int value) {}
}
