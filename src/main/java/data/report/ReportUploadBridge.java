/*
 * Adapter that receives the DataReporter's upload callback for one registration. It forwards the
 * batch and key to that registration's ReportTask, adding the uuid and log tag from its config;
 * the log tag may be null.
 */
package data.report;

import com.iget.datareporter.IReport;

import reportlog.ReportLogger;

public class ReportUploadBridge implements IReport {
        public final ReportInitTask initTask;

        @Override
        public void upload(long key, byte[][] data) {
            ReportLogger.info("YWDataReporter","IReport upload,key:"+ key);
            DataReporterManager.ReportTask task = initTask.reportTask;
            task.reportDataWrapper(DataReporterManager.ReporterConfig.getUuid(initTask.config), key, DataReporterManager.ReporterConfig.getLogTag(initTask.config), data );
        }

        public ReportUploadBridge(ReportInitTask initTask) {
            this.initTask = initTask;
        }
    }
