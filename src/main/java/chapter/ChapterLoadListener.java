package chapter;

/** The outcome of loading a paid chapter's account state (balance, coupons) for the buy page. */
public interface ChapterLoadListener {
    void onChapterLoadSuccess(AccountInfo accountInfo);

    void onChapterLoadFail(AccountInfo accountInfo);
}
