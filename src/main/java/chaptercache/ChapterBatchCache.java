package chaptercache;

import android.content.Context;
import android.text.TextUtils;

import com.qq.reader.core.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chapters of each online book this account owns (bought or unlocked), as the last buy
 * record said, kept on the device so the batch download list can mark them before the record
 * arrives again.
 */
public final class ChapterBatchCache {

    private static final String PREFS = "chapter_batch_cache";
    private static ChapterBatchCache instance;

    private final Map<String, List<Integer>> chapterIds = new HashMap<>();

    private ChapterBatchCache() {
    }

    public static synchronized ChapterBatchCache getInstance(Context context) {
        if (instance == null) {
            instance = new ChapterBatchCache();
        }
        return instance;
    }

    /**
     * Drops what is held in memory; the next reader loads it from the device again.
     */
    public static synchronized void release() {
        instance = null;
    }

    /**
     * Never null: the owned chapters of bookId, empty when none are known.
     */
    public synchronized List<Integer> getChapterIds(String bookId) {
        List<Integer> ids = chapterIds.get(bookId);
        if (ids == null) {
            ids = new ArrayList<>();
            String saved = PreferenceHelper.getString(PREFS, bookId, "");
            for (String id : saved.split(",")) {
                if (!TextUtils.isEmpty(id)) {
                    ids.add(Integer.valueOf(id));
                }
            }
            chapterIds.put(bookId, ids);
        }
        return new ArrayList<>(ids);
    }

    public synchronized void saveChapterIds(String bookId, List<Integer> ids) {
        List<Integer> copy = ids == null ? new ArrayList<Integer>() : new ArrayList<>(ids);
        chapterIds.put(bookId, copy);
        PreferenceHelper.putString(PREFS, bookId, TextUtils.join(",", copy));
    }
}
