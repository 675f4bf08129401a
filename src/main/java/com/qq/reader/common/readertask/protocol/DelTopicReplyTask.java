/*
 * Builds a POST request to the comment del path; the JSON body is prepared once in the constructor
 * and returned unchanged by getRequestContent.
 */
package com.qq.reader.common.readertask.protocol;

import android.text.TextUtils;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除评论的网络请求
 */
public class DelTopicReplyTask extends ReaderProtocolJSONTask {
	private String mJsonString;

	public DelTopicReplyTask(String id, String repId) {
		mUrl = StringConstants.BASE_URL + "comment/del";
		mJsonString = getJsonString(id, repId);
	}

	private String getJsonString(String id, String repId) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("id", id);
			// cType is fixed at 15, and repid is added only when repId is non-empty, so a null or
			// empty repId gives a body of id and cType alone.
			jsonObject.put("cType", 15);
			if (!TextUtils.isEmpty(repId)) {
				jsonObject.put("repid", repId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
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
