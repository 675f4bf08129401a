/*
 * Declares the public class ReadPageHelper in readhelper with no members declared.
 */
package readhelper;

public class ReadPageHelper {
}
