/*
 * Gives the process one shared AudioReportRepository wrapping the DAO from AudioReportDatabase.
 * Every DAO call sits in a try block that logs the stack trace and swallows the exception, so no
 * database error reaches a caller. Writes are handed to the executor as lambdas that call the
 * private insert, update and delete helpers.
 */
package app.audio.report2;

import com.qq.reader.audiobook.player.reporttime.db.AudioReportDatabase;
import com.tencent.mars.xlog.Log;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reads run on the caller's thread. Writes are queued on a single thread and return before
 * they run.
 */
public class AudioReportRepository {

    public static volatile AudioReportRepository instance;
    public final AudioReportDao dao;

    public ExecutorService executor;

    /**
     * The volatile read skips the lock once instance is set. The second check inside the lock
     * stops two racing threads from both constructing one.
     */
    public static AudioReportRepository getInstance() {
        if (instance == null) {
            synchronized (AudioReportRepository .class) {
                if (instance == null) {
                    instance = new AudioReportRepository();
                }
            }
        }
        return instance;
    }

    public AudioReportRepository(){
        dao = AudioReportDatabase.getInstance().audioTimeReportDao();
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * null means either no matching row or a failed query; only the failure is logged.
     */
    public AudioReportInfo getReport(long bid, int cid){
        try {
            return dao.findByBidAndChapter(bid, cid);
        }catch (Exception e){
            Log.printErrStackTrace("PluginRepository", e, null, null);
        }
        return null;
    }

    /**
     * An empty table gives an empty list; null comes back only after a logged failure.
     */
    public List<AudioReportInfo> getAllReports(){
        try {
            return dao.findAll();
        }catch (Exception e){
            Log.printErrStackTrace("PluginRepository", e, null, null);
        }
        return null;
    }

    private void insertReportNow(AudioReportInfo info){
        try {
            dao.insert(info);
        }catch (Exception e){
            Log.printErrStackTrace("PluginRepository", e, null, null);
        }
    }

    private void updateReportNow(AudioReportInfo info){
        try {
            dao.update(info);
        }catch (Exception e){
            Log.printErrStackTrace("PluginRepository", e, null, null);
        }
    }

    private void deleteReportNow(AudioReportInfo info){
        try {
            dao.delete(info);
        }catch (Exception e){
            Log.printErrStackTrace("PluginRepository", e, null, null);
        }
    }


    /**
     * synchronized serialises submission, and the single worker thread runs queued save, update
     * and delete tasks in the order they were submitted.
     */
    public synchronized void saveReportAsync(AudioReportInfo info){
        // The lambda keeps a reference to info, so changes the caller makes before the task runs
        // are what get written.
        executor.execute(()->{
            insertReportNow(info);
        });
    }

    /**
     * Update and delete match rows by reportId, so info should come from getReport or
     * getAllReports rather than a newly constructed object.
     */
    public synchronized void updateReportAsync(AudioReportInfo info){
        executor.execute(()->{
            updateReportNow(info);
        });
    }

    public synchronized void deleteReportAsync(AudioReportInfo info){
        executor.execute(()->{
            deleteReportNow(info);
        });
    }
}
