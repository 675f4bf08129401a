/*
 * Describes a downloadable offline resource of type SO_TYPE (3) and checks whether its files in a
 * directory are intact. It keeps listed files that exist under dir and compares an MD5 over them
 * with md5. Unlike FoundationResource, fileName, md5 and downloadUrl are var, so reassigning md5
 * changes later checks.
 */
package tts.resource

import android.os.SystemClock
import app.filelog.Logger2
import com.ixlefen.tts.basic.resouce.OfflineResource
import com.ixlefen.tts.basic.util.Md5Util
import java.io.File

class SoResource(
        private var name: String,
        override var cacheDir: String,
        private var sdkType: String,
        override var fileName: String,
        override var fileLength: Long,
        override var md5: String,
        private val fileCheckList: List<String>,
        override var downloadUrl: String,
) : OfflineResource {

    companion object {
        const val SO_TYPE = 3
    }

    override val resourceType: Int
        get() {
            return SO_TYPE
        }

    override val SDKType: String
        get() = sdkType

    override fun checkExists(dir: String): Boolean {
        // An empty check list makes the result false, whatever is on disk.
        if (fileCheckList.isNotEmpty()) {
            val list = mutableListOf<File>()
            for (it in fileCheckList) {
                val file = File(dir, it)
                // Absent files are dropped from the hashed list, so a partial set is hashed
                // instead of failing outright.
                if (file.exists()) {
                    list.add(file)
                }
            }

            // An empty expected md5 skips hashing and reports the files as present.
            if (md5.isEmpty()) {
                return true
            }

            val currentTime = SystemClock.elapsedRealtime()
            // The hash covers only the files that were found, in fileCheckList order.
            val fileMd5 = Md5Util.fileListMd5(list)
            val md5Check = md5 == fileMd5
            Logger2.e("SDKSo", "check md5 $md5Check, md5= $md5, fileMd5 = $fileMd5, fileList = $list,time cost =  ${SystemClock.elapsedRealtime() - currentTime} ")
            //打md5不一致的点
            if (!md5Check) {
                Logger2.i("SDKSo", "md5 is error : serverMd5:$md5 |localMd5 : $fileMd5 $list")
            }
            return md5Check
        }
        return false
    }
}
