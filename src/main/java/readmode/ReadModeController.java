/*
 * Declares the public class ReadModeController in readmode with an empty body.
 */
package readmode;

public class ReadModeController {
}
