/*
 * Declares no members; it stores nothing and has no behaviour.
 */
package drawing;

public class DrawCache {
}
