/*
 * Declares the public class AutoReadHelper, which has no members.
 */
package autoread;

public class AutoReadHelper {
}
