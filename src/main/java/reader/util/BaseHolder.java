/*
 * Declares the public class BaseHolder, which has no fields or methods.
 */
package reader.util;

public class BaseHolder {
}
