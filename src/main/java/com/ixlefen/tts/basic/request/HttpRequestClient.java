package com.ixlefen.tts.basic.request;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The read-aloud SDK's requests (resource downloads and the like) through OkHttp: a GET without a
 * body, a POST of the body otherwise. Headers with a null value are left out; without a callback
 * the response is closed unread.
 */
public class HttpRequestClient implements HttpRequester {

    private static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");

    private final OkHttpClient client = new OkHttpClient();

    @Override
    public void enqueue(@NonNull String url, Map<String, String> heads, String body, Callback callback) {
        Request.Builder builder = new Request.Builder().url(url);
        if (heads != null) {
            for (Map.Entry<String, String> head : heads.entrySet()) {
                if (head.getKey() != null && head.getValue() != null) {
                    builder.header(head.getKey(), head.getValue());
                }
            }
        }
        if (body != null) {
            builder.post(RequestBody.create(body, TEXT));
        }
        client.newCall(builder.build()).enqueue(callback != null ? callback : new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                response.close();
            }
        });
    }
}
