package videoapi;

import com.google.gson.reflect.TypeToken;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ResponseListener;
import com.qq.reader.net.data.BaseResponse;
import com.qq.reader.net.data.VideoInfo;
import com.qq.reader.net.task.VideoContentTask;
import com.qq.reader.net.task.VideoListTask;

import java.util.List;

/**
 * The short-video API: an episode with its play URL, and the episode list of a drama.
 */
public class ShortVideoApi {

    /**
     * One episode (vcid) of the drama vdid, with its play URL.
     */
    public static void fetchVideoInfo(String vdid, String vcid, ApiCallback<VideoInfo> callback) {
        TaskScheduler.getInstance().addTask(new VideoContentTask(vdid, vcid, new Listener<>(callback),
                new TypeToken<BaseResponse<VideoInfo>>() {}.getType()));
    }

    /**
     * The episodes of the drama vdid, in order.
     */
    public static void fetchVideoList(String vdid, ApiCallback<List<VideoInfo>> callback) {
        TaskScheduler.getInstance().addTask(new VideoListTask(vdid, new Listener<>(callback),
                new TypeToken<BaseResponse<List<VideoInfo>>>() {}.getType()));
    }

    /**
     * Passes the payload on when the server's code is 0, else the code and message.
     */
    static class Listener<T> implements ResponseListener<BaseResponse<T>> {
        private final ApiCallback<T> callback;

        Listener(ApiCallback<T> callback) {
            this.callback = callback;
        }

        @Override
        public void onResponse(BaseResponse<T> result) {
            if (result.getCode() == 0) {
                callback.onSuccess(result.getData());
            } else {
                callback.onError(result.getCode(), result.getMsg());
            }
        }

        @Override
        public void onResponseError(int errorCode, String errorMsg) {
            callback.onError(errorCode, errorMsg);
        }
    }
}
