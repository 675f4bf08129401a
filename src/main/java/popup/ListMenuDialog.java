package popup;

import android.view.View;

// P3SKEL
public class ListMenuDialog {
    public int checkedIndex;
    public  onItemClickListener;
    public void dismiss() {}
    public void setCheckedIndex(int value) {
        this.checkedIndex = value;
    }
    public void setOnItemClickListener( ) {
        this.onItemClickListener = ;
    }
    public void showAt(View view) {}
}
