package com.evrovan.speech.proxy;

public class NativeProxy {
}
