/*
 * Declares no members, so it holds no state and does nothing.
 */
package downloadurl;

public class DownloadUrlFetcher {
}
