/*
 * Declares no methods, so any class can implement it as a marker type.
 */
package advert;

public interface AdvListener {
}
