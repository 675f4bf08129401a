/*
 * Declares no fields or methods, so it holds no state.
 */
package bookmarksync;

public class CloudBookmarkSync {
}
