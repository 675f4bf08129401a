package digest;

import com.qq.reader.signup.bean.SignItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Today's digest a web page shows in its dialog: a passage of a book and the awards for reading
 * it.
 */
public class DigestInfo {
    public String title;
    public String date;
    public String bookName;
    public String content;
    public String bid;
    public final List<SignItem> items = new ArrayList<>();
}
