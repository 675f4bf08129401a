/*
 * An empty interface of this package that declares no methods.
 */
package adv;

public interface AdRequestCallback {
}
