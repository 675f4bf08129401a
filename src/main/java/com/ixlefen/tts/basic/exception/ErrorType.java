package com.ixlefen.tts.basic.exception;

public class ErrorType {
}
