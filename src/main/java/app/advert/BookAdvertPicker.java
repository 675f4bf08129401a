/*
 * Chooses a book's ad either at random or on a chapter rotation. The rotation keeps its state in
 * public static fields shared by every caller, and that state is reset when the book or the
 * group's rotate size changes.
 */
package app.advert;

import com.qq.reader.adv.AdvItem;
import com.qq.reader.adv.handler.BookAdvertisementHandle;

import java.util.List;
import java.util.Random;

public class BookAdvertPicker {
    public static int rotateSize = -1;
    public static int rotateIndex = 0;
    public static long lastBookId = -1;
    public static Random random = new Random();

    public static AdvItem pickRandomAd(String isbn) {
        // get list
        List<AdvItem> advItemList = BookAdvertisementHandle.getAdvList(String.valueOf(isbn));
        if(advItemList == null) {
            return null;
        }
        // A null or empty list gives null; otherwise every entry is equally likely.
        if(advItemList != null && advItemList.size() > 0) {
            int size = advItemList.size();
            int index = random.nextInt(size);
            return advItemList.get(index);
        }
        return null;
    }

    public static AdvItem pickRotatingAd(long bookId, int chapterIndex, boolean isAutoPlay) {
        boolean isPickFirst = false;
        BookAdvertisementHandle.AdvGroup handle = BookAdvertisementHandle.getAdvGroup(String.valueOf(bookId));
        if(handle == null) {
            return null;
        }
        int newSize = handle.getRotateSize();
        // 换书或轮播间隔变化时重置轮播状态
        if(lastBookId == -1 || (lastBookId != -1 && lastBookId != bookId) || rotateSize != newSize) {
            rotateIndex = 0;
            rotateSize = handle.getRotateSize();
            random = new Random();
        }
        lastBookId = bookId;
        // For example, with rotateSize 3 and rotateIndex 0, chapter 6 matches (6 % 3 = 0).
        // Auto-play moves rotateIndex to 1 and returns null; otherwise a random ad is picked.
        // After that advance, chapter 7 matches.
        if(chapterIndex % rotateSize == rotateIndex) {
            if(isAutoPlay) {
                rotateIndex++;
                if(rotateIndex % rotateSize == 0) {
                    rotateIndex = 0;
                }

            } else {
                isPickFirst = true;
            }
        }
        AdvItem result = null;
        if(isPickFirst) {
            List<AdvItem> advItemList = handle.getAdvItems();
            if(advItemList != null) {
                int size = advItemList.size();
                if(size > 0) {
                    int index = random.nextInt(size);
                    result = advItemList.get(index);
                }
            }
        }
        return result;
    }

}
