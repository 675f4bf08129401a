/*
 * An empty class with no fields or methods to call.
 */
package effect;

public class PageEffectManager {
}
