/*
 * Mutable holder for one promotional item: type code, display text, count, flags and an outcome
 * listener.
 */
package app.lannebex;

import android.app.Activity;

public class LanneBexItem {

    public int type;
    public String title;
    public String intro;
    public int count;
    public boolean visible;
    public LanneBexListener listener;
    /**
     * Static, so one item is shared by all instances; PayPageAdv reads and replaces it while
     * holding a lock on PayPageAdv.class.
     */
    public static LanneBexItem current;
    public boolean shown;
    public String extra;
    public double discount;
    public int itemId;

    public void setListener(LanneBexListener listener) {
        this.listener = listener;
    }

    /**
     * Empty here; PayPageAdv supplies the click behaviour.
     */
    public void handleClick(Activity activity, LanneBexItem lanneBexItem) {

    }

}
