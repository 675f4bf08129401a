/*
 * Checked exception that keeps a code, a sub-code, a message and a cause in its own public fields
 * instead of passing them to the superclass.
 */
package com.qq.reader.audiobook.tts.exception;

public class TtsException extends Exception {
    public int code;
    public int subCode;
    public String msg;
    public Throwable exception;

    public TtsException(int code, int subCode, String msg, Throwable exception) {
        this.code = code;
        this.subCode = subCode;
        this.msg = msg;
        this.exception = exception;
    }
}
