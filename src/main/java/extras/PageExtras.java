/*
 * Declares a class with no fields or methods; it carries no state.
 */
package extras;

public class PageExtras {
}
