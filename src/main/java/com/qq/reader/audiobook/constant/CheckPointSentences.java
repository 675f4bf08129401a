/*
 * Lookup of checkpoint sentences by integer code, filled from string resources once, when the
 * class initializes.
 */
package com.qq.reader.audiobook.constant;

import com.qq.reader.audiobook.R;
import com.qq.reader.common.utils.CommonUtility;

import java.util.HashMap;
import java.util.Map;

public class CheckPointSentences {

    /**
     * The keys are 1 to 5, 7 and 100, so any other code, such as 6, gets null from a direct
     * lookup. The map is a mutable anonymous HashMap subclass.
     */
    public static final Map<Integer, String> checkPointMessages = new HashMap<Integer, String>(){
        {
            put(1, CommonUtility.getString(R.string.check_point_sentence_1));
            put(2, CommonUtility.getString(R.string.check_point_sentence_2));
            put(3, CommonUtility.getString(R.string.check_point_sentence_3));
            put(4, CommonUtility.getString(R.string.check_point_sentence_4));
            put(5, CommonUtility.getString(R.string.check_point_sentence_5));
            put(7, CommonUtility.getString(R.string.check_point_sentence_7));
            put(100, CommonUtility.getString(R.string.check_point_sentence_default));
        }
    };

    public static String getDefaultSentence() {
        return checkPointMessages.get(100);
    }
}
