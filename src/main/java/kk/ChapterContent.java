package kk;

public class ChapterContent {
    public Object a;
    public int f;
    public int g;
    public Object h;
    public Object a() {
        return a;
    }
    public int f() {
        return f;
    }
    public int g() {
        return g;
    }
    public Object h() {
        return h;
    }
}
