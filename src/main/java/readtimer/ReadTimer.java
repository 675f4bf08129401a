/*
 * Declares the public class ReadTimer in readtimer, which declares no members.
 */
package readtimer;

public class ReadTimer {
}
