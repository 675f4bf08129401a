/*
 * Runnable posted by DataReporterManager.registerReporter that builds and starts one DataReporter
 * on the manager's handler thread. It validates the task and config and creates the reporter with
 * a ReportUploadBridge pointing back at itself. It then copies the config limits onto the reporter
 * and wires the task to the reporter, uuid and handler. Finally it starts the reporter and stores
 * it in the manager's map under the uuid.
 */
package data.report;

import android.text.TextUtils;

import com.iget.datareporter.DataReporter;

import reportlog.ReportLogger;

public class ReportInitTask implements Runnable{
        public final DataReporterManager.ReportTask reportTask;
        public final DataReporterManager.ReporterConfig config;
        public final DataReporterManager manager;

        @Override
        public void run() {
            // A null task, a task already bound to a reporter, or an empty cache path throws here,
            // on the handler thread, rather than in registerReporter.
            if(reportTask == null ){
                throw new IllegalArgumentException("iReport is null!");
            }else if(reportTask.hasReporterInstance()){
                throw new IllegalArgumentException("iReport has reporter instance already!");
            }
            if(TextUtils.isEmpty(DataReporterManager.ReporterConfig.getCachePath(config))){
                throw new IllegalArgumentException("cachePath is empty!");
            }
            // A second registration with the same uuid is logged and ignored, leaving the first
            // reporter and its task in place.
            if(DataReporterManager.getReporters(manager).containsKey(DataReporterManager.ReporterConfig.getUuid(config))){
                ReportLogger.warn("YWDataReporter","put a repeat instance ");
                return;
            }
            ReportLogger.info("YWDataReporter","cachePath:" + DataReporterManager.ReporterConfig.getCachePath(config));
            DataReporter reporter = DataReporter.makeDataReporter(DataReporterManager.ReporterConfig.getUuid(config), DataReporterManager.ReporterConfig.getCachePath(config)
                    , DataReporterManager.ReporterConfig.getKey(config), new ReportUploadBridge(this));
            reporter.setExpiredTime(DataReporterManager.ReporterConfig.getExpiredTime(config));
            reporter.setFileMaxSize(DataReporterManager.ReporterConfig.getFileMaxSize(config));
            reporter.setReportCount(DataReporterManager.ReporterConfig.getReportCount(config));
            reporter.setRetryInterval(DataReporterManager.ReporterConfig.getRetryInterval(config));
            reporter.setReportingInterval(DataReporterManager.ReporterConfig.getReportingInterval(config));
            // The task is bound before start(), so an upload the started reporter issues reaches a
            // task that already has its reporter, uuid and handler.
            reportTask.setDataReporter(reporter);
            reportTask.setUuid(DataReporterManager.ReporterConfig.getUuid(config));
            reportTask.setHandler(DataReporterManager.getHandler(manager));
            reporter.start();
            DataReporterManager.getReporters(manager).put(DataReporterManager.ReporterConfig.getUuid(config),reporter);
        }

        public ReportInitTask( DataReporterManager manager,  DataReporterManager.ReportTask reportTask, DataReporterManager.ReporterConfig config) {
            this.manager = manager;
            this.reportTask = reportTask;
            this.config = config;
        }
}
