/*
 * Builds the search auto-complete request for a keyword under bookBaseUrl; the one-argument
 * URLEncoder.encode it uses applies the platform's default charset.
 */
package com.qq.reader.common.readertask.protocol;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

import java.net.URLEncoder;

public class SearchAutoCompleteTask extends ReaderProtocolJSONTask
{

    public SearchAutoCompleteTask(NetTaskListener listener,String keyword)
    {
        super(listener);
        // bookBaseUrl must end with a slash. The keyword is URL-encoded.
        mUrl = StringConstants.bookBaseUrl + "search/match?key=" + URLEncoder.encode(keyword);
    }
}
