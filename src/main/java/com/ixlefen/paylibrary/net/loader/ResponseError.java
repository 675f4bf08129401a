/*
 * Failure kinds; Cancel is given when a cancelled call fails.
 */
package com.ixlefen.paylibrary.net.loader;

/**
 * 请求失败的原因
 */
public class ResponseError {

    public enum CODE {
        NetworkError,
        ServerError,
        ParseError,
        Cancel
    }
}
