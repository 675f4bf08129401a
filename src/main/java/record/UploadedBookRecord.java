package record;

public class UploadedBookRecord {
    public Object add;
    public Object contains;
    public Object add(String string0) {
        return add;
    }
    public Object contains(String string0) {
        return contains;
    }
}
