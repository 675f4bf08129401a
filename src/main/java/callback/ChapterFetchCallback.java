package callback;

import com.qq.reader.bookhandle.online.ReadOnlineResult;
import com.qq.reader.talmero.fileparse.BookFileSource;

/**
 * Receives the content a data source fetched for a mark, or the code (and the online result, if
 * any) of the failure.
 */
public interface ChapterFetchCallback {

    void onSuccess(BookFileSource source);

    void onFailure(int code, ReadOnlineResult result);
}
