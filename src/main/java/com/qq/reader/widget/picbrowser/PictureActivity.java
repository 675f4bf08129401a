package com.qq.reader.widget.picbrowser;

// P3SKEL
public class PictureActivity {
}
