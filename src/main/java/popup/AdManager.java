/*
 * Declares AdManager, a class with no fields or methods.
 */
package popup;

public class AdManager {
}
