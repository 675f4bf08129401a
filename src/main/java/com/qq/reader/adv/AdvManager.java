package com.qq.reader.adv;

public class AdvManager {
    public Object instance;
    public static Object getInstance() {
        return null;
    }
    public static class AdvParams {
        public long expireTime;
        public int height;
        public int showCount;
        public long getExpireTime() {
            return expireTime;
        }
        public int getHeight() {
            return height;
        }
        public int getShowCount() {
            return showCount;
        }
        public void setShowCount(int value) {
            this.showCount = value;
        }
    }
}
