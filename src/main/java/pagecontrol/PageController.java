/*
 * A class with no fields or methods of its own beyond Object's.
 */
package pagecontrol;

public class PageController {
}
