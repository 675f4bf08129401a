package com.qq.reader.common.gsonbean;

import java.io.Serializable;

/**
 * Base of the beans that Gson fills from the server's JSON.
 */
public class BaseGsonBean implements Serializable {
}
