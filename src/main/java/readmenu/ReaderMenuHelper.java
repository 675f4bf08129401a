/*
 * Declares the public class ReaderMenuHelper in readmenu with an empty body.
 */
package readmenu;

public class ReaderMenuHelper {
}
