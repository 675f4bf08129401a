/*
 * Declares a class with no fields or methods; it carries no state.
 */
package feature;

public class FeatureHelper {
}
