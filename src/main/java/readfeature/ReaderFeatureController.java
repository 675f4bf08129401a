/*
 * Declares the public class ReaderFeatureController in readfeature with an empty body.
 */
package readfeature;

public class ReaderFeatureController {
}
