/*
 * An empty class with no fields or methods.
 */
package chapterload;

public class ChapterLoader {
}
