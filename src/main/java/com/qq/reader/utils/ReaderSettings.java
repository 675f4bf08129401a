/*
 * Holds three boolean options and an int level in one lazily created shared instance; the values
 * start as false and 0 and are kept only in these fields.
 */
package com.qq.reader.utils;

public class ReaderSettings {

    public static ReaderSettings  instance;

    /**
     * Checks for null again inside the class lock, so concurrent first calls create at most one
     * instance here.
     */
    public static ReaderSettings getInstance(){
        if(instance == null){
            synchronized (ReaderSettings.class) {
                if(instance == null){
                    instance = new ReaderSettings();
                }
            }
        }
        return instance;
    }

    public boolean optionA;
    public boolean optionB;
    public boolean optionC;
    public int  level;

    public int getLevel() {
        return level;
    }

    public boolean isOptionA() {
        return optionA;
    }

    public boolean isOptionB() {
        return optionB;
    }

    public boolean isOptionC() {
        return optionC;
    }

    public void setOptionA(boolean optionA) {
        this.optionA = optionA;
    }

    public void setOptionB(boolean optionB) {
        this.optionB = optionB;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
