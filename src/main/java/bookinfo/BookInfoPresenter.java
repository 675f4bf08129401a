/*
 * Declares no fields or methods, so it holds no state.
 */
package bookinfo;

public class BookInfoPresenter {
}
