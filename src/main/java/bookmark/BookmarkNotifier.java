package bookmark;

import com.qq.reader.bookhandle.db.handle.model.ReadDialogConfigItem;

public class BookmarkNotifier {
    public Object reset;
    public String couponInfo;
    public ReadDialogConfigItem dialogConfig;
    public Object loading;
    public boolean showBatchBuy;
    public boolean showFullReduction;
    public int sourceFlag;
    public Object reset() {
        return reset;
    }
}
