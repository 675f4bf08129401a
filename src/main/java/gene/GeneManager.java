package gene;

import com.google.gson.Gson;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.mygene.protocol.QueryUserReadGeneTask;
import com.tencent.mars.xlog.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.preference.PreferenceTagManager;
import model.AccountInfo;

/**
 * The user's reading gene and chosen preference tags. Both come from one answer of the reading
 * gene address ({"code":0,"bubbles":..,"summary":..,"tags":..,"shareInfo":..,"items":[{id,name}]})
 * and are kept in memory for the screens that show them; the tags the user picks replace the kept
 * ones at once.
 */
public class GeneManager {

    private static final GeneManager INSTANCE = new GeneManager();

    private AccountInfo geneInfo;
    private preference.AccountInfo geneList;
    private boolean lastLoadOk;

    public interface Callback {
        void onDataLoaded(AccountInfo data);
    }

    public interface GeneListener {
        void onGeneListLoaded(preference.AccountInfo accountInfo);
    }

    public static GeneManager getInstance() {
        return INSTANCE;
    }

    /** The reading gene last loaded, or null. */
    public AccountInfo getGeneInfo() {
        return geneInfo;
    }

    /** The chosen tags last loaded, or null. */
    public preference.AccountInfo getCachedGeneList() {
        return geneList;
    }

    /** Loads the reading gene; the callback gets null when it could not be loaded. */
    public void requestGeneInfo(final Callback callback) {
        load(new Runnable() {
            @Override
            public void run() {
                callback.onDataLoaded(lastLoadOk ? geneInfo : null);
            }
        });
    }

    /** Loads the chosen tags; the listener gets null when they could not be loaded. */
    public void fetchGenes(final GeneListener listener) {
        load(new Runnable() {
            @Override
            public void run() {
                listener.onGeneListLoaded(lastLoadOk ? geneList : null);
            }
        });
    }

    /** Keeps the tags the user picked (by id) as the chosen ones. */
    public void saveSelection(List<String> ids) {
        preference.AccountInfo selection = new preference.AccountInfo();
        selection.items = new ArrayList<>();
        if (ids != null) {
            for (String id : ids) {
                preference.AccountInfo.ClassifyStatistics item = new preference.AccountInfo.ClassifyStatistics();
                item.id = Long.parseLong(id);
                PreferenceTagManager.PreferenceTag tag = PreferenceTagManager.findTagByName(id);
                item.name = tag == null ? id : tag.name;
                selection.items.add(item);
            }
        }
        geneList = selection;
    }

    private void load(final Runnable done) {
        TaskScheduler.getInstance().addTask(new QueryUserReadGeneTask(new NetTaskListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String jsonTxt, long receiveLength) {
                lastLoadOk = false;
                try {
                    JSONObject json = new JSONObject(jsonTxt);
                    if (json.optInt("code", -1) == 0) {
                        Gson gson = new Gson();
                        geneInfo = gson.fromJson(jsonTxt, AccountInfo.class);
                        geneList = gson.fromJson(jsonTxt, preference.AccountInfo.class);
                        lastLoadOk = true;
                    }
                } catch (Exception e) {
                    Log.e("GeneManager", "reading gene not parsed: " + e);
                }
                done.run();
            }

            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception e) {
                lastLoadOk = false;
                done.run();
            }
        }));
    }
}
