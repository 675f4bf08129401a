/*
 * A marker interface declaring no methods, separate from pageevent's interface of this name.
 */
package pagelisten;

public interface PageEventListener {
}
