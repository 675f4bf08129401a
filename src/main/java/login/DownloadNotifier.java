/*
 * A public class of the login package that declares no fields or methods.
 */
package login;

public class DownloadNotifier {
}
