/*
 * Fetches a chapter chunk's content for a mark and reports it through a ChapterFetchCallback.
 */
package app.datasource;

import androidx.annotation.NonNull;

import callback.ChapterFetchCallback;
import chapter.ChapterChunk;
import com.qq.reader.common.mark.Mark;

public interface DataSource2 {

    void fetchContent(@NonNull Mark mark, ChapterChunk chapterChunk,
                      ChapterFetchCallback callback);
}
