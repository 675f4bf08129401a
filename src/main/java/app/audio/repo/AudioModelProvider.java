/*
 * Registers an IAudioModelService implementation with ARouter under the audio model route; its
 * init hook does nothing.
 */
package app.audio.repo;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.model.audio.base.IAudioModelService;

@Route(path = "/audiomodel/AudioModelService")
public class AudioModelProvider implements IAudioModelService {

    @Override
    public void init(Context context) {

    }
}
