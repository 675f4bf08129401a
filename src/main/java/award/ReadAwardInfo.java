package award;

public class ReadAwardInfo {
    public Object awardAmount;
    public boolean available;
    public Object getAwardAmount() {
        return awardAmount;
    }
    public boolean isAvailable() {
        return available;
    }
}
