/*
 * An empty class with no fields or methods besides the default constructor.
 */
package adview;

public class AdViewHolder {
}
