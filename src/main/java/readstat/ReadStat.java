package readstat;

// P3SKEL
public class ReadStat {
    public Object reportAction;
    public Object reset;
    public Object reportAction(int value) {
        return reportAction;
    }
    public Object reset() {
        return reset;
    }
}
