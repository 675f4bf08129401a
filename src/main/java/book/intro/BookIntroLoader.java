/*
 * Fetches a book's intro JSON over the network and exposes the parsed download mark and format
 * info to one listener. The constructor queues a QueryBookIntroTask, whose callback parses the
 * response, sets loaded and notifies the listener. setListener replays onLoaded if the result is
 * already in. Both sides hold the loader's monitor, so for each listener set, exactly one of them
 * delivers the result.
 */
package book.intro;

import app.bookmark2.MarkFactory;

import com.qq.reader.bookhandle.common.readertask.QueryBookIntroTask;
import com.qq.reader.common.mark.BookFormatChecker;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;

import org.json.JSONException;
import org.json.JSONObject;

public class BookIntroLoader {
    public JSONObject data;
    public Mark mark;
    public BookFormatChecker downloadInfo;
    public BookIntroListener listener;
    public boolean loaded;

    /**
     * The request is queued at construction. Callers set the listener after it, so an answer that
     * comes first is handed on when the listener is set.
     */
    public BookIntroLoader(String bookId) {
        this.loaded = false;
        this.requestBookIntro(bookId);
    }

    /**
     * Sets loaded only after mark and downloadInfo are filled, so a replayed listener sees
     * complete fields. A missing downloadType reads as 0 through optInt and is parsed, while a
     * value such as 2 leaves an unparsed BookFormatChecker.
     */
    public final void parseBookIntro(JSONObject json) {
        this.data = json;
        this.mark = MarkFactory.parseDownloadMark(json);
        this.downloadInfo = new BookFormatChecker();
        int downloadType = json.optInt("downloadType");
        if (downloadType == 0 || downloadType == 1) {
            this.downloadInfo.parse(json.optJSONObject("downloadinfo"));
        }
        this.loaded = true;
    }

    /**
     * A null or blank id queues nothing, so loaded stays false and no listener is ever called.
     */
    public void requestBookIntro(String bookId) {
        if (bookId != null && bookId.trim().length() > 0) {
            QueryBookIntroTask task = new QueryBookIntroTask(new NetTaskListener() {
                @Override
                public void onConnectionRecieveData(ReaderProtocolTask task, String jsonData, long tag) {
                    try {
                        // On this channel the payload sits under "data"; if that object is missing
                        // or the text is not JSON, the original text is parsed unchanged below.
                        if (ChannelChecker.isHongxiu()) {
                            try {
                                JSONObject data = new JSONObject(jsonData).optJSONObject("data");
                                if (data != null) {
                                    jsonData = data.toString();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        final JSONObject data = new JSONObject(jsonData);
                        // This uses the same monitor as setListener, so parsing plus notifying
                        // cannot interleave with setting the listener.
                        synchronized (BookIntroLoader.this) {
                            parseBookIntro(data);
                            if (BookIntroLoader.this.listener != null) {
                                BookIntroLoader.this.listener.onLoaded(data);
                            }
                        }
                        return;
                    } catch (JSONException e) {
                        // An unparseable response leaves loaded false and notifies nobody.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onConnectionError(ReaderProtocolTask task, Exception e) {
                }

            }, bookId);
            TaskScheduler.getInstance().addTask(task);
        }
    }

    public Mark getMark() {
        return this.mark;
    }

    public synchronized void setListener(BookIntroListener listener) {
        this.listener = listener;
        if (this.loaded && listener != null) {
            listener.onLoaded(this.data);
        }
    }
}
