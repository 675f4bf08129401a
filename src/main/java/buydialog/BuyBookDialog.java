package buydialog;

import app.lannebex.LanneBexListener;

// P3SKEL
public class BuyBookDialog {
    public Object price;
    public Object buyCallback;
    public Object fromType;
    public String source;
    public Object show;
    public Object getPrice() {
        return price;
    }
    public Object setBuyCallback(LanneBexListener lanneBexListener) {
        return buyCallback;
    }
    public Object setFromType(int value) {
        return fromType;
    }
    public void setSource(String string0) {
        this.source = string0;
    }
    public Object show() {
        return show;
    }
}
