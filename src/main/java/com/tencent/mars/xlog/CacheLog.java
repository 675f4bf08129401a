/*
 * Holds one log record: its level, tag, source file, function, line, process and thread ids, and a
 * message whose prefix carries a formatted timestamp. The constructor formats the
 * epoch-millisecond time once and builds the prefixed message from it. The setters change fields
 * one at a time, so changing any of them later never rebuilds the message.
 */
package com.tencent.mars.xlog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CacheLog {
    public CacheLog(int _level, String _tag, String _filename, String _funcname, int _line, int _pid, long _tid, long _maintid, String _log, long _time) {
        level = _level;
        tag = _tag;
        filename = _filename;
        funcname = _funcname;
        line = _line;
        pid = _pid;
        tid = _tid;
        maintid = _maintid;
        // The time must be formatted before the next line, because the message text embeds it.
        time = getFormatTime(_time);
        // The message starts with a newline. A time of 0 or less formats as "", so the message "x"
        // becomes "\nCacheLog  x", with two spaces.
        log = "\nCacheLog " + time + " " + _log;
    }

    /**
     * Returns "" when the time is 0 or less, or when formatting throws. Otherwise it uses the
     * default time zone, and the milliseconds follow a colon rather than a dot.
     */
    public String getFormatTime(long _time) {
        String timeFormat = "";
        if (_time <= 0) {
            return "";
        }

        SimpleDateFormat simpleDateFormat = null;
        try {
            // A new formatter is made on each call, so no SimpleDateFormat, which is not
            // thread-safe, is shared between threads.
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
            timeFormat = simpleDateFormat.format(new Date(_time));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return timeFormat;
    }

    public String getFilename() {
        return filename;
    }

    public String getFuncname() {
        return funcname;
    }

    public int getLevel() {
        return level;
    }

    public int getLine() {
        return line;
    }

    public String getLog() {
        return log;
    }

    public long getMaintid() {
        return maintid;
    }

    public int getPid() {
        return pid;
    }

    public String getTag() {
        return tag;
    }

    public long getTid() {
        return tid;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setFuncname(String funcname) {
        this.funcname = funcname;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLine(int line) {
        this.line = line;
    }

    /**
     * Replaces the whole message, prefix included, so callers must add the "CacheLog" prefix and
     * time themselves if they want to keep that form.
     */
    public void setLog(String log) {
        this.log = log;
    }

    public void setMaintid(long maintid) {
        this.maintid = maintid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTid(long tid) {
        this.tid = tid;
    }

    private String log = "";
    /**
     * Only read once, into the message; nothing else returns it.
     */
    private String time;
    private String filename;
    private String funcname;
    private String tag;
    private int level;
    private int line;
    private int pid;
    private long tid;
    private long maintid;
}
