/*
 * A class declaring no fields or methods beyond what Object gives.
 */
package pagelayout;

public class ContentMarker {
}
