package com.qq.reader.bean;

/**
 * Run when the reading-preference page a web page opened returns: status 1 chosen, 0 closed
 * without choosing.
 */
public interface IUserLikeSelectTask {
    void onSelect(int status);
}
