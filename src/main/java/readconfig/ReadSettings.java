/*
 * Declares an empty reader settings type that has no members.
 */
package readconfig;

public class ReadSettings {
}
