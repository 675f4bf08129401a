/*
 * A class with no members, separate from cloud.CloudBookmarkSync despite the same name.
 */
package cloudsync;

public class CloudBookmarkSync {
}
