package adcallback;

import com.qq.reader.adv.AdLogicCallback;

/**
 * The answer of AdRuleLoader.decideAdLogic: which ad a page shows (1 none, 2 video, 3 text);
 * the decision has no error path.
 */
public interface AdStrategyCallback<T> extends AdLogicCallback<T> {

    @Override
    default void onAdLogicError(int errorCode, Exception e) {
    }
}
