/*
 * An empty class with no fields or methods.
 */
package chapterlist;

public class ChapterItem {
}
