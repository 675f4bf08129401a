/*
 * Declares only a nested Callback interface, and that interface has no methods.
 */
package bookpath;

public interface BookPathResolver {
    public interface Callback {
    }
}
