/*
 * An interface with no methods, so any class may implement it freely.
 */
package pagecontent;

public interface PageContentProvider {
}
