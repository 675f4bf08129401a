/*
 * Keeps an in-memory, size-bounded record of per-book ad-type conditions behind a lazily created
 * singleton, and turns a book's condition into integer type codes. Callers build a condition with
 * createCondition, which marks it enabled, and then store it with putCondition. getCondition,
 * isBookEnabled and getAdTypes read it back by book id. Every cache access locks the cache itself.
 * An entry is lost when it is evicted beyond sixteen books, and nothing here persists it.
 */
package com.ixlefen.adsdk.constant;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CalteVoTypeProxy {

    /**
     * Being volatile lets the double-checked locking in getInstance publish a fully built
     * instance, and the second null check inside the lock stops two threads from each creating
     * one.
     */
    public static volatile CalteVoTypeProxy instance;

    /**
     * Holds at most 16 books. With access order on, the 17th distinct put evicts the book least
     * recently read or written.
     */
    public final ConditionLRUCache<Long, CalteVoTypeCondition> conditionCache = new ConditionLRUCache<>(16);

    public static CalteVoTypeProxy getInstance() {
        if (instance == null) {
            synchronized (CalteVoTypeProxy.class) {
                if (instance == null) {
                    instance = new CalteVoTypeProxy();
                }
            }
        }
        return instance;
    }

    /**
     * Null when the book is uncached or disabled, else never empty: codes go in as 1, 3, 2, and 5
     * appears only alone. Example: curCalteVo true, curBookFree false, discount 0 gives [1, 2].
     */
    @Nullable
    public List<Integer> getAdTypes(long bookId) {
        CalteVoTypeCondition condition = getCondition(bookId);
        if (condition != null && condition.enabled) {
            List<Integer> types = new ArrayList<>();
            if (condition.curCalteVo) {
                types.add(1);
            }
            if (condition.curBookFree) {
                types.add(3);
            }
            // Only a discount of exactly 0 adds code 2; any other value, negative ones included,
            // adds nothing.
            if (condition.discount == 0) {
                types.add(2);
            }
            if (types.isEmpty()) {
                types.add(5);
            }
            return types;
        }
        return null;
    }

    public boolean isBookEnabled(long bookId) {
        CalteVoTypeCondition condition;
        // The lock is needed even for a read, because get on an access-ordered LinkedHashMap moves
        // the entry, which is a structural change.
        synchronized (conditionCache) {
            condition = conditionCache.get(bookId);
        }
        if (condition == null) {
            return false;
        }
        return condition.enabled;
    }

    /**
     * Returns a condition with enabled set to true but does not cache it. putCondition must follow
     * before later lookups can see it.
     */
    public CalteVoTypeCondition createCondition(long bookId,
                                               boolean isCurCalteVo,
                                               boolean curBookIsFree,
                                               int discount,
                                               long version,
                                               int bookType) {
        CalteVoTypeCondition condition = new CalteVoTypeCondition(bookId, isCurCalteVo, curBookIsFree, discount, version, bookType);
        condition.enabled = true;
        return condition;
    }

    @Nullable
    public CalteVoTypeCondition getCondition(long bookId) {
        synchronized (conditionCache) {
            return conditionCache.get(bookId);
        }
    }

    /**
     * Replaces any condition already stored for the same book id. A null condition throws when its
     * bookId is read.
     */
    public void putCondition(CalteVoTypeCondition condition) {
        synchronized (conditionCache) {
            conditionCache.put(condition.bookId, condition);
        }
    }

    public static class ConditionLRUCache<K, V> extends LinkedHashMap<K, V> {
        int cacheSize;

        public ConditionLRUCache(int cacheSize) {
            // 调用父类的LinkedHashMap构造方法
            super(16, 0.75f, true);
            this.cacheSize = cacheSize;
        }

        @Override
        public boolean removeEldestEntry(Map.Entry<K, V> eldest) {
            // Checked after each insertion. Reaching size 17 returns true and drops the eldest
            // entry in access order, so the map stays at cacheSize.
            return size() > cacheSize;
        }
    }

    public static class CalteVoTypeCondition {
        public long bookId;
        public boolean curCalteVo;
        public boolean curBookFree;
        public int discount;
        public long version;
        public int bookType;
        /**
         * The constructor leaves this false, and only createCondition sets it to true. getAdTypes
         * and isBookEnabled treat false the same as a missing condition.
         */
        public boolean enabled;

        public CalteVoTypeCondition(long bookId,
                                   boolean isCurCalteVo,
                                   boolean curBookIsFree,
                                   int discount,
                                   long version,
                                   int bookType) {
            this.bookId = bookId;
            this.curCalteVo = isCurCalteVo;
            this.curBookFree = curBookIsFree;
            this.discount = discount;
            this.version = version;
            this.bookType = bookType;
        }

        @Override
        public String toString() {
            return "CalteVoTypeConditionBean{" +
                    "bookId=" + bookId +
                    ", isCurCalteVo=" + curCalteVo +
                    ", curBookIsFree=" + curBookFree +
                    ", discount=" + discount +
                    ", version=" + version +
                    ", enable=" + enabled +
                    '}';
        }

    }
}
