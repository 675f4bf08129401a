/*
 * An empty class: it holds no state and defines no behaviour.
 */
package app.reading.shelf;

public class LoginListener {
}
