package com.qq.reader.module.readpage.voteview;

// P3SKEL
public class RoundBorderDrawable {
}
