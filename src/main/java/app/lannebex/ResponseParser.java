package app.lannebex;

import com.qq.reader.bookhandle.online.ReadOnlineFile;
import com.qq.reader.bookhandle.online.ReadOnlineResult;
import com.qq.reader.common.mark.Mark;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import http.StreamUtils;

/**
 * Reads the answer to an online chapter request. The answer is one JSON object: the code, the
 * chapter's price and pay state (see ReadOnlineResult.readFrom) and, when the chapters were
 * delivered, "chapters": [{"chapterId", "content"}], each chapter's text in UTF-8. Every text is
 * written to a temporary file in the book's folder ("&lt;bookId&gt;_&lt;chapterId&gt;.tmp") and
 * listed in the result; OnlineWorker then moves each to the chapter's place.
 */
public final class ResponseParser {

    private ResponseParser() {
    }

    /**
     * With updateMark set, a larger "totalChapterCount" in the answer is written to mark, so the
     * caller can tell the book grew.
     */
    public static void parse(InputStream in, Mark mark, boolean updateMark, ReadOnlineResult result)
            throws IOException, JSONException {
        JSONObject json = new JSONObject(StreamUtils.readString(in));
        result.readFrom(json);
        int total = json.optInt("totalChapterCount");
        if (updateMark && total > mark.getTotalChapterCount()) {
            mark.setTotalChapterCount(total);
        }
        JSONArray chapters = json.optJSONArray("chapters");
        if (chapters == null) {
            return;
        }
        File dir = new File(mark.getFileDir());
        for (int i = 0; i < chapters.length(); i++) {
            JSONObject chapter = chapters.getJSONObject(i);
            int chapterId = chapter.getInt("chapterId");
            File file = new File(dir, mark.getReadFileName(chapterId) + ".tmp");
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(chapter.optString("content").getBytes("UTF-8"));
            }
            result.getFileList().add(new ReadOnlineFile(chapterId, file));
        }
    }
}
