package buycallback;

import java.util.List;

/**
 * Result of asking which chapters of an audio book the user has bought.
 */
public interface BuyInfoCallback {

    void onSuccess(List<Integer> boughtChapterIds);

    void onFailed();
}
