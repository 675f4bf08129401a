/*
 * Abstract StatusFooter variant adding setMessage; calling it throws NullPointerException.
 */
package app.footer;

public abstract class ErrorFooter extends StatusFooter {

    public void setMessage(String msg) {
        throw null;
    }

}
