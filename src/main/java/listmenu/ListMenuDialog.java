package listmenu;

import android.view.View;
import android.widget.AdapterView;
import com.qq.reader.activity.ReaderPageActivity;
import java.util.List;

public class ListMenuDialog {
    public ReaderPageActivity readerPageActivity;
    public Object items;
    public boolean showing;
    public AdapterView.OnItemClickListener onItemClickListener;
    public ListMenuDialog(ReaderPageActivity readerPageActivity) {
        this.readerPageActivity = readerPageActivity;
    }
    public void dismiss() {}
    public void dismissMenu() {}
    public Object getItems() {
        return items;
    }
    public boolean isShowing() {
        return showing;
    }
    public void setItems(List list) {
        this.items = list;
    }
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    public void showAtAnchor(View view) {}
}
