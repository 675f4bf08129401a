/*
 * One static detailPending object, shared across the whole process by every user.
 */
package pagestate;

public class PageState {
    public static Object detailPending;
}
