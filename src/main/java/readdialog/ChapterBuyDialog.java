/*
 * Declares an empty chapter purchase dialog type that has no members.
 */
package readdialog;

public class ChapterBuyDialog {
}
