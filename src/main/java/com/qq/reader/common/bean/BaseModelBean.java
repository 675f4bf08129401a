/*
 * Generic wrapper of a server answer that keeps its code, message and typed body.
 */
package com.qq.reader.common.bean;

/**
 * 接口返回的外层：{"code":0,"message":"...","body":{...}}
 */
public class BaseModelBean<T> {

    /**
     * Stays -1 unless the answer sets it.
     */
    private int code = -1;
    private String message;
    private T body;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getBody() {
        return body;
    }
}
