package offline;

import android.app.Activity;

import com.qq.reader.ServiceLocator;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.pay.PayService;
import com.qq.reader.web.offline.resource.task.OfflineCheckVersionTask;

/**
 * The VIP page a card opens, with the app's offline web packages checked first so the page's web
 * parts load from their current version.
 */
public final class OfflineResource {

    private OfflineResource() {
    }

    public static void prepare(Activity activity) {
        TaskScheduler.getInstance().addTask(new OfflineCheckVersionTask());
    }

    public static void openVipPage(Activity activity, String from) {
        ServiceLocator.getService(PayService.class).openVip(activity, from);
    }
}
