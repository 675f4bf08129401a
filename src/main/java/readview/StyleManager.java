/*
 * Declares the public class StyleManager in readview, which declares no members.
 */
package readview;

public class StyleManager {
}
