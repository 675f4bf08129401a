package com.tencent.feedback.eup;

/**
 * Stand-in for Tencent's crash reporter {@code com.tencent.feedback.eup.CrashStrategyBean} (not
 * served): which kinds of crash the reporter watches. See {@link CrashReport}.
 */
public class CrashStrategyBean {

    private boolean enableNativeCrashMonitor;
    private boolean enableANRCrashMonitor;
    private boolean enableCatchAnrTrace;

    public void setEnableNativeCrashMonitor(boolean enable) {
        this.enableNativeCrashMonitor = enable;
    }

    public void setEnableANRCrashMonitor(boolean enable) {
        this.enableANRCrashMonitor = enable;
    }

    public void setEnableCatchAnrTrace(boolean enable) {
        this.enableCatchAnrTrace = enable;
    }
}
