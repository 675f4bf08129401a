package com.qq.reader.signup.bean;

import java.io.Serializable;

/**
 * The month part of a sign-in record (SignInfo keeps one beside the week's days). The sign-in
 * answer the app reads fills no field of it.
 */
public class MonthSignItem implements Serializable {
}
