/*
 * A class with no members of its own beyond those Object provides.
 */
package pagehelper;

public class PageHelper {
}
