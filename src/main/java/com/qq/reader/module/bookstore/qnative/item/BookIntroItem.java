/*
 * Turns the detail answer's book json into display-ready values: ids, texts and a cover with
 * fallbacks, word and reader counts already formatted by countTransform, the score and action-row
 * flags from nested objects, and the rank fields. All of it happens in parseData; the getters only
 * return what it stored, so an item never parsed keeps its defaults: null for most texts, empty
 * for the word and reader counts, zero and false elsewhere.
 */
package com.qq.reader.module.bookstore.qnative.item;

import android.text.TextUtils;

import com.qq.reader.common.utils.CommonUtility;

import org.json.JSONObject;

/**
 * The book of a detail page, as BookDetailPage hands it to its info cards: the detail answer's
 * "book" with the page's extras ("readingNum", "score", "operation", the must-read rank of
 * "bookRanking" as period/rank/sex, the first rank of "rankDifferences" as
 * columnId/columnName/position).
 */
public class BookIntroItem extends BaseItem {

    private long bookId;
    private String bookName;
    private String author;
    private String authorId;
    private String authorIconUrl;
    private String coverUrl;
    private String intro;
    private String lineInfo;
    private int seriesStatus;
    private String words = "";
    private String readCount = "";
    private String bookStatus;

    private float score;
    private int scoreCount;
    private int scoreUserCount;

    /** The action row under the book: its text and hint, and what it opens. */
    private String actionText;
    private String actionHint;
    private boolean vipFreeRead;
    private boolean vipMember;
    private boolean packageVip;
    private int packageId;
    private boolean advPayTag;

    private int rankPosition;
    private String rankName;
    private int rankId;
    private String mustRankId;
    private String mustRankPhase;
    private String mustRankPosition;

    @Override
    public void parseData(JSONObject json) {
        // A null json leaves every field at its default, so getters still answer without parsing.
        if (json == null) {
            return;
        }
        // The id comes from "id", else "bid", else 0; it is read before the cover because the
        // fallback cover is built from it.
        bookId = json.optLong("id", json.optLong("bid"));
        bookName = json.optString("title");
        author = json.optString("author");
        authorId = json.optString("authorId");
        // An empty "authorId" (missing or "") falls through to the lowercase key.
        if (TextUtils.isEmpty(authorId)) {
            authorId = json.optString("authorid");
        }
        authorIconUrl = json.optString("authorIcon");
        coverUrl = json.optString("cover");
        if (TextUtils.isEmpty(coverUrl)) {
            // With no "cover" the url is built from bookId by CommonUtility.getCoverUrlByBid, so
            // an id of 0 reaches that call too.
            coverUrl = CommonUtility.getCoverUrlByBid(bookId);
        }
        intro = json.optString("intro");
        lineInfo = json.optString("lineInfo");
        seriesStatus = json.optInt("finished");
        long totalWords = json.optLong("totalWords");
        // 123456 words give countTransform "12.3万" and so "12.3万字"; 0 or a missing count gives an
        // empty string, not "0字".
        words = totalWords > 0 ? countTransform(totalWords) + "字" : "";
        long readingNum = json.optLong("readingNum");
        // Same rule without a unit: no readers or a missing "readingNum" gives an empty string.
        readCount = readingNum > 0 ? countTransform(readingNum) : "";
        bookStatus = json.optString("statusTag");

        JSONObject scoreObj = json.optJSONObject("score");
        // Without a "score" object the three score fields keep what they held, zeros on a fresh
        // item; "userCount" defaults to "count".
        if (scoreObj != null) {
            score = (float) scoreObj.optDouble("score", 0);
            scoreCount = scoreObj.optInt("count");
            scoreUserCount = scoreObj.optInt("userCount", scoreCount);
        }

        JSONObject operation = json.optJSONObject("operation");
        // The action-row fields change only when an "operation" object is present; otherwise, on a
        // fresh item, texts stay null, flags false and packageId 0.
        if (operation != null) {
            actionText = operation.optString("text");
            actionHint = operation.optString("hint");
            vipFreeRead = operation.optBoolean("vipFree");
            vipMember = operation.optBoolean("vipMember");
            packageVip = operation.optBoolean("packageVip");
            packageId = operation.optInt("packageId");
            advPayTag = operation.optBoolean("advPayTag");
        }

        // The rank fields are read from the top level of this json, not from nested "bookRanking"
        // or "rankDifferences" objects, so they are filled only when the caller has copied those
        // values to the top level.
        rankPosition = json.optInt("position");
        rankName = json.optString("columnName");
        rankId = json.optInt("columnId");
        // The must-read rank's id is taken from "sex", its phase from "period" and its position
        // from "rank", all as text.
        mustRankId = json.optString("sex");
        mustRankPhase = json.optString("period");
        mustRankPosition = json.optString("rank");
    }

    public long getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public String getAuthor() {
        return author;
    }

    public String getAuthorId() {
        return authorId;
    }

    public String getAuthorIconUrl() {
        return authorIconUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getIntro() {
        return intro;
    }

    public String getLineInfo() {
        return lineInfo;
    }

    /** 1 for a finished book. */
    public int getSeriesStatus() {
        return seriesStatus;
    }

    /** The word count as shown ("12.3万字"), empty when unknown. */
    public String getWords() {
        return words;
    }

    public String getReadCount() {
        return readCount;
    }

    public String getBookStatus() {
        return bookStatus;
    }

    public float getScore() {
        return score;
    }

    public int getScoreCount() {
        return scoreCount;
    }

    public int getScoreUserCount() {
        return scoreUserCount;
    }

    public String getActionText() {
        return actionText;
    }

    public String getActionHint() {
        return actionHint;
    }

    public boolean isVipFreeRead() {
        return vipFreeRead;
    }

    public boolean isVipMember() {
        return vipMember;
    }

    public boolean isPackageVip() {
        return packageVip;
    }

    public int getPackageId() {
        return packageId;
    }

    public boolean hasAdvPayTag() {
        return advPayTag;
    }

    public int getRankPosition() {
        return rankPosition;
    }

    public String getRankName() {
        return rankName;
    }

    public int getRankId() {
        return rankId;
    }

    public String getMustRankId() {
        return mustRankId;
    }

    public String getMustRankPhase() {
        return mustRankPhase;
    }

    public String getMustRankPosition() {
        return mustRankPosition;
    }
}
