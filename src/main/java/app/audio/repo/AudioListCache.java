/*
 * Holds a process-wide, in-memory cache in static fields, reached through a lazily created
 * singleton. It stores audio item lists per book, an index from ad id to book id, a recommendation
 * list and chapter mark arrays. cacheAudioList fills the book list and the ad index together, so
 * getAudioList can resolve either kind of id. loadMarks looks for chapter marks in memory first,
 * then in the local book handle, then loads them asynchronously, and stores any non-empty result
 * through cacheMarks.
 */
package app.audio.repo;

import app.mark.BookSnapshot;
import app.mark.EmptyChapterCallback;
import app.mark.MarkRepository;

import com.qq.reader.BookHandleService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.common.mark.Mark;

import app.audio.model.AudioItem;
import app.audio.model.ItemBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import callback.MarksCallback;

import threading.MainThreadRunner;

/**
 * Caches live in static synchronized maps shared by all callers.
 */
public class AudioListCache {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    public static volatile AudioListCache instance;

    public static Map<Long, List<ItemBase>> audioListCache = Collections.synchronizedMap(new HashMap<>());

    /**
     * Maps an ad id to the book id whose list contained it; only cacheAudioList fills it.
     */
    public static Map<Long, Long> bookIdCache = Collections.synchronizedMap(new HashMap<>());

    /**
     * Replaced wholesale by setRecommendAudios; getRecommendAudios hands out a copy.
     */
    public static List<ItemBase> recommendAudioItems = new ArrayList<>();

    /**
     * Keyed by mark id; only non-empty arrays are stored, through cacheMarks.
     */
    public static Map<String, Mark[]> chapterListCache = Collections.synchronizedMap(new HashMap<>());

    public int startIndex;
    public int endIndex;

    public static AudioListCache getInstance() {
        if (instance == null) {
            synchronized (AudioListCache.class) {
                if (instance == null) {
                    instance = new AudioListCache();
                }
            }
        }
        return instance;
    }

    public void cacheAudioList(long bookId, List<ItemBase> audioItems) {
        // The first non-empty list for a book is kept. A book id already present as an ad id key
        // is also skipped.
        List<ItemBase> cached = audioListCache.get(bookId);
        if ((cached != null && !cached.isEmpty()) || bookIdCache.containsKey(bookId)) {
            return;
        }

        // An empty list is stored too, but getAudioList treats it as a miss, and a later non-empty
        // list replaces it. For example, if book 42 holds an item with adid "123", the loop below
        // maps 123 to 42.
        audioListCache.put(bookId, audioItems);

        for (ItemBase item : audioItems) {
            // 只有 AudioItem 类型才有 AdId
            if (!(item instanceof AudioItem)) {
                continue;
            }

            AudioItem audioItem = (AudioItem) item;
            // A null or non-numeric adid makes parseLong throw, which leaves 0, and 0 is never
            // indexed.
            long adId = 0L;
            try {
                adId = Long.parseLong(audioItem.getAudio().adid);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            if (adId != 0) {
                bookIdCache.put(adId, bookId);
            }
        }
    }

    public void cacheMarks(String bookId, Mark[] marks) {
        if (marks == null || marks.length == 0) {
            return;
        }

        chapterListCache.put(bookId, marks);
    }

    /**
     * Needs an array of at least two elements; only the first two are read.
     */
    public void setRange(int[] intArray) {
        startIndex = intArray[0];
        endIndex = intArray[1];
    }

    public void setRecommendAudios(List<ItemBase> recommendAudios) {
        recommendAudioItems.clear();
        recommendAudioItems.addAll(recommendAudios);
    }

    /**
     * 优先从 bookId 获取缓存
     * 如果获取不到，尝试使用 adId 获取
     *
     * @param id bookId Or adId
     * @return audio list Or null
     */
    public List<ItemBase> getAudioList(long id) {
        // A non-empty list stored under the id itself wins. Otherwise the id is tried as an ad id,
        // and that path returns whatever is stored for the mapped book, which may be empty or
        // null.
        List<ItemBase> audioList = audioListCache.get(id);
        if (audioList != null && !audioList.isEmpty()) {
            return audioList;
        }
        if (bookIdCache.containsKey(id)) {
            Long bookId = bookIdCache.get(id);
            if (bookId != null) {
                return audioListCache.get(bookId);
            }
        }
        return null;
    }

    /**
     * 查询书签对应的章节列表
     * 优先从内存缓存中获取章节列表
     * 如果内存缓存中获取不到，尝试从本地书籍获取，最后异步加载章节列表
     *
     * @param originMark 书签
     * @param callback   回调函数
     */
    public void loadMarks(Mark originMark, MarksCallback callback) {
        if (originMark == null) {
            if (null != callback) {
                callback.onMarksLoaded(null);
            }
            return;
        }

        String markId = originMark.getId();

        Mark[] chapterList = chapterListCache.get(markId);
        // Hits from memory or from the local handle call back synchronously on the caller's
        // thread; only the asynchronous load below posts to the main thread.
        if (chapterList != null && chapterList.length > 0) {
            // 内存缓存中存在章节列表
            if (null != callback) {
                callback.onMarksLoaded(chapterList);
            }
            return;
        }

        MarkRepository localBookHandle = ServiceLocator.getService(BookHandleService.class).getLocalBookHandle();
        Mark[] localMarks = localBookHandle.getMarks(markId);
        if (localMarks != null && localMarks.length > 0) {
            cacheMarks(markId, localMarks);
            if (null != callback) {
                callback.onMarksLoaded(localMarks);
            }
            return;
        }

        localBookHandle.loadChapters(new BookSnapshot(originMark), new EmptyChapterCallback() {

            @Override
            public void onMarksLoaded(Mark[] marks) {
                // cacheMarks drops null or empty results, so such results are still delivered but
                // the next call loads again.
                cacheMarks(markId, marks);
                MainThreadRunner.post(() -> notifyMarks(callback, marks));
            }

            public static void notifyMarks(MarksCallback callback, Mark[] marks) {
                if (null != callback) {
                    callback.onMarksLoaded(marks);
                }
            }
        });
    }

    public List<ItemBase> getRecommendAudios() {
        return new ArrayList<>(recommendAudioItems);
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }
}
