/*
 * Describes a downloadable offline resource of type FOUNDATION_TYPE (1) and checks whether its
 * files in a directory are intact. checkExists makes a File under dir for each name in
 * fileCheckList and keeps those that exist. It then compares an MD5 over that kept list with the
 * expected md5.
 */
package tts.resource

import android.os.SystemClock
import app.filelog.Logger2
import com.ixlefen.tts.basic.resouce.OfflineResource
import com.ixlefen.tts.basic.util.Md5Util
import java.io.File

class FoundationResource(
        private var name: String,
        override var cacheDir: String,
        private var sdkType: String,
        override val fileName: String,
        override var fileLength: Long,
        override val md5: String,
        val fileCheckList: List<String>,
        override val downloadUrl: String,
) : OfflineResource {

    companion object {
        const val FOUNDATION_TYPE = 1
    }

    override val resourceType: Int
        get() {
            return FOUNDATION_TYPE
        }

    override val SDKType: String
        get() = sdkType

    override fun checkExists(dir: String): Boolean {
        // With an empty check list the result is false, whatever is on disk.
        if (fileCheckList.isNotEmpty()) {
            val list = mutableListOf<File>()
            for (it in fileCheckList) {
                val file = File(dir, it)
                // A missing file is left out rather than failing. For example, if one of three
                // listed names is absent, only two files are hashed.
                if (file.exists()) {
                    list.add(file)
                }
            }

            // With an empty expected md5 the check passes even if none of the listed files exist.
            if (md5.isEmpty()) {
                return true
            }

            // The start time is used only for the elapsed-time figure in the log line below.
            val currentTime = SystemClock.elapsedRealtime()
            val fileMd5 = Md5Util.fileListMd5(list)
            val md5Check = md5 == fileMd5
            Logger2.e("FoundationPackage", "check md5 $md5Check, md5 = $md5, fileMd5 = $fileMd5, fileList = $fileCheckList  " +
                    "time cost =  ${SystemClock.elapsedRealtime() - currentTime} ")
            //打md5不一致的点
            if (!md5Check) {
                Logger2.i("SDKSo", "md5 is error : $md5 |fileMd5 : $fileMd5 $list")
            }
            return md5Check
        }
        return false
    }
}
