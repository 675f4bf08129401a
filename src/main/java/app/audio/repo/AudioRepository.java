/*
 * Serves a book's audio item list from AudioListCache when the cache holds a non-empty one.
 * Otherwise it queues a GetAudioListTask whose listener parses the response into AudioItem
 * entries. The parsed list goes into the cache before it is handed on, so later calls for the same
 * book, or for an ad id inside it, skip the network. Network outcomes reach the callback through
 * MainThreadRunner, while a cache hit calls back at once on the caller's thread.
 */
package app.audio.repo;

import android.text.TextUtils;

import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.model.audio.entity.Audio;
import com.qq.reader.model.audio.task.GetAudioListTask;
import com.tencent.mars.xlog.Log;

import app.audio.model.AudioItem;
import app.audio.model.ItemBase;

import json.JsonParser;

import callback.AudioListCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import threading.MainThreadRunner;

public class AudioRepository {
    /**
     * 优先读取缓存，否则按 bookId 请求音频列表
     *
     * @param bookId        书籍 ID
     * @param isAnchorBook 是否为主播书籍
     * @param listener      回调函数
     */
    public void loadAudioList(long bookId, boolean isAnchorBook, AudioListCallback listener) {
        // The id may also be an ad id, because getAudioList falls back to the ad-id index.
        List<ItemBase> audioList = AudioListCache.getInstance().getAudioList(bookId);
        if (audioList != null && !audioList.isEmpty()) {
            if (null != listener) {
                listener.onSuccess(audioList);
            }
        } else {
            GetAudioListTask anchorBaseTask = new GetAudioListTask(bookId, isAnchorBook, new NetTaskListener() {
                @Override
                public void onConnectionError(ReaderProtocolTask readerProtocolTask, Exception e) {
                    Log.i("AudioRepository", "request recommend book failed e=" + e.toString());
                    deliverError(-1, e.toString());
                }

                @Override
                public void onConnectionRecieveData(ReaderProtocolTask readerProtocolTask, String response, long curRespSize) {
                    // Failures are reported with code -1 for an empty response, a missing data or
                    // audios key, or a JSON parse error.
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            List<ItemBase> list = new ArrayList<>();
                            JSONObject rootJson = new JSONObject(response);
                            if (rootJson.has("data")) {
                                JSONObject bodyJson = rootJson.getJSONObject("data");
                                if (bodyJson.has("audios")) {
                                    JSONArray array = bodyJson.optJSONArray("audios");

                                    // If audios is present but is not an array, optJSONArray gives
                                    // null, and an empty list is cached and delivered as success;
                                    // because the cache treats empty lists as misses, the next
                                    // call requests again.
                                    if (array != null) {
                                        final List<Audio> beans = JsonParser.parseList(array.toString(), Audio.class);
                                        for (Audio bean : beans) {
                                            // Null entries from the parser are skipped, so the
                                            // list can be shorter than the JSON array.
                                            if (null == bean) {
                                                continue;
                                            }
                                            AudioItem item = new AudioItem();
                                            item.setName(bean.anchorName);
                                            item.setAudio(bean);
                                            list.add(item);
                                        }
                                    }
                                    //缓存已经拉取到的章节
                                    AudioListCache.getInstance().cacheAudioList(bookId, list);
                                    deliverSuccess(list);
                                } else {
                                    deliverError(-1, "audios is empty");
                                }

                            } else {
                                deliverError(-1, "body is empty");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            deliverError(-1, e.toString());
                        }
                    } else {
                        deliverError(-1, "response is empty");
                    }
                }

                // Both deliver helpers hand the outcome to MainThreadRunner.post rather than
                // calling the listener directly.
                public final void deliverError(int code, String msg) {
                    MainThreadRunner.post(() -> invokeError(listener, code, msg));
                }

                public final void deliverSuccess(List<ItemBase> list) {
                    MainThreadRunner.post(() -> invokeSuccess(listener, list));
                }

                // A null listener makes each outcome a no-op.
                public static void invokeError(AudioListCallback listener, int code, String msg) {
                    if (null != listener) {
                        listener.onFailure(code, msg);
                    }
                }

                public static void invokeSuccess(AudioListCallback listener, List<ItemBase> list) {
                    if (null != listener) {
                        listener.onSuccess(list);
                    }
                }
            });

            // The method returns right after queueing; results arrive later through the listener.
            TaskScheduler.getInstance().addTask(anchorBaseTask);
        }
    }
}
