package com.qq.e.comm.constants;

// P10SKEL
public class LoadAdParams {
}
