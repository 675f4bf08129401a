/*
 * An empty public class in the textpage package, without members.
 */
package textpage;

public class ElementList {
}
