package com.qq.reader.model.audio.base;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The audio model service as the router hands it out ("/audiomodel/AudioModelService").
 */
public interface IAudioModelService extends IProvider {
}
