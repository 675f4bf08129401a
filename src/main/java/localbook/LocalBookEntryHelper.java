/*
 * A public class of the localbook package that declares no fields or methods.
 */
package localbook;

public class LocalBookEntryHelper {
}
