/*
 * Keeps records as numbered files and hands them to IReport in batches; writes, reports and
 * deletions are queued on one daemon thread. start() resumes numbering after the highest numeric
 * file name and schedules reportBatch. A batch's files stay in inFlight until uploadSucess deletes
 * them, or until uploadFailed, after retryInterval seconds, drops the key and reports again.
 */
package com.iget.datareporter;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the iget datareporter SDK's {@code com.iget.datareporter.DataReporter} (a native
 * library no registry serves). Each pushed record is kept as a file under the cache path; every
 * reporting interval (ms) up to "report count" records go to {@link IReport#upload} as one batch
 * under a key. A batch reported as uploaded is deleted; a failed one is offered again after the
 * retry interval (s). Records older than the expired time (s, 0 = never) are dropped, and the
 * oldest ones go when the cache passes its maximum size (KB).
 */
public class DataReporter {

    private final String uuid;
    private final File dir;
    private final IReport report;
    private final ScheduledExecutorService worker;
    private final Map<Long, List<File>> inFlight = new HashMap<>();
    private long expiredTime;
    private long fileMaxSize;
    private int reportCount = 10;
    private long retryInterval = 5;
    private long reportingInterval = 10000;
    private long nextKey;
    private long nextRecord;
    private boolean started;

    private DataReporter(String uuid, String cachePath, IReport report) {
        this.uuid = uuid;
        this.dir = new File(cachePath);
        this.report = report;
        worker = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "DataReporter-" + uuid);
            t.setDaemon(true);
            return t;
        });
    }

    public static DataReporter makeDataReporter(String uuid, String cachePath, String key, IReport report) {
        return new DataReporter(uuid, cachePath, report);
    }

    public void setExpiredTime(int seconds) {
        expiredTime = seconds;
    }

    public void setFileMaxSize(int kilobytes) {
        fileMaxSize = kilobytes;
    }

    public void setReportCount(int count) {
        reportCount = Math.max(1, count);
    }

    public void setRetryInterval(int seconds) {
        retryInterval = seconds;
    }

    public void setReportingInterval(int ms) {
        reportingInterval = ms;
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        dir.mkdirs();
        File[] old = dir.listFiles();
        if (old != null) {
            for (File f : old) {
                try {
                    nextRecord = Math.max(nextRecord, Long.parseLong(f.getName()) + 1);
                } catch (NumberFormatException ignored) {
                }
            }
        }
        worker.scheduleWithFixedDelay(this::reportBatch, reportingInterval, Math.max(1, reportingInterval), TimeUnit.MILLISECONDS);
    }

    public void push(byte[] data) {
        worker.execute(() -> {
            try {
                dir.mkdirs();
                Files.write(new File(dir, String.valueOf(nextRecord++)).toPath(), data);
                trimToMaxSize();
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
    }

    /** Reports what is cached now instead of waiting for the next interval. */
    public void reaWaken() {
        worker.execute(this::reportBatch);
    }

    public void uploadSucess(long key) {
        worker.execute(() -> {
            List<File> sent = inFlight.remove(key);
            if (sent != null) {
                for (File f : sent) {
                    f.delete();
                }
            }
        });
    }

    public void uploadFailed(long key) {
        worker.schedule(() -> {
            inFlight.remove(key);
            reportBatch();
        }, retryInterval, TimeUnit.SECONDS);
    }

    private void reportBatch() {
        List<File> batch = new ArrayList<>();
        for (File f : cached()) {
            if (expiredTime > 0 && System.currentTimeMillis() - f.lastModified() > expiredTime * 1000) {
                f.delete();
            } else if (batch.size() < reportCount && !isInFlight(f)) {
                batch.add(f);
            }
        }
        if (batch.isEmpty()) {
            return;
        }
        byte[][] data = new byte[batch.size()][];
        try {
            for (int i = 0; i < data.length; i++) {
                data[i] = Files.readAllBytes(batch.get(i).toPath());
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        long key = ++nextKey;
        inFlight.put(key, batch);
        report.upload(key, data);
    }

    private boolean isInFlight(File f) {
        for (List<File> files : inFlight.values()) {
            if (files.contains(f)) {
                return true;
            }
        }
        return false;
    }

    /** The cached records, oldest first. */
    private List<File> cached() {
        File[] files = dir.listFiles();
        if (files == null) {
            return new ArrayList<>();
        }
        List<File> list = new ArrayList<>();
        for (File f : files) {
            if (f.getName().matches("\\d+")) {
                list.add(f);
            }
        }
        list.sort((a, b) -> Long.compare(Long.parseLong(a.getName()), Long.parseLong(b.getName())));
        return list;
    }

    private void trimToMaxSize() {
        if (fileMaxSize <= 0) {
            return;
        }
        List<File> files = cached();
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        // Deletes from the oldest, skipping files of an unanswered batch, until the total fits:
        // with a 1 KB limit and three 400-byte files, 1200 bytes drop to 800 after one deletion.
        for (int i = 0; i < files.size() && total > fileMaxSize * 1024; i++) {
            if (!isInFlight(files.get(i))) {
                total -= files.get(i).length();
                files.get(i).delete();
            }
        }
    }
}
