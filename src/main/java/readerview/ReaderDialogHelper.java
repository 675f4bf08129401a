/*
 * Declares the public class ReaderDialogHelper in readerview; it declares no members.
 */
package readerview;

public class ReaderDialogHelper {
}
