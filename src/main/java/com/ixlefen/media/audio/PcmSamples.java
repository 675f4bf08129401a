package com.ixlefen.media.audio;

public class PcmSamples {
}
