/*
 * Routed PushService implementation that interprets a push payload JSON and forwards it to
 * PushMessageHandler. doAction parses the payload, copies the query parameters of its "qurl" field
 * into it, and gives the handler the context and the enriched JSON string. It then branches on
 * "qqaction": "badge_message" opens the splash activity on the message_content URI, and each other
 * known action calls one handler method. The platform is reported after every branch, unknown
 * actions included. init must run first, because it creates the handler that doAction uses.
 */
package com.qq.reader.common.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.ad.route.UrlRouter;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.core.config.AppConstant;
import com.qq.reader.core.utils.SysDeviceUtils;
import com.qq.reader.service.PushService;
import com.tencent.mars.xlog.Log;
import prefs.AdPreferences;
import pushhandler.PushMessageHandler;

import java.util.Set;

import org.json.JSONObject;

@Route(path = "/appcommon/push/actionHandle")
public class PushActionHandler implements PushService {

    /**
     * Created by init; doAction uses it without a null check, so a call before init throws inside
     * the try and is only logged.
     */
    public PushMessageHandler pushHandler;

    @Override // com.qq.reader.service.PushService
    public void doAction(String pushData, String platform, Context context) {
        // A null or empty payload does nothing, not even the platform report.
        if (!TextUtils.isEmpty(pushData)) {
            Log.i("PushOrAdvDialog", "doAction" + pushData + ";platform" + platform);
            try {
                JSONObject jSONObject = new JSONObject(pushData);
                // A missing qqaction defaults to "", which matches no branch, so only the context,
                // message and platform report reach the handler.
                String optString = jSONObject.optString("qqaction", "");
                // appendQueryParams adds to jSONObject itself, so every handle method below
                // receives the object with recentReadType and the qurl parameters already added.
                String appendQueryParams = appendQueryParams(jSONObject);
                this.pushHandler.setContext(context);
                this.pushHandler.setMessage(appendQueryParams);
                if (optString.equals("badge_message")) {
                    // The landing intent targets the splash activity with the message_content URI
                    // as data and uses the same background/foreground flag choice as
                    // MessageDispatcher.buildIntent.
                    Intent intent = new Intent(context, AppConstant.SplashActivityClass);
                    Uri parse = Uri.parse(jSONObject.optString("message_content"));
                    intent.setData(parse);
                    if (SysDeviceUtils.isAppInBackground()) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    } else {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    Log.i("PushOrAdvDialog", "push 进入落地页");
                    this.pushHandler.startActivity(intent);
                    // Set after the landing page has been started.
                    AdPreferences.setShowAd(false);
                } else if (optString.equals("bookupdate")) {
                    this.pushHandler.handleBookUpdate(jSONObject);
                } else if (optString.equals("bookactive")) {
                    this.pushHandler.handleBookActive(jSONObject);
                } else if (optString.equals("bookmessage")) {
                    this.pushHandler.handleBookMessage(jSONObject);
                } else if (optString.equals("bookqurl")) {
                    Log.d("PushHandleAction", "jump from PushHandleAction" + jSONObject.toString());
                    this.pushHandler.handleBookQurl(jSONObject);
                } else if (optString.equals("actupdate")) {
                    this.pushHandler.handleActUpdate(jSONObject);
                } else if (optString.equals("skinlistupdate")) {
                    this.pushHandler.handleSkinListUpdate(jSONObject);
                } else if (optString.equals("chapterupdate")) {
                    this.pushHandler.handleChapterUpdate(jSONObject);
                } else if (optString.equals("abtest")) {
                    this.pushHandler.handleAbTest(jSONObject);
                } else if (optString.equals("delbookcover")) {
                    this.pushHandler.handleDeleteBookCover(jSONObject);
                } else if (optString.equals("richmedia")) {
                    this.pushHandler.handleRichMedia(jSONObject);
                }
                // Reached for every parsed payload, whichever branch ran, unless a handler call
                // threw first.
                this.pushHandler.reportPlatform(platform);
            } catch (Exception e) {
                Log.printErrStackTrace("PushHandleAction", e, null, null);
                e.printStackTrace();
            }
        }
    }

    // Copies the query parameters of "qurl" into the message itself
    public final String appendQueryParams(JSONObject jSONObject) {
        // Returns the JSON text with recentReadType and the qurl parameters merged in; on any
        // exception it still returns the object's text with whatever was added before the failure.
        try {
            String qurl = jSONObject.optString("qurl");
            Uri parse = Uri.parse(qurl);
            jSONObject.put("recentReadType", 1);

            Set<String> queryParameterNames = parse.getQueryParameterNames();
            // Parameter names come back as a set; for a name repeated in the URL,
            // getQueryParameter returns only its first value. An opaque URI makes
            // getQueryParameterNames throw, which the catch turns into the unmodified-params
            // result.
            if (queryParameterNames != null && queryParameterNames.size() > 0) {
                for (String str : queryParameterNames) {
                    jSONObject.put(str, parse.getQueryParameter(str));
                }
            }
            return jSONObject.toString();
        } catch (Exception e) {
            return jSONObject.toString();
        }
    }

    @Override // com.qq.reader.service.PushService
    public void toActivity(Activity activity, String str) {
        // Strings the router cannot handle are ignored with no fallback.
        if (UrlRouter.canHandle(str)) {
            UrlRouter.open(activity, str);
        }
    }

    @Override
    public void init(Context context) {
        this.pushHandler = new PushMessageHandler();
    }
}
