package com.qq.reader.model.audio.base;

public interface IAudioModelService {
}
