package bookload;

public class BookLoader {
    public int code;
    public boolean statusValid;
    public int getCode() {
        return code;
    }
    public boolean isStatusValid() {
        return statusValid;
    }
}
