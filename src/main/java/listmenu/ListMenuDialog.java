package listmenu;

import android.view.View;
import com.qq.reader.activity.ReaderPageActivity;

// P3SKEL
public class ListMenuDialog {
    public ReaderPageActivity readerPageActivity;
    public boolean dismissMenu;
    public boolean showing;
    public  onItemClickListener;
    public Object showAtAnchor;
    public ListMenuDialog(ReaderPageActivity readerPageActivity) {
        this.readerPageActivity = readerPageActivity;
    }
    public boolean dismissMenu() {
        return dismissMenu;
    }
    public boolean isShowing() {
        return showing;
    }
    public void setOnItemClickListener( ) {
        this.onItemClickListener = ;
    }
    public Object showAtAnchor(View view) {
        return showAtAnchor;
    }
}
