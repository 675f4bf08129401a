package popup;

import android.view.View;
import android.widget.AdapterView;
import java.util.List;

public class ListMenuDialog {
    public Object object;
    public int checkedIndex;
    public List items;
    public AdapterView.OnItemClickListener onItemClickListener;
    public ListMenuDialog(Object object) {
        this.object = object;
    }
    public void dismiss() {}
    public void setCheckedIndex(int value) {
        this.checkedIndex = value;
    }
    public void setItems(List list) {
        this.items = list;
    }
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    public void showAt(View view) {}
}
