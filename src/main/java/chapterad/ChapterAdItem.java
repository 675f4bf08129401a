/*
 * An empty class with no fields or methods.
 */
package chapterad;

public class ChapterAdItem {
}
