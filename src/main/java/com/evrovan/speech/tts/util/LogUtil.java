package com.evrovan.speech.tts.util;

public class LogUtil {
}
