package com.qq.reader.module.readpage;

public class AutoReadController {
}
