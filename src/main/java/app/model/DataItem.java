/*
 * Plain record of a type, count and name, created with level 1 and with two new TextPosition
 * objects in listA and listB.
 */
package app.model;

import position.TextPosition;

public class DataItem {
    public int count;
    public TextPosition listA;
    public TextPosition listB;
    public String name;
    public int level;
    public int type;

    public DataItem(int type, int count, String name) {
        this.level = 1;
        this.listA = new TextPosition();
        this.listB = new TextPosition();
        this.type = type;
        this.count = count;
        this.name = name;
    }
}
