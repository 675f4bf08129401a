/*
 * An empty class with no fields or methods, holding no state.
 */
package handle;

public class DownloadHandle {
}
