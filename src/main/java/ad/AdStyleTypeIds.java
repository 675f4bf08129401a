/*
 * Groups ad position and type ids into fixed long arrays for membership tests. One id can sit in
 * several groups: 82 is in adGardenTypeIds, templateConvertTypeIds and audioPositionIds, and 88
 * and 89 are both feed-draw and playlet ids.
 */
package ad;

/**
 * 广告类型 ID 集合
 */
public class AdStyleTypeIds {
    public static final long[] splashTypeIds = {71L};

    public static final long[] adGardenTypeIds = {82L};

    public static final long[] feedDrawTypeIds = {88L, 89L};

    /**
     * 其中-1为空的占位
     */
    public static final long[] templateTypeIds = {9L, -1L, 10L, 12L, 24L, 25L, 26L, 27L, 28L, 29L, 30L, 57L, 58L,
            59L, 60L, 61L, 62L, 66L, 67L, 69L, 70L, 73L, 75L, 77L, 78L, 84L, 85L};

    /**
     * Unlike templateTypeIds, it has no -1 placeholder, adds 82 and 86, and leaves out 9, 27, 28,
     * 73, 77, 78 and 85.
     */
    public static final long[] templateConvertTypeIds = {10L, 12L, 24L, 25L, 26L, 29L, 30L, 57L, 58L, 59L, 60L, 61L,
            62L, 66L, 67L, 69L, 70L, 75L, 82L, 84L, 86L};

    /**
     * Each id here also appears in both templateTypeIds and templateConvertTypeIds.
     */
    public static final long[] templateBombTypeIds = {61L, 59L, 69L, 75L};

    /**
     * 阅读页的广告位（上报时补章节和书籍 id）
     */
    public static final long[] readPositionIds = {9L, 10L, 12L, 27L, 57L, 58L, 59L, 60L, 61L, 62L, 65L, 69L, 70L,
            74L, 75L, 77L, 78L, 79L, 84L, 85L};

    /**
     * 听书的广告位（上报时补听书的章节和书籍 id）
     */
    public static final long[] audioPositionIds = {73L, 82L, 90L, 91L, 92L};

    /**
     * 短剧的广告位（上报时补短剧名称和来源）
     */
    public static final long[] playletPositionIds = {88L, 89L};

    /**
     * 不展示广告的广告位；目前没有
     */
    public static final long[] blockedPositionIds = {};
}
