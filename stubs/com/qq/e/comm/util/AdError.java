package com.qq.e.comm.util;

// P10SKEL
public class AdError {
}
