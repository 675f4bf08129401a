/*
 * Keeps one MMKV handle per file ID, opened in multi-process mode on first use and then reused,
 * and reads boolean settings from the "NET_CONFIG" file.
 */
package kv.config

import app.util.io.LogSwitch
import com.tencent.mars.xlog.Log
import com.tencent.mmkv.MMKV
import java.util.concurrent.ConcurrentHashMap

class MmkvConfigStore {

    companion object ConfigAccessor {
        //作为多文件mmkv映射
        private val instances = ConcurrentHashMap<String, MMKV>()

        fun getBoolean2(key:String,defValue: Boolean=false) :Boolean{
            try {
                // Any exception from opening or reading is logged, and the caller gets defValue
                // back, so a failed read looks the same as a missing key.
                val boolean= getMmkv("NET_CONFIG").getBoolean(key, defValue)
                return boolean
            } catch (e: Exception) {
                Log.printErrStackTrace(e, null, null)
                LogSwitch.log("ReportConfig", "getBoolean: "+"NET_CONFIG")
                return defValue
            }
        }
        fun getMmkv(configFileName:String):MMKV{
            instances[configFileName]?.let{
                return it
            }
            // On the first request for an ID the file is opened here and cached, and later calls
            // return the cached handle.
            instances[configFileName] = openMmkv(configFileName)
            return instances[configFileName]!!
        }

        fun openMmkv(configFileName: String): MMKV {
            return MMKV.mmkvWithID(
                configFileName,
                MMKV.MULTI_PROCESS_MODE
            )
        }

    }

}
