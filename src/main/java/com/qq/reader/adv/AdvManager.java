package com.qq.reader.adv;

import java.util.List;

// P3SKEL
public class AdvManager {
    public List instance;
    public static List getInstance() {
        return null;
    }
    public static class AdvParams {
    }
}
