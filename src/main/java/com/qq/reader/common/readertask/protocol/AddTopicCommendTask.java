/*
 * Builds a POST request that adds a comment; the JSON body is built once in the constructor, and
 * getRequestContent returns that same string.
 */
package com.qq.reader.common.readertask.protocol;

import android.text.TextUtils;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;
import com.tencent.mars.xlog.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class AddTopicCommendTask extends ReaderProtocolJSONTask {

	private static final long serialVersionUID = 1L;
	private String mJsonString;

	public AddTopicCommendTask(String id, String content, String repId, String repUser, int rtype) {
		mUrl = StringConstants.BASE_URL + "comment/add";
		mJsonString = getJsonString(id, content, repId, repUser, rtype);
	}

	private String getJsonString(String id, String content, String repId, String repUser, int rtype) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("id", id);
			jsonObject.put("content", content);
			jsonObject.put("rtype", rtype);
			
			// repid and repuser are added together and only when repId is non-empty, so a plain
			// comment sends just id, content and rtype.
			if (!TextUtils.isEmpty(repId)) {
				jsonObject.put("repid", repId);
				jsonObject.put("repuser", repUser);
			}
		} catch (JSONException e) {
			Log.printErrStackTrace("OPPOUserInfoTask", e, null, null);
			e.printStackTrace();
		}
		// jsonObject is created before any put, so after a JSONException this still returns the
		// fields added before the failure.
		return jsonObject.toString();
	}

	public String getRequestMethod() {
		return "POST";
	}

	public String getContentType() {
		return "application/json";
	}

	public String getRequestContent() {
		return mJsonString;
	}
}
