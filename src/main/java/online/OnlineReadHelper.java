/*
 * A class declaring no fields or methods beyond what Object provides.
 */
package online;

public class OnlineReadHelper {
}
