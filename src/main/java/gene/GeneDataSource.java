package gene;

import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.utils.PreferenceHelper;
import com.qq.reader.mygene.protocol.QueryReadGeneListTask;

import org.json.JSONObject;

import app.preference.PreferenceTagManager;

/**
 * The list of reading-preference tags a user can pick from ({"tags":[{name,id,sex,url}]}), kept on
 * the device as it was last loaded.
 */
public class GeneDataSource {

    private static final String SP_NAME = "SETTING";
    private static final String KEY_TAGS = "reading_gene_tag_list";
    private static final String VERSION = "v2";

    private static final GeneDataSource INSTANCE = new GeneDataSource();

    public interface LoadCallback {
        /** hasInfo: the list came and holds tags. */
        void onResult(boolean hasInfo);
    }

    public static GeneDataSource getInstance() {
        return INSTANCE;
    }

    /** The tag list as last loaded, or null. */
    public String getCachedSelection() {
        return PreferenceHelper.getString(SP_NAME, KEY_TAGS, null);
    }

    /** Loads the tag list, keeps it and parses it into PreferenceTagManager. */
    public void load(final LoadCallback callback) {
        TaskScheduler.getInstance().addTask(new QueryReadGeneListTask(new NetTaskListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String jsonTxt, long receiveLength) {
                boolean hasInfo = false;
                try {
                    JSONObject json = new JSONObject(jsonTxt);
                    if (json.optInt("code", -1) == 0 && json.optJSONArray("tags") != null) {
                        PreferenceHelper.putString(SP_NAME, KEY_TAGS, jsonTxt);
                        // parseTags answers true when no tag was parsed.
                        hasInfo = !PreferenceTagManager.parseTags(jsonTxt);
                    }
                } catch (Exception e) {
                    hasInfo = false;
                }
                callback.onResult(hasInfo);
            }

            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception e) {
                callback.onResult(false);
            }
        }, VERSION));
    }
}
