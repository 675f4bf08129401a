package dc;

/**
 * One red-dot entry of the discovery page / activity zone (type e.g. "ACTIVITYZONE",
 * "TODAYMISSION"): its unread count, the page it sits on, the server's last update time (s), the
 * time it was fetched (ms), and whether its dot shows.
 */
public class ActivityZoneItem {
    private String type;
    private int count;
    private String category;
    private long lastTime;
    private long time = System.currentTimeMillis();
    private boolean needUpdate;
    private boolean flagged;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    /** Whether the entry's red dot shows. */
    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }
}
