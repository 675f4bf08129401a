/*
 * A single-method callback that hands one string result back.
 */
package app.ui.dialog;

public interface StringCallback {

    void onResult(String result);

}
