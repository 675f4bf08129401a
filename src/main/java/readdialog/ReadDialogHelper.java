/*
 * Declares an empty read dialog helper type that has no members.
 */
package readdialog;

public class ReadDialogHelper {
}
