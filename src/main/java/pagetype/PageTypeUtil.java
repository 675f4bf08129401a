package pagetype;

import app.reader.page.ReadPageInfo;

public class PageTypeUtil {
    public boolean adPage;
    public boolean payPage;
    public static boolean isAdPage(ReadPageInfo readPageInfo) {
        return false;
    }
    public static boolean isPayPage(ReadPageInfo readPageInfo) {
        return false;
    }
}
