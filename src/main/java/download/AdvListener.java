/*
 * Declares no methods, so implementing it adds no obligations.
 */
package download;

public interface AdvListener {
}
