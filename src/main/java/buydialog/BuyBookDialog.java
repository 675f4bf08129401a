package buydialog;

import app.lannebex.LanneBexListener;

public class BuyBookDialog {
    public boolean price;
    public LanneBexListener buyCallback;
    public int fromType;
    public String source;
    public boolean getPrice() {
        return price;
    }
    public void setBuyCallback(LanneBexListener lanneBexListener) {
        this.buyCallback = lanneBexListener;
    }
    public void setFromType(int value) {
        this.fromType = value;
    }
    public void setSource(String string0) {
        this.source = string0;
    }
    public void show() {}
}
