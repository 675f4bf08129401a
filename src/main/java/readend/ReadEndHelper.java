package readend;

import android.content.Context;

import com.qq.reader.ServiceLocator;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.entity.ReadEndBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

import app.config7.ReaderConfig;
import json.JsonParser;

/**
 * Keeps, per login user, the books left before their end (ReaderConfig's "dont read end books"
 * list, newest first): the reader page records each book it closes, the coupon page reads the
 * books not finished.
 */
public class ReadEndHelper {

    private static final int MAX_BOOKS = 20;
    private static final ReadEndHelper INSTANCE = new ReadEndHelper();

    private Context context;

    public static ReadEndHelper getInstance() {
        return INSTANCE;
    }

    public void prepare(Context context) {
        this.context = context.getApplicationContext();
    }

    private static String uin() {
        return ServiceLocator.getService(LoginService.class).getLoginUser().getLoginUin();
    }

    /** Records the book of the mark as read to its end (readEnd) or left before it. */
    public void onReadEnd(Mark mark, boolean readEnd, Context context) {
        if (mark != null) {
            record(String.valueOf(mark.getBookId()), readEnd, context);
        }
    }

    /** An online book was read to its last chapter. */
    public void onOnlineReadEnd(String bookId, Context context) {
        record(bookId, true, context);
    }

    private synchronized void record(String bookId, boolean readEnd, Context context) {
        prepare(context);
        String uin = uin();
        JSONArray out = new JSONArray();
        try {
            JSONObject entry = new JSONObject();
            entry.put("bookId", bookId);
            entry.put("readEnd", readEnd);
            entry.put("finallyReadTime", System.currentTimeMillis());
            out.put(entry);
            String saved = ReaderConfig.getDontReadEndBooks(this.context, uin);
            JSONArray old = saved == null || saved.isEmpty() ? new JSONArray() : new JSONArray(saved);
            for (int i = 0; i < old.length() && out.length() < MAX_BOOKS; i++) {
                JSONObject item = old.optJSONObject(i);
                if (item != null && !bookId.equals(item.optString("bookId"))) {
                    out.put(item);
                }
            }
        } catch (Exception e) {
            // a bad saved list is replaced by the new entry alone
        }
        ReaderConfig.setDontReadEndBooks(this.context, uin, out.toString());
    }

    /** The saved entry, read to its end also when the mark says the book was finished since. */
    public ReadEndBean computeReadEnd(Mark mark, ReadEndBean bean) {
        boolean finished = bean.isReadEnd() || (mark.isFinished()
                && mark.getTotalChapterCount() > 0 && mark.getCurChapterId() >= mark.getTotalChapterCount());
        if (finished == bean.isReadEnd()) {
            return bean;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("bookId", bean.getBookId());
            json.put("readEnd", true);
            json.put("finallyReadTime", bean.getFinallyReadTime());
            List<ReadEndBean> one = JsonParser.parseList("[" + json + "]", ReadEndBean.class);
            return one != null && !one.isEmpty() ? one.get(0) : bean;
        } catch (Exception e) {
            return bean;
        }
    }
}
