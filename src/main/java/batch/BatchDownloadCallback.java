/*
 * Declares the public interface BatchDownloadCallback, which has no methods.
 */
package batch;

public interface BatchDownloadCallback {
}
